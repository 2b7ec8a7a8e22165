/*
 * Stand-in for the old support library's Fragment, which Glide 3's API names (Glide.with and its
 * request-manager fragment). The app's screens are AndroidX, so Glide never takes this path.
 */
package android.support.v4.app;

public class Fragment {
}
