/*
 * Stand-in for the old support library's FragmentActivity, which Glide 3's API names. The app's
 * activities are AndroidX ones, so Glide treats them as plain Activities.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
