/*
 * Stand-in for a background SDK's start call: there is nothing to start here.
 */
package org.adoto.xrg;

public class b {

    public static void a() {
    }
}
