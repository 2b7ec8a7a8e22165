/*
 * Wraps a native face-tracking library behind a single Java object. Loading the class loads six
 * native libraries in a fixed order, and getInstance then creates the engine once, which registers
 * a native instance holding a weak reference back to it. Callers set up tracking with createEngine
 * and then use the native methods. releaseInstance frees the native engine, instance and hair
 * engine and clears the singleton, so the next getInstance starts over. The integer constants are
 * listed as results, warnings and errors.
 */
package com.fennomex.camera.lite.facecheck.tracker;

import com.fennomex.camera.lite.facecheck.FaceCheckBase;
import com.fennomex.camera.lite.utils.NativeLibLoader;

import java.lang.ref.WeakReference;

public class MLTrackerEngine {
    private static final boolean DEBUG = false;
    private static final String TAG = "YSFTE";

    /**
     * Results of YS API functions
     */
    public final static int YS_SUCCEED = 0x00;
    public final static int YS_DETECT_FAIL = 0x01;
    public final static int YS_NO_FACE = 0x02;
    public final static int YS_BAD_IMAGE = 0x03;

    /**
     * Warnings of FTE
     */
    public final static int YS_BIG_ANGLE_X = 0x04;
    public final static int YS_BIG_ANGLE_Y = 0x05;
    public final static int YS_BIG_ANGLE_Z = 0x06;
    public final static int YS_BIG_FACE = 0x07;
    public final static int YS_SMALL_FACE = 0x08;
    public final static int YS_CLOSE_TO_EDGE = 0x09;
    public static final int YS_TRACK_FAIL = 0x0a;

    //general errors
    public static final int YS_OUT_OF_MEMORY = 0x0b;
    public static final int YS_INVALID_ARG = 0x0c;

    //activation errors
    public static final int YS_NOT_IMPLEMENTED = 0x0d;
    public static final int YS_FILE_NOT_FOUND = 0x0e;
    public static final int YS_INVALID_LICENSE = 0x0f;
    public static final int YS_ACTIVATION_FAILED = 0x10;
    public static final int YS_ACTIVATION_NEEDED = 0x11;
    public static final int YS_SERIAL_NUMBER_EXPIRED = 0x12;
    public static final int YS_SDKID_INVALID = 0x13;
    public static final int YS_SRV_RESPONSE_PARAMS_WRONG = 0x14;
    public static final int YS_VERIFY_PARTNER_ID_INVALID = 0x15;
    public static final int YS_VERIFY_PARTNER_ID_EXPIRED = 0x16;
    public static final int YS_VERIFY_HARDWARE_ID_INVALID = 0x17;
    public static final int YS_VERIFY_DEVELOPERID_INVALID = 0x18;
    public static final int YS_VERIFY_APP_CERTIFICATION_ID_INVALID = 0x19;

    private int mNativeContext; // used by native ysfte

    /**
     * The single shared instance; null until getInstance first runs, and null again after
     * releaseInstance.
     */
    private static MLTrackerEngine mInstance = null;

    static {
        init();
    }

    private static void init() {
        NativeLibLoader.loadLibrary(FaceCheckBase.getAppContext(), "YSCV");
        NativeLibLoader.loadLibrary(FaceCheckBase.getAppContext(), "YSFD");
        NativeLibLoader.loadLibrary(FaceCheckBase.getAppContext(), "YSFFT");
        NativeLibLoader.loadLibrary(FaceCheckBase.getAppContext(), "YSFDWrapper");
        NativeLibLoader.loadLibrary(FaceCheckBase.getAppContext(), "YSFFTWrapper");
        NativeLibLoader.loadLibrary(FaceCheckBase.getAppContext(), "YSFTE");
    }

    /**
     * Lazily creates the one instance; after releaseInstance, the next call builds a new one and
     * registers a new native instance.
     */
    public static MLTrackerEngine getInstance() {
        if (mInstance == null) {
            mInstance = new MLTrackerEngine();
        }
        return mInstance;
    }

    private MLTrackerEngine() {
        initYSFTE();
    }

    private static void logE(String info) {
    }

    private static void logD(String info) {
    }

    private static void logW(String info) {
    }

    private void initYSFTE() {
        // A WeakReference is passed instead of this, so a reference kept on the native side does
        // not by itself keep the engine reachable.
        WeakReference<MLTrackerEngine> weakSelf = new WeakReference<MLTrackerEngine>(this);
        ysFTECreateInstance(weakSelf);
    }

