/*
 * Hilt base for the application. The component manager builds the singleton component through the
 * supplier, and onCreate injects the application's fields before Application.onCreate runs.
 */
package com.prinetec.zalithlauncher;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Builds the singleton component when first asked for it and injects ZLApplication in onCreate.
 */
public abstract class Hilt_ZLApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier passes this application as the context module. The manager calls it when the
   * component is first requested.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerZLApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_ZLApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection happens here, once the subclass calls super.onCreate, and before the platform's
    // own onCreate.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag makes repeated calls inject only once.
    if (!injected) {
      injected = true;
      ((ZLApplication_GeneratedInjector) generatedComponent()).injectZLApplication(UnsafeCasts.<ZLApplication>unsafeCast(this));
    }
  }
}
