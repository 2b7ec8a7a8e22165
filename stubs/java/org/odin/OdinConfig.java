/*
 * Stand-in for the config-sync SDK's settings: what the app hands it (typed config lookups,
 * channel, product, version). Nothing is synced here; see org.odin.ConfigSync.
 */
package org.odin;

public abstract class OdinConfig {

    public abstract long getLongConfig(String key, long def);

    public abstract int getIntConfig(String key, int def);

    public abstract String getStringConfig(String key, String def);

    public abstract String getAppChannel();

    public abstract String getProductId();

    public abstract String getVersion();

    public abstract int getRetryCount();

    public abstract String getSuffix();
}
