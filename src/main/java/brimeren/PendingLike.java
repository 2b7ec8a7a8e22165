package brimeren;

/**
 * An action kept while the user logs in: its type (1 = like), the item it is for and the value
 * it sets. The screen applies or drops it when the login result is known.
 */
public class PendingLike<T, V> {
    public final int type;
    public final T item;
    public final V value;

    public PendingLike(int type, T item, V value) {
        this.type = type;
        this.item = item;
        this.value = value;
    }
}
