package brimeren;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The store database: downloaded or unlocked materials by material id, and the categories and
 * groups seen in store lists by the category they belong to.
 */
public final class MaterialDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "store_material.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_MATERIAL = "material";
    private static final String TABLE_GROUP = "material_group";

    private static MaterialDatabase instance;
    private final Context appContext;

    private MaterialDatabase(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * One helper per application; a new application (as in a fresh process) opens its own.
     */
    private static synchronized MaterialDatabase get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new MaterialDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_MATERIAL + " ("
                + "material_id TEXT PRIMARY KEY, topic_id INTEGER, title TEXT, author TEXT, description TEXT, "
                + "banner_url TEXT, preview_url TEXT, origin_url TEXT, classify_id INTEGER, classify_name TEXT, "
                + "sticker_type INTEGER, file_path TEXT, update_time INTEGER, is_unlock INTEGER, origin_id TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GROUP + " ("
                + "group_id INTEGER, resource_type INTEGER, name TEXT, icon_url TEXT, banner_url TEXT, "
                + "author TEXT, update_time INTEGER, PRIMARY KEY (group_id, resource_type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored row of a material, or null. */
    public static MaterialDbBean queryMaterial(Context context, String materialId) {
        if (materialId == null) {
            return null;
        }
        try (Cursor c = get(context).getReadableDatabase().query(TABLE_MATERIAL, null,
                "material_id = ?", new String[]{materialId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            MaterialDbBean bean = new MaterialDbBean();
            bean.materialId = c.getString(c.getColumnIndexOrThrow("material_id"));
            bean.topicId = c.getLong(c.getColumnIndexOrThrow("topic_id"));
            bean.title = c.getString(c.getColumnIndexOrThrow("title"));
            bean.author = c.getString(c.getColumnIndexOrThrow("author"));
            bean.description = c.getString(c.getColumnIndexOrThrow("description"));
            bean.bannerUrl = c.getString(c.getColumnIndexOrThrow("banner_url"));
            bean.previewUrl = c.getString(c.getColumnIndexOrThrow("preview_url"));
            bean.originUrl = c.getString(c.getColumnIndexOrThrow("origin_url"));
            bean.classifyId = c.getLong(c.getColumnIndexOrThrow("classify_id"));
            bean.classifyName = c.getString(c.getColumnIndexOrThrow("classify_name"));
            bean.stickerType = c.getInt(c.getColumnIndexOrThrow("sticker_type"));
            bean.filePath = c.getString(c.getColumnIndexOrThrow("file_path"));
            bean.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
            bean.isUnLock = c.getInt(c.getColumnIndexOrThrow("is_unlock")) != 0;
            bean.originId = c.getString(c.getColumnIndexOrThrow("origin_id"));
            return bean;
        }
    }

    /** Stores a material, replacing the row with the same material id. */
    public static void saveMaterial(Context context, MaterialDbBean bean) {
        ContentValues values = new ContentValues();
        values.put("material_id", bean.materialId);
        values.put("topic_id", bean.topicId);
        values.put("title", bean.title);
        values.put("author", bean.author);
        values.put("description", bean.description);
        values.put("banner_url", bean.bannerUrl);
        values.put("preview_url", bean.previewUrl);
        values.put("origin_url", bean.originUrl);
        values.put("classify_id", bean.classifyId);
        values.put("classify_name", bean.classifyName);
        values.put("sticker_type", bean.stickerType);
        values.put("file_path", bean.filePath);
        values.put("update_time", bean.updateTime);
        values.put("is_unlock", bean.isUnLock ? 1 : 0);
        values.put("origin_id", bean.originId);
        get(context).getWritableDatabase().insertWithOnConflict(TABLE_MATERIAL, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored groups of one category, oldest first. */
    public static List<MaterialGroupDbBean> queryGroups(Context context, long resourceType) {
        List<MaterialGroupDbBean> list = new ArrayList<>();
        try (Cursor c = get(context).getReadableDatabase().query(TABLE_GROUP, null,
                "resource_type = ?", new String[]{String.valueOf(resourceType)}, null, null, "rowid")) {
            while (c.moveToNext()) {
                MaterialGroupDbBean bean = new MaterialGroupDbBean();
                bean.groupId = c.getLong(c.getColumnIndexOrThrow("group_id"));
                bean.resourceType = c.getLong(c.getColumnIndexOrThrow("resource_type"));
                bean.name = c.getString(c.getColumnIndexOrThrow("name"));
                bean.iconUrl = c.getString(c.getColumnIndexOrThrow("icon_url"));
                bean.bannerUrl = c.getString(c.getColumnIndexOrThrow("banner_url"));
                bean.author = c.getString(c.getColumnIndexOrThrow("author"));
                bean.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
                list.add(bean);
            }
        }
        return list;
    }

    /** Updates a stored group (update) or adds a new one. */
    public static void saveGroup(Context context, MaterialGroupDbBean bean, boolean update) {
        ContentValues values = new ContentValues();
        values.put("group_id", bean.groupId);
        values.put("resource_type", bean.resourceType);
        values.put("name", bean.name);
        values.put("icon_url", bean.iconUrl);
        values.put("banner_url", bean.bannerUrl);
        values.put("author", bean.author);
        values.put("update_time", bean.updateTime);
        SQLiteDatabase db = get(context).getWritableDatabase();
        if (update) {
            db.update(TABLE_GROUP, values, "group_id = ? AND resource_type = ?",
                    new String[]{String.valueOf(bean.groupId), String.valueOf(bean.resourceType)});
        } else {
            db.insertWithOnConflict(TABLE_GROUP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
