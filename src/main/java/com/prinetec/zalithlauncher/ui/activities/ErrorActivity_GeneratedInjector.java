/*
 * Hilt component method that Hilt_ErrorActivity calls to inject an ErrorActivity.
 */
package com.prinetec.zalithlauncher.ui.activities;

public interface ErrorActivity_GeneratedInjector {
  void injectErrorActivity(ErrorActivity errorActivity);
}
