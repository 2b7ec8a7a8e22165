package brimeren;

/** Matches short codes (country codes, device models, categories) regardless of letter case. */
public final class CaseInsensitiveMatcher {
    private CaseInsensitiveMatcher() {
    }

    /** True when both are null or equal ignoring case. */
    public static boolean matches(String value, String expected) {
        if (value == null || expected == null) {
            return value == expected;
        }
        return value.equalsIgnoreCase(expected);
    }
}
