/*
 * Stand-in for the analytics SDK's app settings: identity and endpoints the app supplies. The
 * stand-in uploads nothing, so the endpoints are never called.
 */
package org.alex.analytics;

import java.util.List;

public abstract class AnalyticsProvider {

    public abstract String getAppId();

    public abstract String getChannel();

    public abstract String getUserId();

    public abstract List<String> getTags();

    public abstract String getUploadUrl();

    public abstract String getRecordUrl();
}
