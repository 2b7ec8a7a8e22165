/*
 * Gives layout numbers for a store topic: topic 900000 gets four columns and spacing ratio 0.207,
 * while any other id, including null, gets three columns and 0.283.
 */
package brimeren;

public final class StoreConfigUtil {
    public static final StoreConfigUtil INSTANCE;

    private StoreConfigUtil() {
    }

    static {
        StoreConfigUtil instance = new StoreConfigUtil();
        INSTANCE = instance;
    }

    public static final float getSpacingRatio(Integer topicId) {
        if (topicId != null && topicId.intValue() == 900000) {
            return 0.207f;
        }
        return 0.283f;
    }

    public static final int getLayoutColumns(Integer topicId) {
        if (topicId == null || topicId.intValue() != 900000) {
            return 3;
        }
        return 4;
    }
}
