package brimeren;

import android.opengl.GLES20;

/**
 * An extra uniform of a program: its location and the value set on every draw. A Float or Integer
 * sets one value; a float[] of 2, 3 or 4 a vector, of 9 or 16 a matrix.
 */
public final class UniformValue {
    private final int location;
    private final Object value;

    public UniformValue(int location, Object value) {
        this.location = location;
        this.value = value;
    }

    public final void apply() {
        if (value instanceof Float) {
            GLES20.glUniform1f(location, (Float) value);
        } else if (value instanceof Integer) {
            GLES20.glUniform1i(location, (Integer) value);
        } else if (value instanceof float[]) {
            float[] values = (float[]) value;
            switch (values.length) {
                case 2:
                    GLES20.glUniform2fv(location, 1, values, 0);
                    break;
                case 3:
                    GLES20.glUniform3fv(location, 1, values, 0);
                    break;
                case 4:
                    GLES20.glUniform4fv(location, 1, values, 0);
                    break;
                case 9:
                    GLES20.glUniformMatrix3fv(location, 1, false, values, 0);
                    break;
                case 16:
                    GLES20.glUniformMatrix4fv(location, 1, false, values, 0);
                    break;
                default:
                    break;
            }
        }
    }
}
