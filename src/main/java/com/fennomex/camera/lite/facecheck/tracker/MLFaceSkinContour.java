package com.fennomex.camera.lite.facecheck.tracker;

/**
 * The face's skin contour, which the native MLTrackerEngine.GetFaceSkinContour fills in beside the
 * skin mask.
 */
public class MLFaceSkinContour {
}
