/*
 * Builds an ordered list of unique, non-empty strings from a JSON array file opened through
 * CloudFileHelper, loading it once in the constructor. Any failure to open, read or parse the file
 * is ignored and leaves the list empty, and the stream is closed whether or not loading succeeds.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShareAppListLoader {
    private List<String> appList;

    public ShareAppListLoader(Context mContext) {
        appList = new ArrayList<>();
        loadFromAssets(mContext);
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up here.
     */
    public List<String> getAppList() {
        return appList;
    }

    private void loadFromAssets(Context mContext) {
        InputStream inputStream = null;
        try {
            inputStream = org.cloud.library.file.CloudFileHelper.openFile(mContext, "camera_share_app_list.json");
            String response = readStream(inputStream);
            JSONArray jsonArray = new JSONArray(response);
            parseAppList(jsonArray);
        } catch (Exception mE) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException mE) {
                }
            }
        }
    }

    private String readStream(InputStream inputStream) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream));
        // Lines are joined with no separator, and reading stops once the reader reports no input
        // ready.
        while (streamReader.ready()) {
            builder.append(streamReader.readLine());
        }
        return builder.toString();
    }

    private void parseAppList(JSONArray jsonArray) {
        if (null == jsonArray) {
            return;
        }
        // A repeated entry keeps its first position and empty strings are skipped; for example,
        // ["a","","a","b"] yields a, b.
        appList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            String item = jsonArray.optString(i);
            if (appList.contains(item)) {
                continue;
            }
            if(TextUtils.isEmpty(item)){
                continue;
            }
            appList.add(item);
        }
    }

}
