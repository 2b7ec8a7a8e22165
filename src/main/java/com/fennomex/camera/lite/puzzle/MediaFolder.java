package com.fennomex.camera.lite.puzzle;

/**
 * A folder (media store bucket) of pictures: its bucket id and its name.
 */
public class MediaFolder {

    private String bucketId;
    private String name;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
