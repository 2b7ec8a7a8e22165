/*
 * Stand-in for a background SDK's start call: there is nothing to start here.
 */
package org.adoto.xrg;

public class BackgroundSdk {

    public static void start() {
    }
}
