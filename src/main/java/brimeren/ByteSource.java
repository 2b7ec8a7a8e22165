/*
 * Abstract source of a named byte array; caching stays off unless a subclass overrides canCache.
 */
package brimeren;

public abstract class ByteSource {

    protected boolean canCache() {
        return false;
    }

    public abstract byte[] getData();

    public abstract String getName();
}