    /**
     * Passes straight to ysFTECreateEngine and returns its int result unchanged.
     */
    public int createEngine(String dllPath, int iMaxFace, int trackMode) {
        return ysFTECreateEngine(dllPath, iMaxFace, trackMode);
    }

    /**
     * release
     */
    public void releaseInstance() {
        // Releases the native engine first, then the native instance, then the hair engine;
        // clearing mInstance afterwards lets getInstance create a new engine.
        ysFTERelaseEngine();
        ysFTEReleaseInstance();
        releaseHairEngine();
        mInstance = null;
        System.gc();
    }


    public String getVersion(){
        // The native call fills the fields, and the string is majorVer.minorVer.maintenance, for
        // example "1.2.3" when they hold 1, 2 and 3.
        MLVersionInfo versionInfo = new MLVersionInfo();
        this.ysFTEGetVersion(versionInfo);
        return String.valueOf(versionInfo.majorVer) + "." + String.valueOf(versionInfo.minorVer) + "." + String.valueOf(versionInfo.maintenance);
    }

    //YSFTE
    public final native int ysFTECreateInstance(Object weakSelf);

    public final native void ysFTEReleaseInstance();

    /**
     * Reached through createEngine; its counterpart ysFTERelaseEngine runs first in
     * releaseInstance.
     */
    public final native int ysFTECreateEngine(String pcDetectorDllPath, int iMaxFace, int trackMode);

    public final native void ysFTERelaseEngine();

    public final native int SetFormat(int width, int height, int formatCode, int width_run, int horizontal_flip);

    public final native int SetStyleImageFormat(int width, int height, int formatCode);

    public final native int ProcessFrame(byte[] iYUV, int iRotateAngle);

    public final native int GetFaceSkinContour(byte[] mask, int type, MLFaceSkinContour contour, float[] faceHull, float[] keyPoints);
    
    public final native int UpdateTrackingData(MLFacialFeature facialFeature, MLFaceModel3D facemodel,
                                               int[] faceCenter, int[] triangles);

    public final native void Mapping3D2Tracking(float x, float y, float z, float[] screenOffsetX, float[] screenOffsetY);

    public final native void SetDetectMinimumSize(int min);

    public final native void StyleTransfer(int[] pixel1, int[] pixel2, int width, int height);

    public final native void StyleInit(String assetManager, int maxThreadCount, int powerMode, int textureSize);

    public final native void StyleRelease();

    public final native void createStyleEngine();

    public final native int GenderInit(String assetManager, int maxThreadCount, int powerMode, int modelType);

    public final native int AgeInit(String assetManager, int maxThreadCount, int powerMode, int modelType);

    public final native int GenderDetection(byte[] iYuv, int width, int height, int yuvType, int transposed, int iThreshold, int[] gender_score);

    public final native int AgeDetection(byte[] iYuv, int width, int height, int yuvType, int transposed, int model, int[] ageV);

    public final native int setAgeGenderImageFormat(int width, int height, int formatCode);

    public final native void createAgeGenderEngine();

    public final native void releaseAgeGenderEngine();

    public final native void StartTrackFace(boolean enable);

    public final native void StartTrackObjectAtPosition(float x, float y, float size, boolean fast_mode);

    public final native void warpMeanFace(float[] cyclopse_faceshape_data, float[] sampleK);

    public final native int HairInit(String assetManager, int maxThreadCount, int powerMode, int imageSize);

    public final native int setHairImageFormat(int width, int height, int formatCode);

    public final native void createHairEngine();

    public final native int HairSegmentation(byte[] imgData, int width, int height, int rotateMethod, int
            width_run, int horizontal_flip, int[] outImage);

    /**
     * Also called by releaseInstance, after the engine and instance are released.
     */
    public final native void releaseHairEngine();

    public final native void inpaint(int[] outImage, int[] outImage_B, int width, int height, double inpaintRadius, int method);

    public final native void grabcut(int[] outImage, int[] foreGroundPixel, int[] outImage_B, int width, int height, int maxIter, int type, int[] outImage_C, int maxThreadCount);

    public final native void ysFTEGetVersion(MLVersionInfo mlVersionInfo);
}
