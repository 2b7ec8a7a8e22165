/*
 * Lets an object accept a StoreScrollListener for scroll-direction callbacks.
 */
package brimeren;

public interface StoreScrollSource {

    void setStoreScrollListener(StoreScrollListener storeScrollListener);
}
