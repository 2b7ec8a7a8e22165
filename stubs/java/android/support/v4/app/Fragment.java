/*
 * Stand-in for the old support library's Fragment, which Glide 3 names in its Glide.with
 * overloads. Nothing in the app extends it.
 */
package android.support.v4.app;

public class Fragment {
}
