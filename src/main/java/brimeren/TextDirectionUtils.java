/*
 * Judges a string by the first character whose directionality code decides the result; null or
 * empty text gives false.
 */
package brimeren;

import androidx.annotation.Nullable;

/**
 * Utility class for text direction related methods.
 */
public final class TextDirectionUtils {
    public static final TextDirectionUtils instance = new TextDirectionUtils();

    private TextDirectionUtils() {
    }

    public final boolean containsRtl(@Nullable String text) {
        if (text == null) {
            return false;
        }
        int i = 0;
        int length = text.length();
        while (true) {
            if (i >= length) {
                break;
            }
            int directionality = Character.getDirectionality(text.charAt(i));
            // Codes 0, 14 and 15 end the scan with false, and 1, 2, 16 and 17 end it with true.
            // Any other code moves on to the next character, so nothing after the first deciding
            // character is checked.
            if (directionality == 0) {
                return false;
            }
            switch (directionality) {
                case 14:
                case 15:
                    return false;
                case 1:
                case 2:
                case 16:
                case 17:
                    return true;
                default:
                    i++;
            }
        }
        return false;
    }
}
