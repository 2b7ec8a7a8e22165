package org.ellalor.credit.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.ellalor.credit.dao.CreditDBProvider;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A credit-centre task as the task list sends it, kept in the credit database (table of code
 * TASKS). completeState 2 means done; taskType 8888 is a red packet; auto 1 means it completes
 * without the user.
 */
public class CreditTaskModel implements Parcelable {
    public int taskId;
    public String title;
    public String cashSymbol;
    public int taskType;
    public int currency;
    public int completeState;
    public int auto;
    public long credit;

    public CreditTaskModel() {
    }

    /** Null for a null object or one without task_id. */
    public static CreditTaskModel parse(JSONObject json) {
        if (json == null || !json.has("task_id")) {
            return null;
        }
        CreditTaskModel model = new CreditTaskModel();
        model.taskId = json.optInt("task_id");
        model.title = json.optString("title", null);
        model.cashSymbol = json.optString("cash_symbol", null);
        model.taskType = json.optInt("task_type");
        model.currency = json.optInt("currency");
        model.completeState = json.optInt("complete_state");
        model.auto = json.optInt("auto");
        model.credit = json.optLong("credit");
        return model;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("task_id", taskId).put("title", title).put("cash_symbol", cashSymbol)
                .put("task_type", taskType).put("currency", currency).put("complete_state", completeState)
                .put("auto", auto).put("credit", credit);
    }

    /** Stores the task, replacing any earlier copy. */
    public void persist(Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(CreditDBProvider.COLUMN_ID, String.valueOf(taskId));
            values.put(CreditDBProvider.COLUMN_VALUE, toJson().toString());
            context.getContentResolver().insert(CreditDBProvider.getContentUri(context, CreditDBProvider.TASKS), values);
        } catch (JSONException ignored) {
        }
    }

    public static void updateTask(Context context, CreditTaskModel model) {
        if (model != null) {
            model.persist(context);
        }
    }

    /** The stored task, or an empty one with the id when it is not stored. */
    public static CreditTaskModel loadTaskById(Context context, int taskId) {
        try (Cursor cursor = context.getContentResolver().query(
                CreditDBProvider.getContentUri(context, CreditDBProvider.TASKS), null,
                CreditDBProvider.COLUMN_ID + "=?", new String[]{String.valueOf(taskId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                CreditTaskModel model = parse(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow(CreditDBProvider.COLUMN_VALUE))));
                if (model != null) {
                    return model;
                }
            }
        } catch (JSONException ignored) {
        }
        CreditTaskModel empty = new CreditTaskModel();
        empty.taskId = taskId;
        return empty;
    }

    /** Deletes the stored tasks that the list no longer has. */
    public static void delNotInTasks(Context context, List<CreditTaskModel> keep) {
        List<String> ids = new ArrayList<>();
        for (CreditTaskModel model : keep) {
            ids.add(String.valueOf(model.taskId));
        }
        StringBuilder where = new StringBuilder(CreditDBProvider.COLUMN_ID + " NOT IN (");
        for (int i = 0; i < ids.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(")");
        context.getContentResolver().delete(CreditDBProvider.getContentUri(context, CreditDBProvider.TASKS),
                ids.isEmpty() ? null : where.toString(), ids.isEmpty() ? null : ids.toArray(new String[0]));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeString(title);
        dest.writeString(cashSymbol);
        dest.writeInt(taskType);
        dest.writeInt(currency);
        dest.writeInt(completeState);
        dest.writeInt(auto);
        dest.writeLong(credit);
    }

    public static final Creator<CreditTaskModel> CREATOR = new Creator<CreditTaskModel>() {
        @Override
        public CreditTaskModel createFromParcel(Parcel in) {
            CreditTaskModel model = new CreditTaskModel();
            model.taskId = in.readInt();
            model.title = in.readString();
            model.cashSymbol = in.readString();
            model.taskType = in.readInt();
            model.currency = in.readInt();
            model.completeState = in.readInt();
            model.auto = in.readInt();
            model.credit = in.readLong();
            return model;
        }

        @Override
        public CreditTaskModel[] newArray(int size) {
            return new CreditTaskModel[size];
        }
    };

    @Override
    public String toString() {
        return TextUtils.isEmpty(title) ? "task " + taskId : title;
    }
}
