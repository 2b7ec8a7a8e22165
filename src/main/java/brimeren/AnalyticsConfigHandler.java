/*
 * Decodes an upload-configuration response from a byte buffer, copies its limits and switches into
 * AnalyticsSettings, and tells the list callback when uploading is enabled. parse is the entry
 * point the base parser calls. It hands the buffer to parseResponse, whose Boolean becomes the
 * parsed object.
 */
package brimeren;

import android.content.Context;
import android.util.Log;

import org.alex.analytics.AnalyticsSettings;
import org.alex.analytics.ConfigKey;

import java.nio.ByteBuffer;

public class AnalyticsConfigHandler extends BufferResponseParser {

    private final LoadableListView callback;

    @Override
    protected Object parse(ByteBuffer buffer) {
        return parseResponse(buffer);
    }

    public AnalyticsConfigHandler(Context context, LoadableListView callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Returns true only when all of these hold: the count field is 0, the union type is 1, the
     * union decodes, and its enabled flag is set. Every other response, including the logged one,
     * yields false. The five settings are stored whenever the union decodes, even when uploading
     * is disabled, so a disabled response still overwrites earlier limits.
     */
    protected Boolean parseResponse(ByteBuffer buffer) {
        boolean result = false;
        UploadConfigResponse root = UploadConfigResponse.getRootAsUnion(buffer);
        int code = root.getCount();
        // code 12 means the server rejected the app id
        if (code == 12) {
            Log.e("WARN!!!", "AppId Error, Please reconfirm");
        }
        if (code == 0 && root.getType() == 1) {
            UploadConfig value = new UploadConfig();
            if (root.getUnion(value) != null) {
                result = value.isEnabled();
                int maxEventCount = value.getMaxEventCountForUpload();
                int nextDayPercent = value.getNextDayUploadStrategyPercent();
                boolean innerEvent = value.isInnerEventUploadEnabled();
                boolean extendedParameters = value.isExtendedBasicParametersUploadEnabled();
                boolean screenOnOrOffCountDot = value.isScreenOnOrOffCountDotEnabled();
                AnalyticsSettings.setInt(ConfigKey.MAX_EVENT_COUNT_FOR_UPLOAD, maxEventCount);
                AnalyticsSettings.setInt(ConfigKey.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT, nextDayPercent);
                AnalyticsSettings.setBoolean(ConfigKey.ENABLE_UPLOAD_EXTENDED_BASIC_PARAMETERS, extendedParameters);
                AnalyticsSettings.setBoolean(ConfigKey.ENABLE_UPLOAD_INNER_EVENT, innerEvent);
                AnalyticsSettings.setBoolean(ConfigKey.ENABLE_SCREEN_ON_OR_OFF_COUNT_DOT, screenOnOrOffCountDot);
                if (result) {
                    callback.onConfigEnabled();
                }
            }
        }
        return result;
    }
}
