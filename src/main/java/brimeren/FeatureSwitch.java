package brimeren;

/**
 * Each switch reads a remote value with a local fallback; only the value 1 counts as enabled.
 */
public class FeatureSwitch {

    /**
     * defaultOn 为 1，则需要后台显式地设置 enabled == 0 才能关闭，否则默认开启
     *
     * @return default enabled
     */
    public static boolean isEnabledDefaultOn() {
        return org.cloud.library.CloudReader.getInt("zGYF9kc", 1) == 1;
    }

    /**
     * defaultOn 为 0，则需要后台显式地设置 enabled == 1 才能开启，否则默认关闭
     *
     * @return default disabled
     */
    public static boolean isEnabledDefaultOff() {
        return org.cloud.library.CloudReader.getInt("NKY5Yb", 0) == 1;
    }
}
