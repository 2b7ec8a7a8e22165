/*
 * Stand-in for the device SDK's app identity: c() the channel, f() the product id, as the app
 * keeps them (AppContext).
 */
package brimeren;

public class cgp {

    public static String c() {
        return AppContext.getChannel();
    }

    public static String f() {
        return AppContext.getProductId();
    }
}
