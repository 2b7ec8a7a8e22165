/*
 * Stand-in for the update-check SDK's settings base: what the app supplies for its update dialog
 * (handler, channel, listener, image loader, background, icon). The stand-in checks nothing, so
 * nothing reads them.
 */
package brimeren;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nox.ImageLoader;
import com.nox.NoxListener;
import com.nox.update.UpdateHandler;

public abstract class BaseUpdateConfig {

    protected abstract UpdateHandler getUpdateHandler();

    public abstract String getChannelName();

    public abstract NoxListener getListener();

    public abstract ImageLoader getImageLoader();

    public abstract Drawable getDefaultBackground(Context context);

    public abstract int getIconResId();
}
