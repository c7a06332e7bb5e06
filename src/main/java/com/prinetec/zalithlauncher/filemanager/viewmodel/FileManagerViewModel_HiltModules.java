/*
 * Registers FileManagerViewModel with Hilt's view-model map through two Dagger modules.
 * BindsModule binds the view model into the map under a lazy class key. KeyModule adds the same
 * class key to the key set with the value true. The outer class has only a private constructor and
 * cannot be instantiated.
 */
package com.prinetec.zalithlauncher.filemanager.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FileManagerViewModel_HiltModules {
  private FileManagerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(FileManagerViewModel.class)
    public abstract ViewModel binds(FileManagerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(FileManagerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
