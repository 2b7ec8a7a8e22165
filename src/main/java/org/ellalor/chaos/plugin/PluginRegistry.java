/*
 * Keeps one pending CallbackContext per action name in a process-wide singleton. A plugin can park
 * a callback during exec, and a later asynchronous event answers it by action name through
 * complete; registering the same name again replaces the earlier callback.
 */
package org.ellalor.chaos.plugin;

import com.chaos.library.CallbackContext;
import com.chaos.library.PluginResult;

import java.util.concurrent.ConcurrentHashMap;

public class PluginRegistry {
    ConcurrentHashMap<String, CallbackContext> handlers;

    private PluginRegistry() {
        handlers = new ConcurrentHashMap<>();
    }

    public static PluginRegistry getInstance(){
        return InstanceHolder.instance;
    }

    static class InstanceHolder{
        static PluginRegistry instance = new PluginRegistry();
    }

    public void register(String action ,CallbackContext handler){
        handlers.put(action,handler);
    }

    /**
     * Removing before sending means each registration is answered at most once. A repeat complete,
     * or one with nothing registered, sends nothing.
     */
    public void complete(String action, PluginResult pluginResult){
        CallbackContext callbackContext = handlers.remove(action);
        if (callbackContext != null){
            callbackContext.sendPluginResult(pluginResult);
        }
    }
}
