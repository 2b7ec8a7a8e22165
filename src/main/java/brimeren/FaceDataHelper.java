package brimeren;

import android.graphics.Bitmap;
import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Face points in and out of a template's face_info.json, which reads
 * {"points": [[x0, y0], [x1, y1], ...]} in the pixels of the template image.
 */
public final class FaceDataHelper {
    public static final FaceDataHelper INSTANCE = new FaceDataHelper();

    private FaceDataHelper() {
    }

    /** The detector's points as float points, in the same order. */
    public final ArrayList<Point2D> toFacePoints(List<Point> points) {
        ArrayList<Point2D> result = new ArrayList<>(points.size());
        for (Point point : points) {
            result.add(new Point2D(point.x, point.y));
        }
        return result;
    }

    /** The points of a face_info.json text; null when it lists none. */
    public final List<Point2D> parseFacePoints(String json) throws JSONException {
        JSONArray array = new JSONObject(json).optJSONArray("points");
        if (array == null || array.length() == 0) {
            return null;
        }
        List<Point2D> points = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONArray point = array.getJSONArray(i);
            points.add(new Point2D((float) point.getDouble(0), (float) point.getDouble(1)));
        }
        return points;
    }

    /** The face_info.json text for the detector's points. */
    public final String toJson(List<Point> points) throws JSONException {
        JSONArray array = new JSONArray();
        for (Point point : points) {
            array.put(new JSONArray().put(point.x).put(point.y));
        }
        return new JSONObject().put("points", array).toString();
    }

    /** An ARGB_8888 copy of a merge result, which the caller may then recycle. */
    public final Bitmap convertBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
