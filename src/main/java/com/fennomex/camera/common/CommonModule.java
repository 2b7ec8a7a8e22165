package com.fennomex.camera.common;

import android.content.Context;

import brimeren.AnalyticsSink;

/**
 * Setup of the common module: the app hands it the settings the module's file helpers read and
 * the analytics sink it reports to. init starts a setup; apply makes it the one in use.
 */
public final class CommonModule {

    private static volatile CommonModule current;

    private SettingsProvider settingsProvider;
    private AnalyticsSink watcher;

    private CommonModule() {
    }

    public static CommonModule init(Context context) {
        return new CommonModule();
    }

    public CommonModule setSettingsProvider(SettingsProvider provider) {
        settingsProvider = provider;
        return this;
    }

    public CommonModule setWatcher(AnalyticsSink watcher) {
        this.watcher = watcher;
        return this;
    }

    public void apply() {
        current = this;
    }

    /**
     * The settings of the applied setup; null before apply.
     */
    public static SettingsProvider getSettingsProvider() {
        CommonModule module = current;
        return module == null ? null : module.settingsProvider;
    }
}
