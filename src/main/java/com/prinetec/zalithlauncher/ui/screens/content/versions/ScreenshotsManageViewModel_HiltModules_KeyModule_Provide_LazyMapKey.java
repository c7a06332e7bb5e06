/*
 * Stores the view model's fully qualified class name as a string key, with a field of that class
 * type.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions;

public final class ScreenshotsManageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
   static ScreenshotsManageViewModel keepFieldType;

  public static String lazyClassKeyName = "com.prinetec.zalithlauncher.ui.screens.content.versions.ScreenshotsManageViewModel";
}
