/*
 * Keeps one opacity value and uploads it to the shader's opacity uniform, whose location onInit
 * looks up.
 */
package brimeren;

import android.opengl.GLES20;

public class OpacityFilter extends BaseFilter {

     private int opacityLocation;
     private float opacity;

    @Override
    public void onInit() {
        super.onInit();
        opacityLocation = GLES20.glGetUniformLocation(getProgram(), "opacity");
    }

    /**
     * After init filter program
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
    }


    /**
     * Uploads at once through setFloat; resetOpacity sends 0.
     */
    public void setOpacity(float newOpacity) {
        opacity = newOpacity;
        setFloat(opacityLocation, opacity);
    }

    public void resetOpacity(){
        setOpacity(0.0f);
    }
}
