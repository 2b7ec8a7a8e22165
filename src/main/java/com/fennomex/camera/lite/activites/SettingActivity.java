/*
 * Runs the app's settings screen. onCreate binds the layout's views with ButterKnife, loads each
 * stored setting into its switch and attaches listeners that write changes back to CameraSettings
 * or PreferenceUtils. onResume refreshes the values other screens can change: photo quality, SD
 * card storage and subscription state. Turning on high resolution or the user experience plan, or
 * granting SD card access, first goes through a confirmation dialog. For SD card access, a failed
 * test copy opens a permission dialog with request code 2, which starts the document tree picker,
 * and onActivityResult saves the tree the user picks.
 */
package com.fennomex.camera.lite.activites;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nox.UpdateChecker;
import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.credit.member.MemberManager;
import com.fennomex.camera.lite.materialugc.activities.MaterialUploadActivity;
import com.fennomex.camera.lite.notchadaptation.NotchAdapter;
import com.fennomex.camera.lite.utils.ScreenshotCompat;
import com.fennomex.camera.lite.utils.ReminderTimeUtils;
import com.fennomex.camera.lite.utils.ToastUtils;
import com.fennomex.camera.lite.utils.DisplayUtils;
import com.fennomex.camera.lite.utils.CameraSettings;
import com.fennomex.camera.lite.utils.CameraHelper;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.utils.FileUtils;
import com.fennomex.camera.lite.utils.StorageAccessException;
import com.fennomex.camera.lite.utils.DeviceUtils;
import com.fennomex.camera.lite.widget.CAPreference;
import com.fennomex.camera.lite.views.SettingPreference;
import com.fennomex.camera.lite.views.StatusNotifyPreference;
import com.fennomex.camera.lite.widget.SubscribeCard;
import com.fennomex.camera.lite.widget.Toolbar;
import com.fennomex.camera.lite.widget.ConfirmDialog;
import com.fennomex.camera.lite.widget.ConfirmDialog.ConfirmDialogListener;
import com.fennomex.camera.lite.widget.UploadPolicyDialog;

import brimeren.UgcConfig;
import brimeren.ToolsNotification;
import brimeren.PreferenceUtils;
import brimeren.InstagramConfig;
import brimeren.StatsReporter;
import brimeren.FeatureSwitch;
import brimeren.AppContext;
import brimeren.SocialUtils;

import java.io.File;

/**
 * The activity is itself the ConfirmDialogListener only for the SD card permission dialog; the
 * other dialogs get their own anonymous listeners, so onConfirm and onCancel below only act on
 * request code 2.
 */
