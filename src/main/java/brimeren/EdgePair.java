package brimeren;

/**
 * The two edges a handle moves: the primary one follows the finger, the secondary one is fitted
 * afterwards. Either may be null for handles that own fewer edges.
 */
public class EdgePair {

    public Edge primary;
    public Edge secondary;

    public EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
