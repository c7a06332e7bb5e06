/*
 * Supplies the KeyModule value to Dagger: get() and provide() both return KeyModule.provide(),
 * which is true, and create() hands out one shared instance.
 */
package com.prinetec.zalithlauncher.filemanager.viewmodel;

import dagger.internal.Factory;

public final class FileManagerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FileManagerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FileManagerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder class delays building the shared instance until create() first reads
   * INSTANCE.
   */
  private static final class InstanceHolder {
    static final FileManagerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FileManagerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
