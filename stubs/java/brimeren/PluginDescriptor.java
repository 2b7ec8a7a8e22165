/*
 * Stand-in for the web plugin host's plugin descriptor: the service name a page calls and the
 * plugin class, made with its (Context, PluginDescriptor) constructor.
 */
package brimeren;

import android.content.Context;

import com.chaos.library.BasePlugin;

public class PluginDescriptor {

    private final String service;
    private final Class<? extends BasePlugin> pluginClass;

    public PluginDescriptor(String service, Class<? extends BasePlugin> pluginClass) {
        this.service = service;
        this.pluginClass = pluginClass;
    }

    public String getService() {
        return service;
    }

    public BasePlugin create(Context context) {
        try {
            return pluginClass.getConstructor(Context.class, PluginDescriptor.class).newInstance(context, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make plugin " + pluginClass.getName(), e);
        }
    }
}
