/*
 * Stand-in for the download SDK's settings (com.apollo.downloadlibrary.d), read by the stand-in
 * manager c when they are handed to it.
 */
package com.apollo.downloadlibrary;

public class d {
    /** How many transfers run at once. */
    public int a = 2;
    /** How many times a transfer that broke off is tried again. */
    public int b = 0;
    /** Connect timeout in seconds. */
    public int c = 15;
    /** Read timeout in seconds. */
    public int d = 20;
}
