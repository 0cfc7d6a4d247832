/*
 * At startup, stores the app's resources in a static field of AppResources, then creates the
 * PanelClient session field.
 */
package com.jalrivik.tv;

import android.app.Application;

import unnamed.AppResources;
import unnamed.PanelClient;

public final class UltraApp extends Application {
    public PanelClient session;

    @Override public final void onCreate() {
        super.onCreate();
        AppResources.resources = getResources();
        session = new PanelClient(this);
    }
}
