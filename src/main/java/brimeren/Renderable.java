package brimeren;

/**
 * A pass that reads the texture layer and draws into canvas; copyDown clears canvas first.
 */
public interface Renderable {
    void render(int layer, OffscreenTarget canvas, boolean copyDown);
}
