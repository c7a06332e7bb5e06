/*
 * Dagger factory for the key-set entry: get delegates to KeyModule.provide, always yielding true.
 * create returns one shared instance kept in a nested holder class, built on first use.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions;

import dagger.internal.Factory;

public final class ScreenshotsManageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScreenshotsManageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ScreenshotsManageViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ScreenshotsManageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScreenshotsManageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
