/*
 * Stand-in for the update-check SDK's update-handler type (the app supplies none).
 */
package com.nox.update;

public interface UpdateHandler {
}
