/*
 * Hilt component method that Hilt_MainActivity calls to inject a MainActivity.
 */
package com.prinetec.zalithlauncher.ui.activities;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
