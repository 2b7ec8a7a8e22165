/*
 * Stand-in for the Facebook SDK's sharer types: the result of a finished share.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
