/*
 * Reads new-photo notification settings from a prop file through one lazily built instance, which
 * keeps only the first caller's context.
 */
package brimeren;

import android.content.Context;

public class NewPhotoNotificationConfig extends PropFileStore {

	private static volatile NewPhotoNotificationConfig instance;

	protected NewPhotoNotificationConfig(Context context) {
		super(context, "newphoto_notification.prop");
	}

	public static NewPhotoNotificationConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (NewPhotoNotificationConfig.class) {
				if (instance == null) {
					instance = new NewPhotoNotificationConfig(context);
				}
			}
		}
		return instance;
	}

	/**
	 * A missing key gives 1, so notifications stay on unless the file stores some other value.
	 */
	public boolean isEnabled() {
		int value = getInt("enable", 1);
		return value == 1;
	}

	/**
	 * The stored int is widened to long, and a missing key gives 120 minutes.
	 */
	public long getTimeIntervalMinutes() {
		return getInt("time_interval_minute", 120);
	}
}
