/*
 * Class-name string key for the key-set entry, with a field typed as the view model.
 */
package com.prinetec.zalithlauncher.viewmodel;

public final class AccountManageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
   static AccountManageViewModel keepFieldType;

  public static String lazyClassKeyName = "com.prinetec.zalithlauncher.viewmodel.AccountManageViewModel";
}
