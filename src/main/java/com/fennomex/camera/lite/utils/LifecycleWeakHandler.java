/*
 * Runs messages on the main thread for a target held only weakly, and drops every pending message
 * once the target is collected or its Activity is finishing or destroyed. The constructor decides
 * from the target's type whether an Activity check applies. For contexts and views it caches the
 * Activity found at that point, while fragments look theirs up again on each dispatch.
 * dispatchMessage performs the checks before handing a message on to handleMessage, which passes
 * the target to the onMessage hook that subclasses override.
 */
package com.fennomex.camera.lite.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

public class LifecycleWeakHandler<T> extends Handler {

    private final WeakReference<T> objectRef;
    private final WeakReference<Activity> activityRef;
    private final boolean checkActivity;

    public LifecycleWeakHandler(@NonNull T object) {
        super(Looper.getMainLooper());
        this.objectRef = new WeakReference<>(object);
        // Services and receivers have no Activity, so their messages are never checked.
        if (object instanceof Service || object instanceof BroadcastReceiver) {
            this.checkActivity = false;
            this.activityRef = null;
        } else if (object instanceof ContextWrapper || object instanceof View) {
            Activity activity = findActivity(object);
            // A context or view without an Activity, such as the Application, turns the check off
            // instead of failing it.
            this.checkActivity = activity != null;
            this.activityRef = checkActivity ? new WeakReference<>(activity) : null;
        } else if (object instanceof Fragment || object instanceof androidx.fragment.app.Fragment) {
            // No Activity is cached for fragments; resolveActivity looks it up at each dispatch,
            // and a fragment with no Activity has its messages dropped.
            this.checkActivity = true;
            this.activityRef = null;
        } else {
            throw new IllegalArgumentException("Object type not supported: " + object.getClass().getName());
        }
    }

    public static boolean isActivityAlive(@NonNull Activity activity) {
        // isDestroyed exists only from API 17; a LifecycleOwner in DESTROYED state also counts as
        // dead.
        return !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())
                && (!(activity instanceof LifecycleOwner)
                || ((LifecycleOwner) activity).getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED);
    }

    @Nullable
    public static Activity findActivity(@NonNull Object object) {
        if (object instanceof Context) {
            return findActivityInContext((Context) object);
        }
        if (object instanceof View) {
            return findActivityInContext(((View) object).getContext());
        }
        if (object instanceof Fragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return findActivityInContext(((Fragment) object).getContext());
            }
            return ((Fragment) object).getActivity();
        }
        if (object instanceof androidx.fragment.app.Fragment) {
            return findActivityInContext(((androidx.fragment.app.Fragment) object).getContext());
        }
        return null;
    }

    @Nullable
    public static Activity findActivityInContext(@Nullable Context context) {
        // Unwraps ContextWrapper layers until an Activity appears. An Application or Service, a
        // null base, a null context or a context that is no wrapper ends the walk with null.
        while (!(context instanceof Activity)) {
            if (context instanceof Application || context instanceof Service) {
                return null;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context == null) {
                    return null;
                }
                continue;
            }
            return null;
        }
        return (Activity) context;
    }

    protected void onMessage(@NonNull T t, @NonNull Message message) {
    }

    @Override
    public final void dispatchMessage(Message msg) {
        T target = objectRef.get();
        if (target == null) {
            // Passing null removes all callbacks and messages of this handler, so one dead target
            // clears the whole queue.
            removeCallbacksAndMessages(null);
            return;
        }
        if (checkActivity) {
            Activity activity = resolveActivity(target);
            if (activity == null || !isActivityAlive(activity)) {
                removeCallbacksAndMessages(null);
                return;
            }
        }
        super.dispatchMessage(msg);
    }

    @Override
    public final void handleMessage(Message msg) {
        onMessage(objectRef.get(), msg);
    }

    @Nullable
    private Activity resolveActivity(@NonNull T target) {
        if (activityRef != null) {
            return activityRef.get();
        }
        return findActivity(target);
    }
}
