/*
 * Adapts AccountManageViewModel_Factory to the AccountManageViewModel.Factory interface. create
 * passes the EventViewModel straight to the delegate's get. Both static methods wrap a new adapter
 * in an InstanceFactory, which returns that same adapter on every get. One is typed as
 * javax.inject.Provider and the other as Dagger's internal Provider.
 */
package com.prinetec.zalithlauncher.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class AccountManageViewModel_Factory_Impl implements AccountManageViewModel.Factory {
  private final AccountManageViewModel_Factory delegateFactory;

  AccountManageViewModel_Factory_Impl(AccountManageViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AccountManageViewModel create(EventViewModel eventViewModel) {
    return delegateFactory.get(eventViewModel);
  }

  public static Provider<AccountManageViewModel.Factory> create(
      AccountManageViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new AccountManageViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<AccountManageViewModel.Factory> createFactoryProvider(
      AccountManageViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new AccountManageViewModel_Factory_Impl(delegateFactory));
  }
}
