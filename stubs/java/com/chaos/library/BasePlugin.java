/*
 * Stand-in for the web plugin host's plugin base: a plugin is made from its descriptor with the
 * page's context, answers exec(action, args, callback) (a returned string goes straight back to
 * the page) and names its version.
 */
package com.chaos.library;

import android.content.Context;

import brimeren.PluginDescriptor;

import org.json.JSONObject;

public abstract class BasePlugin {

    private final Context context;
    private final PluginDescriptor descriptor;

    protected BasePlugin(Context context, PluginDescriptor descriptor) {
        this.context = context;
        this.descriptor = descriptor;
    }

    public Context getContext() {
        return context;
    }

    public PluginDescriptor getDescriptor() {
        return descriptor;
    }

    public abstract String exec(String action, JSONObject args, CallbackContext callbackContext);

    public abstract String getVersion();
}
