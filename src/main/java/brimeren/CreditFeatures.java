package brimeren;

import org.alex.analytics.AnalyticsFactory;
import org.cloud.library.CloudConfig;

/**
 * The credit module's switches and logger. A feature's value comes from the remote key
 * "credit.feature.<id>"; -1 when it is not set.
 */
public final class CreditFeatures {
    private static final CreditFeatures INSTANCE = new CreditFeatures();
    private final AnalyticsTracker logger = AnalyticsFactory.create("credit_task");

    private CreditFeatures() {
    }

    public static CreditFeatures getInstance() {
        return INSTANCE;
    }

    public int getFeatureValue(int featureId) {
        return CloudConfig.getInt("credit.feature." + featureId, -1);
    }

    public AnalyticsTracker getLogger() {
        return logger;
    }
}
