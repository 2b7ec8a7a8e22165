/*
 * CameraBase subclass that adds only an empty public constructor.
 */
package brimeren;

import com.fennomex.camera.base.CameraBase;

public class CameraAppBase extends CameraBase {


    public CameraAppBase() {
    }
}
