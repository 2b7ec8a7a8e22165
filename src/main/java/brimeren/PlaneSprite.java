/*
 * A one-cell plane sprite named Plane, with an ImageFilter and no bitmap.
 */
package brimeren;

public final class PlaneSprite extends Sprite {
    public PlaneSprite() {
        super("Plane", new ImageFilter(null, null, null, 7, null), new PlaneGeometry(1, 1));
    }
}
