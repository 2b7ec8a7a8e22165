/*
 * Notified with the position when a page becomes selected or unselected.
 */
package brimeren;

public interface PageSelectListener {

    void onPageSelected(int position);

    void onPageUnselected(int position);
}
