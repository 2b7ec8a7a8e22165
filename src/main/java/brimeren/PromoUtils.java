/*
 * Offers promo helpers: checking installed packages, opening the Play Store or a URL, and managing
 * a set of "wrapper" images. getCurrentWrapper drives the image cycle. Once the pull interval has
 * passed, it fetches URLs with PhotoUrlFetcher, downloads them with Glide in the background, and
 * saves the local paths in default SharedPreferences. Otherwise it picks one saved path at random
 * and caches it in currentWrapper until resetCurrentWrapper. State is shared through static fields
 * and two preference keys.
 */
package brimeren;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fennomex.camera.base.CameraBase;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class PromoUtils {
    /**
     * maxCount is sent as pagecount, and it is also the exact number of downloaded paths needed
     * before they are saved and used.
     */
    public static int maxCount = 5;
    /**
     * 7*24*60*60*1000 = 604,800,000, which fits in an int, so the int product does not overflow
     * before it is widened to long.
     */
    private static long pullIntervalMs = 7 * 24 * 60 * 60 * 1000; // one week

    /**
     * An empty string means no wrapper has been picked yet.
     */
    private static String currentWrapper = "";
    /**
     * Set while a fetch or download runs, so getCurrentWrapper starts no second one; cleared on
     * fetch error, on an empty URL list, or when the download finishes.
     */
    private static boolean pulling = false;

    /**
     * Any package name that PackageManager does not know counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }

        return info != null;
    }

    public static void resetCurrentWrapper() {
        currentWrapper = "";
    }

    /**
     * When a pull starts, currentWrapper is returned unchanged, which is "" unless a path was
     * picked earlier. It also stays "" when fewer or more than maxCount paths are saved, so
     * callers must handle "".
     */
    public static String getCurrentWrapper() {
        // Pull fresh wrapper images once the interval has passed, otherwise pick one of the saved ones
        if (shouldPullWrappers() && !pulling) {
            PhotoUrlFetcher fetcher = new PhotoUrlFetcher(CameraBase.getAppContext());
            fetcher.setCallback(new PhotoUrlFetcher.Callback2() {
                @Override
                public void onSuccess(List<String> urls) {
                    downloadWrapperImages(urls);
                }

                @Override
                public void onError(int errorCode) {
                    pulling = false;
                    // resetPullTime stores -1, so the next call tries to pull again.
                    resetPullTime();
                }
            });
            // pulling must be set before fetchPhotoUrls, because that method can call onError at
            // once (no network or no payload). Setting it afterwards would turn the cleared false
            // back into true and block later pulls.
            pulling = true;
            fetcher.fetchPhotoUrls();
        } else {
            if (currentWrapper.isEmpty()) {
                List<String> pathList = loadWrapperPaths();
                int size = pathList.size();
                if (size == maxCount) {
                    // Math.random() is in [0,1), so *100/20 gives [0,5) and the cast gives 0 to 4,
                    // a valid index while maxCount is 5. With maxCount 3, a p of 4 is clamped to 2
                    // below.
                    int p = (int) (Math.random() * 100 / 20);
                    if (p >= maxCount) {// 如果随机数大了，设置成最后一张好了
                        p = maxCount - 1;
                    }

                    currentWrapper = pathList.get(p);
                }
            }
        }


        return currentWrapper;
    }

    /**
     * Starts the first activity for the market URI that belongs to the com.android.vending
     * package. If none starts, it opens fallbackUrl in any viewer, and a failure there is
     * swallowed as well. FLAG_ACTIVITY_NEW_TASK lets the given context be a non-Activity context.
     */
    public static void openMarket(Context context, String packageName, String fallbackUrl) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolveInfoList) {
            ActivityInfo list = info.activityInfo;
            if ("com.android.vending".equals(list.packageName)) {
                intent.setComponent(new ComponentName(list.packageName, list.name));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                }
            }
        }

        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(fallbackUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Start failures, such as no app able to handle the URL, are swallowed.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Joins the paths with commas, so a path that itself contains a comma would split into extra
     * entries on load. A null or empty list stores "".
     */
    private static void saveWrapperPaths(List<String> pathList) {
        String joinedPath = "";
        if (pathList != null && pathList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < pathList.size(); i++) {
                if (i == 0) {
                    builder.append(pathList.get(i));
                } else {
                    builder.append(",").append(pathList.get(i));
                }
            }

            joinedPath = builder.toString();
        }

        PreferenceManager.getDefaultSharedPreferences(CameraBase.getAppContext())
                .edit()
                .putString("key_local_wrapper_paths", joinedPath)
                .apply();
    }

    private static List<String> loadWrapperPaths() {
        String joinedPath = PreferenceManager.getDefaultSharedPreferences(CameraBase.getAppContext())
                .getString("key_local_wrapper_paths", "");
        List<String> ret = new ArrayList<>();
        if (!joinedPath.isEmpty()) {
            // For "a,b" the result is [a, b]. Arrays.asList is fixed-size, so the returned list
            // cannot grow or shrink.
            ret = Arrays.asList(joinedPath.split(","));
        }

        return ret;
    }

    /**
     * The stored -1 (never pulled, or reset after an error) makes now minus -1 exceed the
     * interval, so a pull is due. A true result also records now as the new pull time.
     */
    private static boolean shouldPullWrappers() {
        boolean pull = false;
        long lastPullTimestamp = PreferenceManager.getDefaultSharedPreferences(CameraBase.getAppContext())
                .getLong("key_last_pull_wrapper_time", -1);
        long now = System.currentTimeMillis();
        if (now - lastPullTimestamp > pullIntervalMs) {
            PreferenceManager.getDefaultSharedPreferences(CameraBase.getAppContext())
                    .edit()
                    .putLong("key_last_pull_wrapper_time", System.currentTimeMillis())
                    .apply();
            pull = true;
        }
        return pull;
    }

    private static void resetPullTime() {
        PreferenceManager.getDefaultSharedPreferences(CameraBase.getAppContext())
                .edit()
                .putLong("key_last_pull_wrapper_time", -1)
                .apply();
    }

    /**
     * Downloads at most the first five URLs at 360×360 in the background and skips failures; with
     * fewer than maxCount successes the previously saved paths are kept.
     */
    private static void downloadWrapperImages(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            pulling = false;
            return;
        }

        // Only the first five URLs are used. subList is a view of the caller's list.
        final List<String> subset = urls.size() > 5 ? urls.subList(0, 5) : urls;
        Task.callInBackground(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> ret = new ArrayList<>();
                for (String url : subset) {
                    // target.get() blocks until Glide finishes the download, which is why this
                    // runs inside Task.callInBackground.
                    FutureTarget<File> target = Glide.with(CameraBase.getAppContext())
                            .load(url)
                            .downloadOnly(360, 360);
                    File file;
                    try {
                        file = target.get();
                    } catch (Exception e) {
                        file = null;
                    }

                    if (file == null) {
                        continue;
                    }

                    ret.add(file.getPath());
                }

                return ret;
            }
        }).continueWith(new Continuation<List<String>, Void>() {
            @Override
            public Void then(Task<List<String>> task) throws Exception {
                // Paths are saved only when exactly maxCount downloads succeeded; otherwise the
                // earlier saved paths stay. pulling is cleared on the UI thread in every outcome,
                // including a faulted task.
                if (!task.isFaulted() && task.getResult() != null
                        && task.getResult().size() == maxCount) {
                    saveWrapperPaths(task.getResult());
                }
                pulling = false;

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
