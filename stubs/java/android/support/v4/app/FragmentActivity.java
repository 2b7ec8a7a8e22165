/*
 * Stand-in for the old support library's FragmentActivity, which Glide 3 names in its
 * Glide.with overloads and instanceof checks. Nothing in the app extends it (the app's
 * activities are AndroidX ones), so Glide takes its plain Activity and Context paths.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
