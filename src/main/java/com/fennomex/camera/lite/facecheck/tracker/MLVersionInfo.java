package com.fennomex.camera.lite.facecheck.tracker;

/**
 * The native tracker's version, filled in by MLTrackerEngine.ysFTEGetVersion.
 */
public class MLVersionInfo {
    public int majorVer;
    public int minorVer;
    public int maintenance;
}
