/*
 * Dagger factory that builds a ScreenshotsManageViewModel from a Context supplied by a provider.
 * create only stores the provider. Each get reads the provider again and passes the Context to
 * newInstance, so every call yields a new view model.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ScreenshotsManageViewModel_Factory implements Factory<ScreenshotsManageViewModel> {
  private final Provider<Context> contextProvider;

  private ScreenshotsManageViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ScreenshotsManageViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static ScreenshotsManageViewModel_Factory create(Provider<Context> contextProvider) {
    return new ScreenshotsManageViewModel_Factory(contextProvider);
  }

  public static ScreenshotsManageViewModel newInstance(Context context) {
    return new ScreenshotsManageViewModel(context);
  }
}
