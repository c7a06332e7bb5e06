/*
 * Builds FileManagerViewModel instances for Dagger. create stores a Context provider and a
 * SavedStateHandle provider. Each get() call asks both providers for a value and passes the pair
 * to newInstance, which calls the view model's constructor. The factory's constructor is private,
 * so factories come only from create.
 */
package com.prinetec.zalithlauncher.filemanager.viewmodel;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FileManagerViewModel_Factory implements Factory<FileManagerViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private FileManagerViewModel_Factory(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.contextProvider = contextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public FileManagerViewModel get() {
    // Both providers are queried on every call, and newInstance always uses new, so each get()
    // returns a fresh view model.
    return newInstance(contextProvider.get(), savedStateHandleProvider.get());
  }

  public static FileManagerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new FileManagerViewModel_Factory(contextProvider, savedStateHandleProvider);
  }

  public static FileManagerViewModel newInstance(Context context,
      SavedStateHandle savedStateHandle) {
    return new FileManagerViewModel(context, savedStateHandle);
  }
}
