/*
 * Stand-in for the device SDK's app identity: getChannel() the channel, getProductId() the
 * product id, as the app keeps them (AppContext).
 */
package brimeren;

public class AppIdentity {

    public static String getChannel() {
        return AppContext.getChannel();
    }

    public static String getProductId() {
        return AppContext.getProductId();
    }
}
