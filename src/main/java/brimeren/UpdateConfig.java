/*
 * Supplies the update library's settings: the channel name from the property cache, the NoxGlide
 * image loader, a default background drawable and the launcher icon. It gives no update handler
 * and no listener.
 */
package brimeren;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.nox.ImageLoader;
import com.nox.NoxListener;
import com.nox.glide.NoxGlide;
import com.nox.update.UpdateHandler;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.globalprop.AceBasePropCache;

public class UpdateConfig extends BaseUpdateConfig {

    @Override
    protected UpdateHandler getUpdateHandler() {
        return null;
    }

    @Override
    public String getChannelName() {
        // The channel name is taken from the official URL property, not from a fixed string.
        return AceBasePropCache.getOfficialUrl();
    }

    @Override
    public NoxListener getListener() {
        return null;
    }

    @Override
    public ImageLoader getImageLoader() {
        return NoxGlide.getInstance();
    }

    @Override
    public Drawable getDefaultBackground(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.default_update_bg);
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_launcher;
    }
}
