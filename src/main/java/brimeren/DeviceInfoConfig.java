/*
 * Holds device-info settings read from a prop file through PropFileStore, kept as one lazily built
 * instance per process.
 */
package brimeren;

import android.content.Context;

public class DeviceInfoConfig extends PropFileStore {

	private static volatile DeviceInfoConfig instance;

	protected DeviceInfoConfig(Context context) {
		super(context, "device_info.prop");
	}

	/**
	 * Double-checked locking on the volatile field builds a single instance, and only the first
	 * caller's context is used; later contexts are ignored.
	 */
	public static DeviceInfoConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (DeviceInfoConfig.class) {
				if (instance == null) {
					instance = new DeviceInfoConfig(context);
				}
			}
		}
		return instance;
	}

	/**
	 * A missing key reads as 1, and any stored value other than 1 disables the feature.
	 */
	public boolean isCameraPreviewInfoEnabled() {
		int value = getInt("camera_preview_info_enable", 1);
		return value == 1;
	}
}
