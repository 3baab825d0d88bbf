/*
 * Base application that owns the app-wide Dagger component and injects TextVoiceApp from it. The
 * component manager holds a supplier that builds the singleton component with this application as
 * its context. generatedComponent reads the component through that manager, and onCreate injects
 * before calling super.onCreate.
 */
package com.branolix.textvoice.app;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of TextVoiceApp, written in the form Hilt generates for an @HiltAndroidApp class: it builds
 * the singleton component and injects the application in onCreate.
 */
public abstract class Hilt_TextVoiceApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier only describes how to build the component; ApplicationComponentManager calls it
   * when the component is first requested.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerTextVoiceApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_TextVoiceApp.this))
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

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes first so the app's fields are set before super.onCreate runs; the injected
    // flag turns repeat calls into no-ops.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((TextVoiceApp_GeneratedInjector) generatedComponent()).injectTextVoiceApp(UnsafeCasts.<TextVoiceApp>unsafeCast(this));
    }
  }
}
