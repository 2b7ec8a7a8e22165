package unnamed;

/**
 * One thumbnail cell of a group card: 1 an existing image, 2 the "more" cell, 3 a deleted image.
 */
public class ItemState {
    public final int type;

    public ItemState(int type) {
        this.type = type;
    }
}
