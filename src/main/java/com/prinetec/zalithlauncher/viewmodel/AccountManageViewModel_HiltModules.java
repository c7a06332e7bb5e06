/*
 * Dagger modules registering AccountManageViewModel with Hilt under its class key.
 */
package com.prinetec.zalithlauncher.viewmodel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AccountManageViewModel_HiltModules {
  private AccountManageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the assisted factory rather than the view model into Hilt's assisted map, because
     * creating the view model needs an EventViewModel.
     */
    @Binds
    @IntoMap
    @HiltViewModelAssistedMap
    @LazyClassKey(AccountManageViewModel.class)
    public abstract Object bind(AccountManageViewModel.Factory factory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class key to Hilt's view model key set.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(AccountManageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
