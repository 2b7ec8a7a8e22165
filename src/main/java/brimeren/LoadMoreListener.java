/*
 * Callbacks for reaching list end, scroll settling, and item exposure.
 */
package brimeren;

public interface LoadMoreListener {

    void onLoadMore();


    void onScrollSettled(Integer num);


    void onItemExposed(Integer num);
}
