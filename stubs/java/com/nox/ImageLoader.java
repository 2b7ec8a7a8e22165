/*
 * Stand-in for the update-check SDK's image-loader type, which would load the update dialog's
 * picture; the stand-in shows no dialog.
 */
package com.nox;

public interface ImageLoader {
}
