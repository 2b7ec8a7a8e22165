package brimeren;

/**
 * Four floats x, y, z, w.
 */
public final class Vector4 {
    private final float x;
    private final float y;
    private final float z;
    private final float w;

    public Vector4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final float getZ() {
        return z;
    }

    public final float getW() {
        return w;
    }

    final float get(int index) {
        return index == 0 ? x : index == 1 ? y : index == 2 ? z : w;
    }
}
