/*
 * Holds FileManagerViewModel's fully qualified name as the lazy map key string for the key-module
 * entry.
 */
package com.prinetec.zalithlauncher.filemanager.viewmodel;

public final class FileManagerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static FileManagerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.prinetec.zalithlauncher.filemanager.viewmodel.FileManagerViewModel";
}
