/*
 * Supplies the analytics provider with the app id, channel and tags from AppContext, fixed upload
 * and record endpoints, and no user id.
 */
package brimeren;

import java.util.List;

import org.alex.analytics.AnalyticsProvider;

public class AnalyticsConfig extends AnalyticsProvider {

    @Override
    public String getAppId() {
        return AppContext.getProductId();
    }

    @Override
    public String getChannel() {
        return AppContext.getChannel();
    }

    @Override
    public String getUserId() {
        // No user id is reported; the provider receives null.
        return null;
    }

    @Override
    public List<String> getTags() {
        return AppContext.getTags();
    }

    @Override
    public String getUploadUrl() {
        return "http://sbiz.stats.example/v5/s/w";
    }

    @Override
    public String getRecordUrl() {
        return "http://s.stats.example/v5/r/w";
    }
}
