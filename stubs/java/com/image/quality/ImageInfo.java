/*
 * Stand-in for the image-quality library's image record: a MediaStore row's id and file path.
 */
package com.image.quality;

public class ImageInfo {
    public long id;
    public String path;
}
