/*
 * Class-name string key for the assisted binding, plus a field typed as the view model.
 */
package com.prinetec.zalithlauncher.viewmodel;

public final class AccountManageViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
   static AccountManageViewModel keepFieldType;

  public static String lazyClassKeyName = "com.prinetec.zalithlauncher.viewmodel.AccountManageViewModel";
}
