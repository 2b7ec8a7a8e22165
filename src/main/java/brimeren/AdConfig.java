/*
 * Keeps one shared Config holding three callbacks that the ad code reads through static getters.
 * The expected order is init(context), then the chained setters on the returned Config, then
 * validate(). init also hands the context to CameraBase each time it runs. A getter creates an
 * empty Config if none exists, so calling one before the setters returns null.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.base.CameraBase;

public class AdConfig {
    static Config config;

    /**
     * Throws unless the shared Config exists and all three of its callbacks are set.
     */
    public static void validate() throws Exception {
        if (config == null || config.condition == null || config.adLoader == null
                || config.jsonCallback == null) {
            throw new Exception("config must not be null");
        }
    }

    /**
     * Creates the shared Config lazily under the class lock, which is the same lock init uses.
     */
    private static synchronized Config getInstance() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /**
     * Creates the Config on first call and then hands the given context to CameraBase on every
     * call.
     */
    public static Config init(Context context) {

        if (config == null) {
            synchronized (AdConfig.class) {
                if (config == null) {
                    config = new Config();
                }
            }
        }
        CameraBase.initContext(context);
        return config;
    }

    public static JsonCallback getJsonCallback() {
        return getInstance().jsonCallback;
    }

    public static AnalyticsSink getAdLoader() {
        return getInstance().adLoader;
    }

    public static ConditionCheck getCondition() {
        return getInstance().condition;
    }

    public static class Config {
        AnalyticsSink adLoader;
        JsonCallback jsonCallback;
        ConditionCheck condition;

        public Config setJsonCallback(JsonCallback jsonCallback) {
            this.jsonCallback = jsonCallback;
            return this;
        }

        public Config setAdLoader(AnalyticsSink adLoader) {
            this.adLoader = adLoader;
            return this;
        }

        public Config setCondition(ConditionCheck condition) {
            this.condition = condition;
            return this;
        }

        /**
         * Checks the shared static Config, which is not this object if this one was built with
         * new.
         */
        public void validate() throws Exception {
            AdConfig.validate();
        }
    }
}
