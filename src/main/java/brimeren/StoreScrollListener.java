/*
 * Receives scroll-direction notifications, with one method for each direction.
 */
package brimeren;

public interface StoreScrollListener {

    void onScrolledUp();


    void onScrolledDown();
}
