package brimeren;

/**
 * A clockwise quarter-turn rotation of an image.
 */
public enum Rotation {
    none(0),
    angle90(90),
    angle180(180),
    angle270(270);

    private final int degrees;

    Rotation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }
}
