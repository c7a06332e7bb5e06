/*
 * Holds the view model's fully qualified class name as a string key, plus a field typed as that
 * class.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions;

public final class ScreenshotsManageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
   static ScreenshotsManageViewModel keepFieldType;

  public static String lazyClassKeyName = "com.prinetec.zalithlauncher.ui.screens.content.versions.ScreenshotsManageViewModel";
}
