/*
 * Hilt component method that Hilt_SplashActivity calls to inject a SplashActivity.
 */
package com.prinetec.zalithlauncher.ui.activities;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
