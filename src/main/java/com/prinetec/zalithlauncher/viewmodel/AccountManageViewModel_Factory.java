/*
 * Builds AccountManageViewModel instances from an EventViewModel supplied by the caller and a
 * Context taken from a provider. get takes the EventViewModel as an argument, so each call site
 * provides it. AccountManageViewModel_Factory_Impl wraps this class.
 */
package com.prinetec.zalithlauncher.viewmodel;

import android.content.Context;

import dagger.internal.Provider;

public final class AccountManageViewModel_Factory {
  private final Provider<Context> contextProvider;

  private AccountManageViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public AccountManageViewModel get(EventViewModel eventViewModel) {
    return newInstance(eventViewModel, contextProvider.get());
  }

  public static AccountManageViewModel_Factory create(Provider<Context> contextProvider) {
    return new AccountManageViewModel_Factory(contextProvider);
  }

  public static AccountManageViewModel newInstance(EventViewModel eventViewModel, Context context) {
    return new AccountManageViewModel(eventViewModel, context);
  }
}
