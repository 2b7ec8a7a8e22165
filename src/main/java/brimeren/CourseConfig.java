package brimeren;

import android.content.Context;

/**
 * Where the face-swap tutorial page lives, read from face_swap.prop (course_url).
 */
public class CourseConfig extends PropFileStore {

    public CourseConfig(Context context) {
        super(context, "face_swap.prop");
    }

    public String getCourseUrl() {
        return getString("course_url", "");
    }
}
