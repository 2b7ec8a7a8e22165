/*
 * Contract for objects that support register and a matching unRegister.
 */
package brimeren;

public interface Registrable {

    void register();

    void unRegister();
}
