package com.prinetec.zalithlauncher.filemanager.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.prinetec.zalithlauncher.ui.base.BaseAppCompatActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects FileManagerActivity's members when its context becomes available, so they are ready after
 * super.onCreate.
 */
public abstract class Hilt_FileManagerActivity extends BaseAppCompatActivity {
  private boolean injected = false;

  Hilt_FileManagerActivity() {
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
    // Only the first call injects; later calls to inject() do nothing.
    if (!injected) {
      injected = true;
      ((FileManagerActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFileManagerActivity((FileManagerActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
