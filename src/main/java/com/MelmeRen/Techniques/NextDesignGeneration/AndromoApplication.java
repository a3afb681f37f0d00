package com.MelmeRen.Techniques.NextDesignGeneration;

import android.app.Application;

/** The app's application object, reachable from code that has no context of its own. */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AndromoApplication getInstance() {
        return instance;
    }
}
