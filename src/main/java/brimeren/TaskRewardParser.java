/*
 * Turns a task report upload response into success or failure for the report list it was built
 * with, and returns null in every case.
 */
package brimeren;

import android.content.Context;

import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;
import org.ellalor.credit.entity.TaskReport;

public class TaskRewardParser extends ResponseParser2 {

    @Override
    public Object processRequest(Object o) throws Exception {
        return processRequest((Request) o);
    }

    public TaskRewardParser(Context context, List<TaskReport> tasks) {
        this.tasks = tasks;
        this.context = context;
    }

    Context context;
    List<TaskReport> tasks;

    @Override
    public Request processRequest(Request request) {
        return null;
    }

    @Override
    public String parseResponse(String response) {
        if (response == null || response.isEmpty()) {
            TaskReport.onReportFailed(context, tasks);
            return null;
        }
        try {
            JSONObject obj = new JSONObject(response);
            // A missing error_code defaults to -4112 and, like 0, counts as success. Any other
            // code, an empty body or non-JSON text marks the reports as failed.
            int code = obj.optInt("error_code", -4112);
            if (code == 0 || code == -4112) {
                TaskReport.onReportSucceeded(context, tasks);
            } else {
                TaskReport.onReportFailed(context, tasks);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TaskReport.onReportFailed(context, tasks);
        }
        return null;
    }
}
