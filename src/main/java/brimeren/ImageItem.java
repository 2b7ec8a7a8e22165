/*
 * Abstract base that gives image entries a package-visible int position.
 */
package brimeren;

public abstract class ImageItem {
    int position;
}
