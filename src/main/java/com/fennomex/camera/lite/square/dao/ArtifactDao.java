package com.fennomex.camera.lite.square.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fennomex.camera.lite.square.bean.Artifact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the "artifact" table, the cached page of the square's home moments. The key is the Long
 * _id, which stays null until the row is inserted; the server id goes to REMOTE_ID. Author,
 * mission and likers are stored as their JSON text (Artifact.parseArtifactAuthor and the other
 * parse methods rebuild them).
 */
public class ArtifactDao extends AbstractDao<Artifact, Long> {

    public static final String TABLENAME = "artifact";

    public ArtifactDao(DaoConfig config, SquareDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column order matches the bind indices, the cursor offsets and the Properties ordinals.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"artifact\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"REMOTE_ID\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"DESC\" TEXT," +
                "\"THUMBNAIL_URL\" TEXT," +
                "\"HIGH_DENSITY_URL\" TEXT," +
                "\"W_H_RATIO\" REAL NOT NULL ," +
                "\"LIKE_TIMES\" INTEGER NOT NULL ," +
                "\"AUTHOR_JSON\" TEXT," +
                "\"MISSION_JSON\" TEXT," +
                "\"I_LIKE\" INTEGER NOT NULL ," +
                "\"MINE\" INTEGER NOT NULL ," +
                "\"WIN_RANK\" INTEGER NOT NULL ," +
                "\"AWARD_ID\" INTEGER NOT NULL ," +
                "\"LIKE_PEOPLES_JSON\" TEXT);");
        db.execSQL("CREATE INDEX " + constraint + "idx_art_r_id ON \"artifact\""
                + " (\"REMOTE_ID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"artifact\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Artifact entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Artifact entity) {
        // Cleared first so that a null text field is bound as NULL, not left from the last row.
        stmt.clearBindings();
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getId());
        bindText(stmt, 3, entity.getName());
        bindText(stmt, 4, entity.getDesc());
        bindText(stmt, 5, entity.getThumbnailUrl());
        bindText(stmt, 6, entity.getHighDensityUrl());
        stmt.bindDouble(7, entity.getWhRatio());
        stmt.bindLong(8, entity.getLikeTimes());
        bindText(stmt, 9, entity.getAuthorJson());
        bindText(stmt, 10, entity.getMissionJson());
        stmt.bindLong(11, entity.getILike() ? 1L : 0L);
        stmt.bindLong(12, entity.getMine() ? 1L : 0L);
        stmt.bindLong(13, entity.getWinRank());
        stmt.bindLong(14, entity.getAwardId());
        bindText(stmt, 15, entity.getLikePeoplesJson());
    }

    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Artifact readEntity(Cursor cursor, int offset) {
        return new Artifact(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getLong(offset + 1),
                readText(cursor, offset + 2),
                readText(cursor, offset + 3),
                readText(cursor, offset + 4),
                readText(cursor, offset + 5),
                cursor.getDouble(offset + 6),
                cursor.getLong(offset + 7),
                readText(cursor, offset + 8),
                readText(cursor, offset + 9),
                cursor.getShort(offset + 10) != 0,
                cursor.getShort(offset + 11) != 0,
                cursor.getInt(offset + 12),
                cursor.getLong(offset + 13),
                readText(cursor, offset + 14));
    }

    @Override
    public void readEntity(Cursor cursor, Artifact entity, int offset) {
        entity.set_id(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(readText(cursor, offset + 2));
        entity.setDesc(readText(cursor, offset + 3));
        entity.setThumbnailUrl(readText(cursor, offset + 4));
        entity.setHighDensityUrl(readText(cursor, offset + 5));
        entity.setWhRatio(cursor.getDouble(offset + 6));
        entity.setLikeTimes(cursor.getLong(offset + 7));
        entity.setAuthorJson(readText(cursor, offset + 8));
        entity.setMissionJson(readText(cursor, offset + 9));
        entity.setILike(cursor.getShort(offset + 10) != 0);
        entity.setMine(cursor.getShort(offset + 11) != 0);
        entity.setWinRank(cursor.getInt(offset + 12));
        entity.setAwardId(cursor.getLong(offset + 13));
        entity.setLikePeoplesJson(readText(cursor, offset + 14));
    }

    private static String readText(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(Artifact entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Artifact entity) {
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(Artifact entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each first argument is the column's position; the Java field "id" is stored in REMOTE_ID.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property RemoteId = new Property(1, long.class, "id", false, "REMOTE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property ThumbnailUrl = new Property(4, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property HighDensityUrl = new Property(5, String.class, "highDensityUrl", false, "HIGH_DENSITY_URL");
        public final static Property WhRatio = new Property(6, double.class, "whRatio", false, "W_H_RATIO");
        public final static Property LikeTimes = new Property(7, long.class, "likeTimes", false, "LIKE_TIMES");
        public final static Property AuthorJson = new Property(8, String.class, "authorJson", false, "AUTHOR_JSON");
        public final static Property MissionJson = new Property(9, String.class, "missionJson", false, "MISSION_JSON");
        public final static Property ILike = new Property(10, boolean.class, "iLike", false, "I_LIKE");
        public final static Property Mine = new Property(11, boolean.class, "mine", false, "MINE");
        public final static Property WinRank = new Property(12, int.class, "winRank", false, "WIN_RANK");
        public final static Property AwardId = new Property(13, long.class, "awardId", false, "AWARD_ID");
        public final static Property LikePeoplesJson = new Property(14, String.class, "likePeoplesJson", false, "LIKE_PEOPLES_JSON");
    }
}
