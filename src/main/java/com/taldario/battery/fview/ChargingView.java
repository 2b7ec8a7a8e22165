package com.taldario.battery.fview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.battery.BatteryConfig;
import com.taldario.battery.BatteryMetrics;
import com.taldario.locker.sdk.R;
import com.taldario.screenstyle.ui.DateAndWeatherView;

import brimeren.StatusUpdater;
import brimeren.ChargerPlugWatcher;
import brimeren.LockerMenu;
import brimeren.TemperatureSettings;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ChargingView extends RelativeLayout implements View.OnClickListener {
    /**
     * After a tap, an item keeps its normal background for 5 minutes (300000 ms), even if its
     * value is still high.
     */
    private static final long HIGHLIGHT_INTERVAL = TimeUnit.MINUTES.toMillis(5L);
    private ChargerPlugWatcher plugWatcher;
    private StatusUpdater statusUpdater;
    private LoadDataTask loadTask = null;
    private View performanceCenterLayout;
    private View cpuItemBackground;
    private TextView cpuValueText;
    private View boostItemBackground;
    private TextView boostValueText;
    private View cleanItemBackground;
    private ImageView cleanIcon;
    private TextView cleanValueText;
    private TextView cleanDescriptionText;
    /**
     * These fields are written on the load task's worker thread and read on the main thread, hence
     * volatile; NaN means not loaded yet.
     */
    private volatile float temperature = Float.NaN;
    private volatile boolean cpuHighlighted = false;
    /**
     * Holds the memory usage from getMemoryUsage, not a battery level.
     */
    private volatile float batteryPercent = Float.NaN;
    private volatile boolean boostHighlighted = false;
    private volatile float diskUsage = Float.NaN;
    private volatile boolean junkMode = false;
    private volatile String junkSize = null;
    /**
     * Static, so the last tap time survives a new ChargingView, for example when the locker
     * activity is recreated. -1 means never tapped.
     */
    private static volatile long lastCpuClick = -1L;
    private static volatile long lastBoostClick = -1L;
    private static volatile long lastCleanClick = -1L;
    private DateAndWeatherView dateWeatherView; //时间和天气
    public ChargingView(Context context) {
        super(context);
        setup(context);
    }

    public ChargingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public ChargingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Inflation must come before initViews, and the views must exist before the updaters get this
     * view.
     */
    private void setup(Context context) {
        inflate(context, R.layout.layout_charging_view, this);
        initViews();
        initControllers(context);
        dateWeatherView.startUpdate();
    }

    public void stopUpdates() {
        plugWatcher.release();
        dateWeatherView.stopUpdate();
        statusUpdater.release();
    }

    public void startUpdates() {
        dateWeatherView.startUpdate();
        // While charging only monitoring is switched on; otherwise regular updating is.
        if (BatteryConfig.isCharging()) {
            plugWatcher.setMonitoring(true);
        } else {
            plugWatcher.setUpdating(true);
        }
        statusUpdater.start();
        startLoadTask();
    }

    public void onHidden() {
        plugWatcher.setUpdating(false);
        statusUpdater.stop();
        // The task is cancelled without interrupting it; if it is already in doInBackground, it
        // still finishes its work.
        LoadDataTask loadTask = this.loadTask;
        if (loadTask != null) {
            loadTask.cancel(false);
            this.loadTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int vid = v.getId();
        if (vid == R.id.cl_menu) {
            LockerMenu.getInstance().open(context, 0);
        } else {
            final BatteryMetrics metrics = BatteryConfig.getBatteryMetrics();
            // Without metrics the tap does nothing and no tap time is recorded.
            if (metrics == null) {
                return;
            }
            if (vid == R.id.performance_item_1) { // CPU
                // The tap time is stored before the refresh, so the item drops its highlight right
                // away.
                updateCpuItem(lastCpuClick = SystemClock.elapsedRealtime());
                metrics.openCpuCooler(context);
            } else if (vid == R.id.performance_item_2) { // 内存使用
                updateBoostItem(lastBoostClick = SystemClock.elapsedRealtime());
                metrics.openBoost(context);
            } else if (vid == R.id.performance_item_3) { // 垃圾清理
                updateCleanItem(lastCleanClick = SystemClock.elapsedRealtime());
                metrics.openJunkClean(context);
            }
        }
    }

    public void enableMonitoring() {
        plugWatcher.setMonitoring(true);
    }

    public void disableMonitoring() {
        plugWatcher.setMonitoring(false);
    }

    public void startDiskRefresh() {
        statusUpdater.startRefresh();
    }

    public void stopDiskRefresh() {
        statusUpdater.stopRefresh();
    }

    private void initViews() {
        this.dateWeatherView = (DateAndWeatherView) this.findViewById(R.id.date_weather_content);
        this.findViewById(R.id.cl_menu).setOnClickListener(this);
        this.performanceCenterLayout = this.findViewById(R.id.performance_center_layout);
        View item1 = performanceCenterLayout.findViewById(R.id.performance_item_1);
        View item2 = performanceCenterLayout.findViewById(R.id.performance_item_2);
        View item3 = performanceCenterLayout.findViewById(R.id.performance_item_3);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        this.cpuItemBackground = item1.findViewById(R.id.item_background_FrameLayout);
        this.boostItemBackground = item2.findViewById(R.id.item_background_FrameLayout);
        this.cleanItemBackground = item3.findViewById(R.id.item_background_FrameLayout);
        ((ImageView) item1.findViewById(R.id.item_icon_ImageView)).setImageResource(R.drawable.locker_performance_item_icon_cpu_temperature);
        ((ImageView) item2.findViewById(R.id.item_icon_ImageView)).setImageResource(R.drawable.locker_performance_item_icon_boost);
        this.cleanIcon = (ImageView) item3.findViewById(R.id.item_icon_ImageView);
        this.cpuValueText = item1.findViewById(R.id.item_value_TextView);
        this.boostValueText = item2.findViewById(R.id.item_value_TextView);
        this.cleanValueText = item3.findViewById(R.id.item_value_TextView);
        Context context = getContext();
        ((TextView) item1.findViewById(R.id.item_description_TextView)).setText(context.getString(R.string.locker_cpu_temperature));
        ((TextView) item2.findViewById(R.id.item_description_TextView)).setText(context.getString(R.string.locker_memory_usage));
        this.cleanDescriptionText = item3.findViewById(R.id.item_description_TextView);
    }

    private void initControllers(Context context) {
        this.plugWatcher = new ChargerPlugWatcher(context, this);
        this.statusUpdater = new StatusUpdater(context, this);
    }

    /**
     * Only one load task is tracked; a running one is cancelled before a new one starts.
     */
    private void startLoadTask() {
        LoadDataTask loadTask = this.loadTask;
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        this.loadTask = new LoadDataTask(this);
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showValues() {
        final long now = SystemClock.elapsedRealtime();
        updateCpuItem(now);
        updateBoostItem(now);
        updateCleanItem(now);
        performanceCenterLayout.setVisibility(VISIBLE);
    }

    private void updateCpuItem(final long time) {
        cpuValueText.setText(getTemperatureString());
        // Highlight needs a high reading and either no tap yet or a tap more than 5 minutes ago.
        // For example, a tap at 1000000 ms keeps the item normal until past 1300000 ms.
        if (cpuHighlighted && (lastCpuClick <= 0 || time - lastCpuClick > HIGHLIGHT_INTERVAL)) {
            cpuItemBackground.setBackgroundResource(R.drawable.locker_performance_item_background_hightlight);
        } else {
            cpuItemBackground.setBackgroundResource(R.drawable.locker_performance_item_background_normal);
        }
    }

    private void updateBoostItem(final long time) {
        // Rounds to a whole percent, for example 57.6 shows as "58%".
        boostValueText.setText(String.format(Locale.US, "%.0f%%", batteryPercent));
        if (boostHighlighted && (lastBoostClick <= 0 || time - lastBoostClick > HIGHLIGHT_INTERVAL)) {
            boostItemBackground.setBackgroundResource(R.drawable.locker_performance_item_background_hightlight);
        } else {
            boostItemBackground.setBackgroundResource(R.drawable.locker_performance_item_background_normal);
        }
    }

    private void updateCleanItem(final long time) {
        Context context = getContext();
        if (junkMode) {
            cleanIcon.setImageResource(R.drawable.locker_performance_item_icon_clean);
            cleanValueText.setText(junkSize);
            cleanDescriptionText.setText(context.getString(R.string.locker_junk_files));
            // In junk mode the item is highlighted regardless of size, unless it was tapped within
            // the last 5 minutes.
            if (lastCleanClick <= 0 || time - lastCleanClick > HIGHLIGHT_INTERVAL) {
                cleanItemBackground.setBackgroundResource(R.drawable.locker_performance_item_background_hightlight);
            } else {
                cleanItemBackground.setBackgroundResource(R.drawable.locker_performance_item_background_normal);
            }
        } else {
            cleanIcon.setImageResource(R.drawable.locker_performance_item_icon_disk_usage);
            // The cast truncates, for example 57.9 shows as "57%".
            cleanValueText.setText(String.format(Locale.US, "%d%%", (int) diskUsage));
            cleanItemBackground.setBackgroundResource(R.drawable.locker_performance_item_background_normal);
            cleanDescriptionText.setText(context.getString(R.string.locker_disk_usage));
        }
    }

    private void hideValues() {
        performanceCenterLayout.setVisibility(INVISIBLE);
    }

    private String getTemperatureString() {
        Context context = getContext();
        float temp = temperature;
        String unit;
        int tempUnit = TemperatureSettings.getUnit(context);
        // Unit 1 is Celsius; any other value converts to Fahrenheit, for example 40 becomes 104.
        if (tempUnit == 1) { // 摄氏度
            unit = context.getResources().getString(R.string.temperature_unit_celsius);
        } else { // 华氏度
            unit = context.getResources().getString(R.string.temperature_unit_fahrenheit);
            temp = (float) ((temp * 9.0D / 5.0D) + 32.0D);
        }
        return String.format(Locale.US, "%.0f%s", temp, unit);
    }

    private static class LoadDataTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * A weak reference lets the view be collected while the task is still running.
         */
        private final WeakReference<ChargingView> viewRef;

        LoadDataTask(ChargingView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ChargingView view = viewRef.get();
            final BatteryMetrics metrics = BatteryConfig.getBatteryMetrics();
            if (view == null || metrics == null) {
                return false;
            }
            view.temperature = metrics.getCpuTemperature();
            view.cpuHighlighted = metrics.isTemperatureHigh(view.temperature);
            view.batteryPercent = metrics.getMemoryUsage();
            view.boostHighlighted = metrics.isMemoryUsageHigh(view.batteryPercent);
            final long junkSize = metrics.getJunkSize();
            view.junkSize = metrics.formatJunkSize(junkSize);
            view.junkMode = metrics.hasJunk(junkSize);
            view.diskUsage = metrics.getDiskUsage();
            // Success needs every value above zero; NaN also fails this test. A junk size above
            // zero is only required in junk mode.
            return view.temperature > 0 && view.batteryPercent > 0 && (!view.junkMode || junkSize > 0) && view.diskUsage > 0;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            ChargingView view = viewRef.get();
            if (view == null) {
                return;
            }
            // The task reference is cleared only on success; after a failure it stays until
            // onHidden or the next startLoadTask.
            if (result) {
                view.loadTask = null;
                view.showValues();
            } else {
                view.hideValues();
            }
        }
    }
}
