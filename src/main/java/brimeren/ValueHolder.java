/*
 * Holds one int fixed at construction and returned by getValue.
 */
package brimeren;

public class ValueHolder {
    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
