/*
 * Pair of Dagger modules that register ScreenshotsManageViewModel with Hilt's view model lookup,
 * both keyed by the view model class.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ScreenshotsManageViewModel_HiltModules {
  private ScreenshotsManageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model, under its class key, into the map Hilt uses to create view models.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ScreenshotsManageViewModel.class)
    public abstract ViewModel binds(ScreenshotsManageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class key to the key set Hilt consults for view models.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ScreenshotsManageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
