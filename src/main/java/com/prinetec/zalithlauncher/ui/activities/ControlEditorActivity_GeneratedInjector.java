/*
 * Hilt component method that Hilt_ControlEditorActivity calls to inject a ControlEditorActivity.
 */
package com.prinetec.zalithlauncher.ui.activities;

public interface ControlEditorActivity_GeneratedInjector {
  void injectControlEditorActivity(ControlEditorActivity controlEditorActivity);
}
