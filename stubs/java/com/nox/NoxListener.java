/*
 * Stand-in for the update-check SDK's listener type (the app supplies none).
 */
package com.nox;

public interface NoxListener {
}
