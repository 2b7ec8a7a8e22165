package brimeren;

/**
 * A list row told when the list recycles it, to drop what it holds for its item.
 */
public interface Recyclable {
    void onRecycled();
}
