/*
 * Feeds the OdinConfig base with its values. Keyed long, int and string lookups go to CloudConfig
 * with the caller's default, the channel and product id come from AppContext, and the version,
 * retry count and suffix are fixed.
 */
package brimeren;

import org.cloud.library.CloudConfig;
import org.odin.OdinConfig;

public class ConfigProvider extends OdinConfig {

    @Override
    public long getLongConfig(String key, long def) {
        return CloudConfig.getLong(key, def);
    }

    @Override
    public int getIntConfig(String key, int def) {
        return CloudConfig.getInt(key, def);
    }

    @Override
    public String getStringConfig(String key, String def) {
        return CloudConfig.getString(key, def);
    }

    @Override
    public String getAppChannel() {
        return AppContext.getChannel();
    }

    @Override
    public String getProductId() {
        return AppContext.getProductId();
    }

    @Override
    public String getVersion() {
        return "1.0.4.1601";
    }

    @Override
    public int getRetryCount() {
        // Fixed at five retries, whatever the remote config holds.
        return 5;
    }

    @Override
    public String getSuffix() {
        return "";
    }
}