public class SettingActivity extends BaseActivity
		implements View.OnClickListener, ConfirmDialogListener {
	/**
	 * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
	 */
	@BindView(R.id.system_title_bar)
	Toolbar mToolbar;
	@BindView(R.id.preference_auto_save)
	CAPreference autoSaveSwitch;
	@BindView(R.id.preference_auto_mirror)
	CAPreference autoMirrorSwitch;
	@BindView(R.id.preference_shutter_sound)
	CAPreference shutterSoundSwitch;
	@BindView(R.id.preference_auto_add_watermark)
	CAPreference waterMarkSwitch;
	@BindView(R.id.preference_rate_us)
	CAPreference mRateUsSwitch;
	@BindView(R.id.preference_instagram)
	SettingPreference mInstagramSetting;
	@BindView(R.id.preference_resolution)
	CAPreference highResolutionSwitch;
	@BindView(R.id.preference_about)
	SettingPreference aboutSetting;
	/**
	 * Hidden by setupToolbar when subscription is disabled.
	 */
	@BindView(R.id.rl_top)
	View subscribeCardLayout;
	@BindView(R.id.preference_border_save_sd_card)
	CAPreference saveSDCardSwitch;
	@BindView(R.id.progressBar)
	ProgressBar mProgressBar;
	/**
	 * Read from the "from_source" extra and reported as the source of the settings page show
	 * event; it stays null when the extra or the intent is missing.
	 */
	private String fromSource;

	@BindView(R.id.follow_us_container)
	RelativeLayout mFollowUsContainer;
	@BindView(R.id.sc_subscribe_card)
	SubscribeCard subscribeCard;
	@BindView(R.id.selected_photo_quality)
	TextView selectedPhotoQuality;

	@BindView(R.id.preference_upload_pic)
	SettingPreference uploadPicPreference;

	@BindView(R.id.preference_user_experience)
	CAPreference userExperiencePreference;

	@BindView(R.id.preference_notify_toolbar)
	CAPreference mPreferenceNotifyToolbar;

	@BindView(R.id.preference_status_notify)
	StatusNotifyPreference statusNotify;

	@BindView(R.id.preference_authorization_setting)
	SettingPreference mAuthorizationSetting;

	@BindView(R.id.preference_screen_shots)
	CAPreference screenshotsSwitch;

	@OnClick(R.id.preference_notify_toolbar)
	void preference_notify_toolbar() {
		// ClickFilter drops taps that come too close together; the same guard is used by most
		// handlers that open another screen.
		if (!ClickFilter.isClickAllowed()) {
			return;
		}
		// Reads the stored value with the same FeatureSwitch default used in
		// initScreenshotAndToolbarSwitches and inverts it, so the row click and the switch agree
		// on the starting state.
		boolean notifyToolbar = !PreferenceUtils.getBoolean(
				"key_notify_toolbar",
				FeatureSwitch.isEnabledDefaultOff());
		mPreferenceNotifyToolbar.setChecked(notifyToolbar);
		PreferenceUtils.putBoolean("key_notify_toolbar", notifyToolbar);

		// 快捷工具栏状态
		ToolsNotification.startService(this);
	}

	@OnClick(R.id.preference_authorization_setting)
	void on_authorization_setting() {
		if (!ClickFilter.isClickAllowed()) {
			return;
		}
		startActivity(new Intent(this, PrivacySettingActivity.class));
	}

	@OnClick(R.id.preference_update)
	void on_update() {
		checkForUpdate();
	}

	/**
	 * The subject formats a fixed version string into feed_back_email_title. The body fills
	 * feed_back_email_body with the manufacturer, model, SDK level and app version, in that order,
	 * which must match the placeholders in that string.
	 */
	@OnClick(R.id.preference_feedback)
	void on_feedback() {
		String subject = String.format(
				getResources().getString(R.string.feed_back_email_title),
				"1.0.4.1601");
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String androidVersion = Build.VERSION.SDK_INT + "";
		String version = AppContext.getVersion();

		String body = String.format(
				getResources().getString(R.string.feed_back_email_body),
				manufacturer, model, androidVersion,
				version);

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:" + getString(R.string.feed_back_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);

		// startActivity throws when no app handles a mailto SENDTO intent; the catch turns that
		// into a toast instead of a crash.
		try {
			startActivity(intent);
		} catch (Exception e) {
			ToastUtils.show(this, R.string.menu_email_not_install);
		}
	}

	@OnClick(R.id.preference_facebook)
	void on_facebook_icon_click() {
		SocialUtils.openFacebookPage(this);
	}

	@OnClick(R.id.preference_instagram)
	void on_instagram_icon_click() {
	}

	/**
	 * Delegates to UpdateChecker as a check the user asked for.
	 */
	void checkForUpdate() {
		UpdateChecker.checkOnUserRequest(this);
	}

	/**
	 * Contact us and help us open the same ContactUsActivity; only extra_type differs, 0 here and
	 * 1 in onHelpUsClick.
	 */
	@OnClick(R.id.preference_contract_us)
	void onContractUsClick() {
		if (ClickFilter.isClickAllowed()) {
			Intent intent = new Intent(this, ContactUsActivity.class);
			intent.putExtra("extra_type", 0);
			startActivity(intent);
		}
	}

	@OnClick(R.id.preference_help_us)
	void onHelpUsClick() {
		if (ClickFilter.isClickAllowed()) {
			Intent intent = new Intent(this, ContactUsActivity.class);
			intent.putExtra("extra_type", 1);
			startActivity(intent);
		}
	}

	/**
	 * Subscribed users go to the member center. Everyone else goes to the subscribe page, and only
	 * that path logs a click, both tagged with "settings_page".
	 */
	@OnClick(R.id.sc_subscribe_card)
	void onSubscribeCardClick() {
		if (MemberManager.isSubscribed()) {
			MemberManager.openMemberCenter(this, "settings_page");
		} else {
			MemberManager.openSubscribePage((Context) this, "settings_page");

			StatsReporter.logClick("go_subscribe_btn", "settings_page", null, "normal", null, null);
		}
	}

	@OnClick(R.id.preference_photo_quality)
	void onSelectPhotoQuality() {
		if (!ClickFilter.isClickAllowed()) {
			return;
		}
		startActivity(new Intent(this, ImageQualityActivity.class));
	}

	@OnClick(R.id.preference_about)
	void onAboutClick() {
		startActivity(new Intent(this, AboutActivity.class));
	}

	/**
	 * The preference flips its own switch, and the checked listener attached in initSwitches then
	 * saves the new state.
	 */
	@OnClick(R.id.preference_status_notify)
	void onStatusNotifyClick() {
		statusNotify.toggleSwitch();
	}

	/**
	 * Chooses one of three paths. When material upload is enabled it opens MaterialUploadActivity.
	 * Otherwise it sends the upload email, straight away if the privacy terms were already
	 * accepted, or after the user agrees in UploadPolicyDialog. The upload_background click is
	 * logged on every path that passes the click filter.
	 */
	@OnClick(R.id.preference_upload_pic)
	void onUploadPicClick() {
		if (!ClickFilter.isClickAllowed()) {
			return;
		}
		if (UgcConfig.isMaterialUploadEnabled()) {
			MaterialUploadActivity.start(this, "settings", 800000L);
			StatsReporter.logClick("material_upload_entrance", "settings");
		} else if (CameraSettings.getInstance().isUgcPrivacyAgreeState()) {
			sendUgcUploadEmail();
		} else {
			UploadPolicyDialog dialog = new UploadPolicyDialog(this);
			dialog.setAgreeListener(() -> sendUgcUploadEmail());
			dialog.show();
		}
		StatsReporter.logClick("upload_background", "settings_page");
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// setTheme must come before super.onCreate and setContentView for the notch style to apply
		// to this window.
		if (NotchAdapter.hasNotch(this)) {
			setTheme(R.style.NotchActivityStyle);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		if (NotchAdapter.hasNotch(this)) {
			NotchAdapter.adapt(this);
			NotchAdapter.setFullScreen(this, true);
			NotchAdapter.setLightStatusBar(this, true);
			NotchAdapter.setStatusBarColor(this, -1);
		}

		// Runs after the block above, so this dark page color replaces the -1 status bar color set
		// there.
		if (NotchAdapter.hasNotch(this)) {
			NotchAdapter.setStatusBarColor(this, getResources().getColor(R.color.bg_page_dark_black_color));
		}

		if (getIntent() != null) {
			fromSource = getIntent().getStringExtra("from_source");
		}
		// Must follow setContentView, because binding looks up views in the inflated layout.
		ButterKnife.bind(this);

		// The follow-us block is always hidden and the authorization row always shown, whatever
		// the layout declares.
		mFollowUsContainer.setVisibility(View.GONE);
		mAuthorizationSetting.setVisibility(View.VISIBLE);

		if (InstagramConfig.isInstagramEnabled()) {
			mInstagramSetting.setVisibility(View.VISIBLE);
			// This is set after ButterKnife.bind, and a view holds a single click listener, so
			// openInstagram replaces the click binding made for on_instagram_icon_click.
			mInstagramSetting.setOnClickListener(view -> openInstagram(view));
		}

		if (UgcConfig.isMaterialUploadEnabled()) {
			StatsReporter.logShow("material_upload_entrance", "settings");
		}

		// The switch setup runs after binding, because it reads and writes the bound views.
		// setupToolbar then decides between the subscribe card and a plain white toolbar.
		initSwitches();
		initScreenshotAndToolbarSwitches();
		setupToolbar();
		DisplayUtils.adaptScreen(this);

		StatsReporter.logShow("settings_page", fromSource);
	}

	/**
	 * Pulls a username out of the configured URL. When the result is null or empty,
	 * TextUtils.isEmpty stops the profile from opening and the click does nothing.
	 */
	private void openInstagram(View view) {
		String instagramUsername = SocialUtils.extractInstagramUsername(InstagramConfig.getInstagramUrl());
		if (!TextUtils.isEmpty(instagramUsername)) {
			SocialUtils.openInstagramProfile(this, instagramUsername);
		}
	}

	/**
	 * Does nothing when subscription is disabled. It is called from setupToolbar and from every
	 * onResume, so a purchase made on the subscribe page shows on the card when the user comes
	 * back.
	 */
	private void updateSubscribeCard() {
		if (!MemberManager.isSubscribeEnabled()) {
			return;
		}

		subscribeCard.setSubscribeState(MemberManager.isSubscribed());
	}

	/**
	 * Refreshes values that screens opened from here can change, such as the quality chosen in
	 * ImageQualityActivity, SD card access and subscription.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updatePhotoQualityText();
		updateSaveSdCardSwitch();
		updateSubscribeCard();
	}

	/**
	 * Detaches the SD card listener, which updateSaveSdCardSwitch attaches again on the next
	 * resume only after setting the switch state. It also hides the progress bar that
	 * sendUgcUploadEmail shows before handing off to the mail app.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		saveSDCardSwitch.setOnCheckedChangeListener(null);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The custom exit animation is used only when this activity is not the root of its task.
		if (!isTaskRoot()) {
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}
	}

	@Override
	public void onClick(final View view) {

	}

	/**
	 * Rows are shown or hidden by device capability, for example the mirror row only when
	 * CameraHelper reports a front camera. Each switch starts from its stored value and saves
	 * every change.
	 */
	private void initSwitches() {
		if (DeviceUtils.shutterSoundForced) {
			shutterSoundSwitch.setVisibility(View.GONE);
		} else {
			shutterSoundSwitch.setVisibility(View.VISIBLE);
		}
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		if (CameraHelper.hasFrontCamera(cameraInfo)) {
			autoMirrorSwitch.setVisibility(View.VISIBLE);
		} else {
			autoMirrorSwitch.setVisibility(View.GONE);
		}
		// Watermark
		boolean showWatermark = CameraSettings.getInstance().isWaterMarkEnable();
		waterMarkSwitch.setChecked(showWatermark);
		waterMarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton compoundButton, final boolean enable) {
				CameraSettings.getInstance().setWaterMarkEnable(enable);
			}
		});

		// Hides the shutter sound row in every case, after the device check above has already run.
		shutterSoundSwitch.setVisibility(View.GONE);

		// 镜像
		boolean autoMirror = CameraSettings.getInstance().isAutoMirror();
		autoMirrorSwitch.setChecked(autoMirror);
		autoMirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton compoundButton, final boolean enable) {
				CameraSettings.getInstance().setAutoMirror(enable);
			}
		});

		// 自动保存开关不显示
		autoSaveSwitch.setVisibility(View.GONE);

		// 高质量拍照开关
		boolean highResolution = CameraSettings.getInstance().isHighResolution();

		// The red dot marks the high resolution switch until it is first toggled.
		if (CameraSettings.getInstance().isFirstClickHighResolution()) {
			findViewById(R.id.high_red_dot).setVisibility(View.VISIBLE);
		}
		highResolutionSwitch.setChecked(highResolution);
		highResolutionSwitch.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							final CompoundButton compoundButton,
							final boolean enable) {
						// The first toggle in either direction clears the first-click flag and
						// hides the dot, so the dot does not return on later visits.
						if (CameraSettings.getInstance().isFirstClickHighResolution()) {
							CameraSettings.getInstance().setFirstClickHighResolution(false);
						}
						findViewById(R.id.high_red_dot).setVisibility(View.GONE);
						// Turning the switch on saves nothing yet; showHighResolutionDialog stores
						// true only when confirmed. Turning it off saves false at once.
						if (enable) {
							showHighResolutionDialog();
						} else {
							CameraSettings.getInstance().setHighResolution(false);
						}
					}
				});

		// 用户体验计划
		userExperiencePreference.setChecked(PreferenceUtils.getBoolean(
				"key_ux", false));
		// Same pattern as high resolution: consent is stored only from the dialog's confirm, but
		// switching off writes false directly.
		userExperiencePreference.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showUserExperienceDialog();
				} else {
					PreferenceUtils.putBoolean("key_ux", false);
				}
			}
		});

		// 定时通知
		statusNotify.setChecked(ReminderTimeUtils.isReminderEnabled());
		// Each change of the status notify switch is saved through saveStatusNotifyEnabled.
		statusNotify.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// 保存状态
			saveStatusNotifyEnabled(buttonView, isChecked);
		});
	}

	/**
	 * Save user setting
	 */
	private static void saveStatusNotifyEnabled(CompoundButton buttonView, boolean isChecked) {
		CameraSettings.getInstance().setFlag("sp_s_n_e_s", isChecked);
	}

	/**
	 * Request code -1 is used because this dialog's result goes to the anonymous listener below,
	 * not to the activity's onConfirm or onCancel. Cancel unchecks the switch so it matches the
	 * still-unsaved false value.
	 */
	private void showHighResolutionDialog() {
		ConfirmDialog dialog = ConfirmDialog.newInstance(this,
				getString(R.string.tips),
				getString(R.string.high_resolution_tip_message),
				-1,
				getString(R.string.cancel),
				getString(R.string.ok),
				true, true
		);
		dialog.setListener(new ConfirmDialogListener() {
			@Override
			public void onConfirm(int requestCode) {
				CameraSettings.getInstance().setHighResolution(true);
				highResolutionSwitch.setChecked(true);
			}

			@Override
			public void onCancel(int requestCode) {
				highResolutionSwitch.setChecked(false);
			}
		});
		dialog.show(getSupportFragmentManager().beginTransaction(), "HighResolutionDialog");

	}

	/**
	 * Maps stored quality 0, 1 and 2 to the high, standard and low labels. Any other value leaves
	 * the label text as it was.
	 */
	private void updatePhotoQualityText() {
		int quality = CameraSettings.getInstance().getPictureQuality();
		switch (quality) {
			case 0:
				selectedPhotoQuality.setText(getString(R.string.quality_high));
				break;
			case 1:
				selectedPhotoQuality.setText(getString(R.string.quality_standard));
				break;
			case 2:
				selectedPhotoQuality.setText(getString(R.string.quality_low));
				break;
		}
	}

	private void updateSaveSdCardSwitch() {
		// One-time guide check. If SD saving is already on, secondary storage exists and SD access
		// is supported, a test copy runs. The guide flag is then cleared whether or not the copy
		// ran, so this happens at most once.
		if (CameraSettings.getInstance().isCameraSdcardGuide()) {
			if (StorageUtils.secondaryStorage != null &&
					!StorageUtils.secondaryStorage.isEmpty() && CameraSettings.getInstance().isSaveInSdCard() && DeviceUtils.sdCardAccessSupported) {
				copyTraceToSdCard();
			}

			CameraSettings.getInstance().setCameraSdcardGuide(false);
		}
		// The switch is shown only when a non-empty secondary storage path exists; otherwise it
		// stays hidden and no listener is attached.
		if (StorageUtils.secondaryStorage != null && !StorageUtils.secondaryStorage.isEmpty()) {
			boolean saveSdCard = CameraSettings.getInstance().isSaveInSdCard();
			saveSDCardSwitch.setVisibility(View.VISIBLE);
			saveSDCardSwitch.setChecked(saveSdCard);
			saveSDCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The choice is stored before the test copy. If copyTraceToSdCard then hits a
					// StorageAccessException, it stores false again and opens the permission
					// dialog.
					CameraSettings.getInstance().setSaveInSdCard(isChecked);
					if (isChecked && DeviceUtils.sdCardAccessSupported) {
						copyTraceToSdCard();
					}
				}
			});
		} else {
			saveSDCardSwitch.setVisibility(View.GONE);
		}
	}

	@TargetApi(19)
	private void copyTraceToSdCard() {
		try {
			File trace = new File(StorageUtils.primaryStorage, "trace.txt");
			if (!trace.exists()) {
				trace.createNewFile();
			}
			File sdCardTrace = new File(StorageUtils.secondaryStorage, "trace.txt");
			FileUtils.copyFileToSdCard(this, trace.getAbsolutePath(), sdCardTrace.getAbsolutePath());
		} catch (Exception e) {
			if (e instanceof StorageAccessException) {
				showSdCardPermissionDialog();
				CameraSettings.getInstance().setSaveInSdCard(false);
			}
		}
	}

	/**
	 * Request code 2 ties this dialog to the checks in onCancel and onConfirm.
	 */
	private void showSdCardPermissionDialog() {
		FragmentManager fm = getSupportFragmentManager();
		ConfirmDialog dialog = ConfirmDialog.newInstance(this,
				getString(R.string.sd_card_permission_title),
				getString(R.string.sd_card_permission_description),
				2,
				getString(R.string.camera_internal_cancel),
				getString(R.string.turn_on),
				true, true
		);
		// Passing the activity routes this dialog's buttons to onCancel and onConfirm below, with
		// request code 2.
		dialog.setListener(this);
		dialog.show(fm, "sdCardPermissionDialog");
	}

	@Override
	public void onCancel(int requestCode) {
		if (requestCode == 2) {
			CameraSettings.getInstance().setSaveInSdCard(false);
			saveSDCardSwitch.setChecked(false);
		}
	}

	@Override
	public void onConfirm(int requestCode) {
		if (requestCode == 2) {
			requestSdCardAccess();
		}
	}

	/**
	 * Does nothing when SD access is unsupported. If no activity can start the picker, the
	 * exception is ignored and no result comes back. A picked tree arrives in onActivityResult
	 * under request code 1640.
	 */
	private void requestSdCardAccess() {
		if (DeviceUtils.sdCardAccessSupported) {
			try {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
				intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
				startActivityForResult(intent, 1640);
			} catch (Exception e1) {
			}
		}
	}

	@TargetApi(19)
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 1640) {
			if (resultCode == Activity.RESULT_OK) {
				Uri treeUri = data.getData();
				if (DeviceUtils.sdCardAccessSupported) {
					if (FileUtils.isSdCardTreeUri(treeUri)) {
						FileUtils.saveSdCardTreeUri(treeUri.toString());
						getApplicationContext().getContentResolver().takePersistableUriPermission(Uri.parse(treeUri.toString()),
								Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						CameraSettings.getInstance().setSaveInSdCard(true);
						Toast.makeText(this, R.string.authorization_success, Toast.LENGTH_LONG).show();
					} else {
						CameraSettings.getInstance().setSaveInSdCard(false);
						Toast.makeText(this, R.string.authorization_failed, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				CameraSettings.getInstance().setSaveInSdCard(false);
				saveSDCardSwitch.setChecked(false);
				Toast.makeText(this, R.string.authorization_failed, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * With subscription enabled, the toolbar keeps its layout styling and the card is refreshed.
	 * Otherwise the toolbar is restyled white with a black back icon and text, its height is reset
	 * to title_bar_height, and the card block is hidden.
	 */
	private void setupToolbar() {
		if (MemberManager.isSubscribeEnabled()) {
			updateSubscribeCard();
		} else {
			mToolbar.setBackgroundResource(R.color.white);
			mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.common_icon_back_black));
			mToolbar.setTitleTextColor(getResources().getColor(R.color.credit_black_80));
			ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();
			layoutParams.height = (int) getResources().getDimension(R.dimen.title_bar_height);
			mToolbar.setLayoutParams(layoutParams);
			subscribeCardLayout.setVisibility(View.GONE);
		}
	}

	private void initScreenshotAndToolbarSwitches() {
		// Screenshot switch is only shown where the system allows it
		if (!(ScreenshotCompat.isScreenshotUnsupported() || ScreenshotCompat.hasSystemScreenshotConflict())) {
			boolean isEnabled = CameraSettings.getInstance().isScreenshotsEnabled();
			screenshotsSwitch.setChecked(isEnabled);
			screenshotsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> saveScreenshotEnabled(buttonView, isChecked));
		} else {
			screenshotsSwitch.setVisibility(View.GONE);
		}

		// 快捷工具栏
		boolean isEnabled = PreferenceUtils.getBoolean(
				"key_notify_toolbar", FeatureSwitch.isEnabledDefaultOff());
		mPreferenceNotifyToolbar.setChecked(isEnabled);
		mPreferenceNotifyToolbar.setOnCheckedChangeListener(
				(buttonView, isChecked) -> saveNotifyToolbarEnabled(buttonView, isChecked));

	}

	/**
	 * 保存用户设置
	 */
	private static void saveScreenshotEnabled(CompoundButton buttonView, boolean isChecked) {
		CameraSettings.getInstance().setScreenshotsEnabled(isChecked);
	}

	/**
	 * 保存用户设置
	 */
	private void saveNotifyToolbarEnabled(CompoundButton buttonView, boolean isChecked) {
		PreferenceUtils.putBoolean("key_notify_toolbar", isChecked);
		// 快捷工具栏状态
		ToolsNotification.startService(this);

		// 快捷工具栏状态埋点
		StatsReporter.logSettingChange("notification_bar", !isChecked, isChecked);
	}

	/**
	 * The progress bar is shown before the mail app starts. It is hidden here if no mail app is
	 * found, and otherwise in onPause once the mail app covers this screen.
	 */
	private void sendUgcUploadEmail() {
		try {
			mProgressBar.setVisibility(View.VISIBLE);
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:" + getString(R.string.ugc_email_address)));
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ugc_email_upload_title));
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ugc_email_upload_content));
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.menu_email_not_install, Toast.LENGTH_SHORT).show();
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The "key_ux" consent is written only on confirm. Cancel just unchecks the switch, because
	 * nothing was stored when it was turned on.
	 */
	private void showUserExperienceDialog() {
		ConfirmDialog dialog = ConfirmDialog.newInstance(this,
				getString(R.string.tips),
				getString(R.string.user_experience_summary),
				-1,
				getString(R.string.cancel),
				getString(R.string.agree),
				true, true
		);
		dialog.setListener(new ConfirmDialogListener() {
			@Override
			public void onConfirm(int requestCode) {
				userExperiencePreference.setChecked(true);
				PreferenceUtils.putBoolean("key_ux", true);
			}

			@Override
			public void onCancel(int requestCode) {
				userExperiencePreference.setChecked(false);
			}
		});
		dialog.show(getSupportFragmentManager().beginTransaction(), "UXAgreeDialog");

	}

}
