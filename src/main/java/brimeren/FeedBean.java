/*
 * Pairs an int view type with any data object for one adapter row. The type is fixed at
 * construction, while the data can be swapped with setData.
 */
package brimeren;

/**
 * <p>
 * The adapter data item model for Feed page
 */

public final class FeedBean {

    public static final Companion Companion = new Companion();

    private int type;

    private Object data;

    public FeedBean(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public final int getType() {
        return this.type;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final Object getData() {
        return this.data;
    }


    @Override
    public String toString() {
        return "FeedBean(type=" + this.type + ", data=" + this.data + ")";
    }


    /**
     * Has no members and cannot be built outside this class; the static Companion field holds its
     * only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
