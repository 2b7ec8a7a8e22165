package com.fennomex.camera.lite.poster.model;

/**
 * The "no poster" entry: the camera takes plain photos while it is selected.
 */
public class EmptyPosterModel extends PosterModel {
    private static final EmptyPosterModel instance = new EmptyPosterModel();

    private EmptyPosterModel() {
        name = "empty";
    }

    public static EmptyPosterModel getInstance() {
        return instance;
    }

    @Override
    public boolean isEmptyPoster() {
        return true;
    }
}
