/*
 * Base class for ControlEditorActivity that runs Hilt field injection once the activity's context
 * becomes available. The constructor registers a context listener. The listener calls inject,
 * which gets the component from this activity and passes the activity to
 * ControlEditorActivity_GeneratedInjector.
 */
package com.prinetec.zalithlauncher.ui.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.prinetec.zalithlauncher.ui.base.BaseAppCompatActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ControlEditorActivity extends BaseAppCompatActivity {
  /**
   * Set before injecting, so any later call to inject, from the listener or elsewhere, does
   * nothing.
   */
  private boolean injected = false;

  Hilt_ControlEditorActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ControlEditorActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectControlEditorActivity((ControlEditorActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
