/*
 * Hilt component method that injects dependencies into a given FatalErrorActivity instance.
 */
package com.prinetec.zalithlauncher.ui.activities;

public interface FatalErrorActivity_GeneratedInjector {
  void injectFatalErrorActivity(FatalErrorActivity fatalErrorActivity);
}
