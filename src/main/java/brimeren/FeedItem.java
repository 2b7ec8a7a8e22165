/*
 * Pairs an int type with a payload object. The promotion and ad constructors pick the type and
 * delegate to the general constructor; neither field can change after construction.
 */
package brimeren;

/**
 * Feed list entry. The promotion constructor uses type 0; the org.lorvaria.mediation.openapi.NativeAd
 * constructor uses type 16.
 */
public final class FeedItem {

    /**
     * Companion has no members; this field holds its only instance.
     */
    public static final Companion Companion = new Companion();

    private int type;

    public FeedItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public final int getType() {
        return this.type;
    }

    private Object data;

    public final Object getData() {
        return this.data;
    }



    public FeedItem(PromotionInfo infoBean) {
        this(0, infoBean);
    }

    public FeedItem(org.lorvaria.mediation.openapi.NativeAd nativeAd) {
        this(16, nativeAd);
    }


    public static final class Companion {
        private Companion() {
        }
    }
}
