/*
 * Dagger factory whose get returns KeyModule.provide, which is always true. create hands out one
 * instance held in a nested class and created on first access.
 */
package com.prinetec.zalithlauncher.viewmodel;

import dagger.internal.Factory;

public final class AccountManageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AccountManageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AccountManageViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AccountManageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountManageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
