/*
 * Runs face detection, landmark extraction and GrabCut segmentation on bitmaps through the native
 * engines held by NativeEngineHolder, and prepares the model files those engines load. detectFaces
 * makes the bitmap width suit the engine and uses hasFace as a cheap gate. Only if that passes
 * does it pull 68 landmarks per face, then reduces them to a single face. runGrabCut works on a
 * fresh background HandlerThread and hands the output mask back through postFaceResult to the
 * registered FaceResultListener, on the thread that called runGrabCut. getModelDir copies and
 * extracts bundled archives into app storage, guarded by a stored version number, and
 * prepareModelsAsync runs it off the calling thread.
 */
package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;

import bolts.Task;

import com.hu.andun7z.AndUn7z;
import com.fennomex.camera.lite.facecheck.FacePointsResult;
import com.fennomex.camera.lite.facecheck.tracker.TrackedFace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MakeupImageProcessor {

    private HandlerThread workerThread;
    /**
     * Checked inside each posted result runnable at run time; when true, the result is dropped
     * instead of delivered.
     */
    private boolean cancelled = false;
    private Context context;

    public MakeupImageProcessor(Context context) {
        this.context = context;
    }

    private FaceResultListener listener;

    public void setListener(FaceResultListener listener) {
        this.listener = listener;
    }

    public interface FaceResultListener {
        void onResult(int[] faceResult);
    }

    /**
     * Delivers faceResult to the listener on the handler's thread. Nothing is posted while no
     * listener is set, and a null array is dropped when the runnable runs.
     */
    public void postFaceResult(Handler handler, final TrackedFace face, final int[] faceResult) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (cancelled) {
                        return;
                    }

                    if (faceResult != null) {
                        listener.onResult(faceResult);
                    }
                }
            });
        }
    }

    /**
     * Returns true when the detector reports at least one face with a positive value in the first
     * coordinate of any of its five landmark pairs. The minimum size of 50 is set on the shared
     * face engine on every call, so it also stays set for later calls on that engine.
     */
    public static boolean hasFace(Bitmap srcBmp) {
        boolean ret = false;
        int[] boxResult = new int[100];
        int[] faceNum = new int[1];
        NativeEngineHolder.getInstance().getFaceEngine().setMinSize(50);
        NativeEngineHolder.getInstance().getFaceEngine().GetFace(srcBmp,boxResult,faceNum);
        // each face takes 14 values; the 5 landmark pairs start at offset 4
        for(int j=0;j<faceNum[0];j++){
            // Base index of face j, so face 0 checks indices 4, 6, 8, 10, 12 and face 1 checks 18,
            // 20, 22, 24, 26.
            int size = j*14;
            if(ret)
                break;
            for(int k=0; k<5; k++){
                if(boxResult[4+k*2+size] > 0 ){
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns null for a null or recycled bitmap. It returns a result with null points and count 0
     * when hasFace finds nothing, and otherwise one face's 68 landmarks with the face count
     * reported by the feature engine. Points are in the coordinates of the resized bitmap, so
     * after a width change their x values are relative to the new width, not the input's.
     */
    public static FacePointsResult detectFaces(Bitmap rgbaMat) {

        System.currentTimeMillis();

        if (rgbaMat == null || rgbaMat.isRecycled()) {
            return null;
        }

        // width must be a multiple of 4 for the native engine
        int w = rgbaMat.getWidth();
        if (w % 4 != 0) {

            // Rounds up to the next multiple of 4: 1022 gives 4 + 1022 - 2 = 1024. The bitmap is
            // stretched to that width, not padded.
            w = 4 + w - (w % 4);
            rgbaMat = Bitmap.createScaledBitmap(rgbaMat, w, rgbaMat.getHeight(), true);
        }

        boolean isFace = hasFace(rgbaMat);
        int faceNum = 0;
        ArrayList<Point> point = null;
        if (isFace) {
            // Room for 1000 ints, with 136 used per face (68 points times 2 coordinates).
            int[] pointArray = new int[1000];
            int[] pointNum = new int[1];
            NativeEngineHolder.getInstance().getFeatureEngine().GetFaceFeature(rgbaMat,pointArray,pointNum);
            faceNum = pointNum[0];
            point = null;
            // keep the face with the largest distance between the eye corners (points 36 and 45)
            for(int i=0; i<faceNum; i++){
                ArrayList<Point> point_item = new ArrayList<Point>(68);
                for(int j=0;j<68;j++){
                    // Face i's landmarks start at index i*136, so point j of face 1 sits at 136 +
                    // 2j and 137 + 2j.
                    point_item.add(new Point(pointArray[j*2+i*68*2],pointArray[j*2+1+i*68*2]));

                }
                if(point==null){
                    point = point_item;
                }else{

                    Point leftPointOfReal = point.get(36);
                    Point rightPointOfReal = point.get(45);

                    float eyeDistanceOfReal = PointMath.distance(leftPointOfReal, rightPointOfReal);
                    Point leftPointOfI = point_item.get(36);
                    Point rightPointOfi = point_item.get(45);
                    float eyeDistanceOfi = PointMath.distance(leftPointOfI, rightPointOfi);

                    // Strictly greater, so on a tie the earlier face is kept.
                    if(eyeDistanceOfi > eyeDistanceOfReal){
                        point.clear();
                        point = point_item;
                    }
                }
            }
        }

        return new FacePointsResult(point, faceNum);
    }

    public void onBitmapReady(Bitmap bitmap) {

    }

    /**
     * Segments the bitmap with the native GrabCut on a new HandlerThread created per call. The
     * call must come from a thread with a Looper, because postHandler2 uses the no-argument
     * Handler constructor. With initMask null, grabcut writes into a fresh array and is passed 1,
     * a point count of 0 and mode 0. Otherwise initMask itself is passed along with the point
     * count and mode, and that same array is what reaches the listener.
     */
    public void runGrabCut(final Bitmap bitmap, final int[] resultMask, final int[] initMask,
                           final List<Point> maskPoints, final int mode) {

        workerThread = new HandlerThread("makeup-pasrse");
        workerThread.start();
        final HandlerThread thread = workerThread;
        final Handler postHandler = new Handler(workerThread.getLooper());

        // Bound to the calling thread's Looper, so results reach the listener on that thread
        // rather than on the worker.
        final Handler postHandler2 = new Handler();

        postHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    onBitmapReady(bitmap);

                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int[] pixels = new int[width * height];

                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                    int[] dst = null;
                    int length = 0;
                    int[] maskPointArray = null;

                    // Flattens points into x,y pairs: [(3,4),(7,8)] becomes [3,4,7,8], and length
                    // becomes 2, the point count rather than the array size.
                    if (maskPoints != null) {
                        length = maskPoints.size();
                        maskPointArray = new int[maskPoints.size() * 2];
                        for (int j = 0; j < maskPointArray.length; j += 2) {
                            maskPointArray[j] = maskPoints.get(j / 2).x;
                            if (j < maskPointArray.length-1) {
                                maskPointArray[j + 1] = maskPoints.get(j / 2).y;
                            }
                        }
                    } else {
                        // Without points, the engine still receives a two-element array, which
                        // Java fills with zeros.
                        maskPointArray = new int[2];
                    }
                    if (initMask == null) {
                        dst = new int[pixels.length];
                        NativeEngineHolder.getInstance().getGrabCutEngine().grabcut(pixels, dst, resultMask, bitmap.getWidth(), bitmap.getHeight(), 1, 0, maskPointArray, 0);

                        postFaceResult(postHandler2, null, dst);
                    } else {
                        dst = initMask;
                        NativeEngineHolder.getInstance().getGrabCutEngine().grabcut(pixels, dst, resultMask, bitmap.getWidth(), bitmap.getHeight(), 0, length, maskPointArray, mode);

                        postFaceResult(postHandler2, null, dst);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Quits the worker whether segmentation succeeds or throws, so each call's
                    // thread ends after its single task. On an exception the trace is printed and
                    // the listener gets nothing.
                    thread.quit();
                }
            }
        });
    }

    /**
     * Returns the model directory path after making sure it holds extracted models for version 7.
     * A stored version below 7 empties the directory first. A version other than 7, or a missing
     * archive, triggers copying that archive from assets/modle and extracting it in place. The
     * version is stored only after both archives are handled. An IOException is swallowed and
     * leaves the old version, so the next call tries again; the path is returned either way.
     */
    public String getModelDir() {
        String modle_path = context.getFilesDir().getAbsolutePath();
        String model_dir = modle_path + "/modle";
        File file = new File(model_dir);
        if (!file.isDirectory()) {
            file.mkdirs();
        }

        // On first run this reads -1, so the directory is emptied, both archives are copied and
        // extracted, and 7 is saved. Later calls that see 7 with both archives present copy
        // nothing.
        int model_version = RateUsPrefs.getIntPref(context, "makeup_version", -1);

        if(model_version < 7 && file.listFiles()!=null){
            File[] tempList = file.listFiles();
            for(File model : tempList){

                model.delete();
            }
        }

        try {
            String[] models = new String[]{
                    "openface.7z",
                    "modledata.7z"
            };

            for (String modelName : models) {
                File modelFile = new File(model_dir + "/" + modelName);
                // Once the version is 7, only a missing archive file is copied again; the
                // extracted contents are not checked.
                if (!modelFile.exists() || model_version != 7) {

                    InputStream in = context.getAssets().open("modle/" + modelName);
                    try {
                        FileOutputStream out = new FileOutputStream(model_dir + "/" + modelName);
                        try {
                            byte[] buff = new byte[1024];
                            int read = 0;
                            while ((read = in.read(buff)) != -1) {
                                out.write(buff, 0, read);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }

                    if (modelFile.getAbsolutePath().contains(".7z")) {

                        extractArchive(model_dir + File.separator + modelName, model_dir + File.separator);
                    }
                }
            }

            if(model_version != 7){

                RateUsPrefs.putIntPref(context, "makeup_version", 7);
            }
        } catch (IOException e) {
        }
        return model_dir;
    }

    private void extractArchive(String sourcePath, String destPath) {
        AndUn7z.un7zip(sourcePath, destPath, false, true);
    }

    /**
     * Runs getModelDir on a Bolts background thread and drops both its result and any exception,
     * so callers get no signal of completion.
     */
    public void prepareModelsAsync() {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {

                    getModelDir();
                } catch (Exception ignore) { }

                return null;
            }
        });
    }
}
