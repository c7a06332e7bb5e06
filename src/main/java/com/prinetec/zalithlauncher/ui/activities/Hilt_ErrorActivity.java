/*
 * Base class for ErrorActivity that injects its Hilt dependencies when the context is first
 * available. The constructor adds a listener that calls inject. inject casts this activity to a
 * component holder and hands itself to ErrorActivity_GeneratedInjector.
 */
package com.prinetec.zalithlauncher.ui.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.prinetec.zalithlauncher.ui.base.BaseAppCompatActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ErrorActivity extends BaseAppCompatActivity {
  /**
   * Guards inject so injection happens at most once per instance.
   */
  private boolean injected = false;

  Hilt_ErrorActivity() {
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
      ((ErrorActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectErrorActivity((ErrorActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
