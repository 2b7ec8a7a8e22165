/*
 * Reads rating settings from a prop file through one lazily built instance: the on/off switch, how
 * often and how many times to ask, which countries are excluded, and where feedback email goes.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

public class RatingConfig extends PropFileStore {

    private static volatile RatingConfig instance;

    protected RatingConfig(Context context) {
        super(context, "rt_gl.prop");
    }

    public static RatingConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (RatingConfig.class) {
                if (instance == null) {
                    instance = new RatingConfig(context);
                }
            }
        }
        return instance;
    }


    public boolean isRatingEnabled() {
        return false;
    }

    public int getIntervalMinutes() {
        int value = getInt("interval_minutes", 10080);
        // A negative or missing value becomes 10080 minutes, while 0 is kept and makes isRateUsDue
        // pass on time alone.
        if (value < 0) {
            value = 10080;
        }
        return value;
    }

    public int getTimes() {
        int value = getInt("times", 3);
        if (value < 0) {
            value = 3;
        }
        return value;
    }

    public boolean isRatingAllowed(String countryCode) {
        String countries = getString("rating_forbidden_countries", null);
        if (!TextUtils.isEmpty(countries)) {
            try {
                // Spaces are stripped before splitting, so "US, de" gives ["US", "de"], and a code
                // of "DE" matches case-insensitively and returns false. A missing or empty setting
                // allows every country.
                String[] counteyArray = countries.replace(" ", "").split(",");
                for (String country : counteyArray) {
                    if (country.equalsIgnoreCase(countryCode)) {
                        return false;
                    }
                }
            } catch (Exception ignor) {
            }
        }
        return true;
    }

    public String getFeedbackEmail() {
        String defaultEmail = "feedback@support.example";
        String emailAddress = getString("feedback.email", defaultEmail);
        // A stored value that fails the EMAIL_ADDRESS pattern falls back to the default address.
        boolean result = Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
        if (!result) {
            return defaultEmail;
        }
        return emailAddress;
    }
}
