/*
 * Receives a SurfaceTexture to use, plus a release call that gives up its resources.
 */
package brimeren;

import android.graphics.SurfaceTexture;

public interface TextureHost {

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void release();
}
