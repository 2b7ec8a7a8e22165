/*
 * Maps Mission objects to rows of the SQLite table mission and back, for greenDAO's AbstractDao,
 * which drives every call here. Writes go through createTable's 25-column schema and a bindValues
 * overload that fills statement parameters 1 to 25 in column order. Reads go through readKey and
 * readEntity, which take the same columns starting at a cursor offset. After an insert the row id
 * is copied into the entity, and the Properties constants describe each column for query building.
 * Column order, bind indexes, cursor offsets and Property ordinals must all agree.
 */
package com.fennomex.camera.lite.square.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fennomex.camera.lite.square.bean.Mission;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by the nullable Long _id column, not by the remote id the entity also carries; a Mission
 * whose _id is null counts as not yet stored.
 */
public class MissionDao extends AbstractDao<Mission, Long> {

    /**
     * Must match the quoted table name written by hand into createTable, dropTable and the index
     * statement, which do not read this constant.
     */
    public static final String TABLENAME = "mission";


    /**
     * The DaoConfig holds this DAO's column metadata and identity scope; SquareDaoSession passes
     * in its own clone, so caches are not shared across sessions.
     */
    public MissionDao(DaoConfig config, SquareDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the table and its REMOTE_ID index. With ifNotExists true, both statements get IF NOT
     * EXISTS, so calling it on a database that already has them does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns appear in the order used by bindValues (index 1 to 25) and readEntity (offset 0
        // to 24); adding or reordering a column here means updating both, plus Properties.
        // Primitive entity fields map to NOT NULL columns and object fields to nullable ones, and
        // the boolean JOIN_AFTER_END is stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"mission\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"REMOTE_ID\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"DESC\" TEXT," +
                "\"BEGIN_TIME\" INTEGER NOT NULL ," +
                "\"END_TIME\" INTEGER NOT NULL ," +
                "\"STATE\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"THUMBNAIL_URL\" TEXT," +
                "\"HIGH_DENSITY_URL\" TEXT," +
                "\"W_H_RATIO\" REAL NOT NULL ," +
                "\"SHARE_URL\" TEXT," +
                "\"TUTORIAL_LINK\" TEXT," +
                "\"JOIN_NUM\" INTEGER NOT NULL ," +
                "\"JOIN_AFTER_END\" INTEGER NOT NULL ," +
                "\"MATERIAL_MAIN_CLASS\" INTEGER NOT NULL ," +
                "\"MATERIAL_SUB_CLASS\" INTEGER NOT NULL ," +
                "\"MATERIAL_SPECIAL_SUBJECT\" INTEGER NOT NULL ," +
                "\"MATERIAL_SS_NAME\" TEXT," +
                "\"MATERIAL_DESC\" TEXT," +
                "\"MATERIALS_JSON\" TEXT," +
                "\"AWARD_TITLE\" TEXT," +
                "\"AWARD_DESC\" TEXT," +
                "\"AWARDS_JSON\" TEXT," +
                "\"WIN_ARTS_JSON\" TEXT);");
        // Lets queries that filter on REMOTE_ID use an index instead of scanning every row.
        db.execSQL("CREATE INDEX " + constraint + "idx_mis_r_id ON \"mission\""
                + " (\"REMOTE_ID\" ASC);");
    }

    /**
     * SQLite removes a table's indexes along with it, so idx_mis_r_id needs no separate drop; with
     * ifExists false, a missing table makes the statement fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mission\"";
        db.execSQL(sql);
    }

    /**
     * Fills an Android SQLiteStatement for insert or update. Each field's parameter index is its
     * Properties ordinal plus one; for example, WhRatio has ordinal 10 and is bound at 11.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Mission entity) {
        // A statement may be reused across entities, and a null string field is simply left
        // unbound. Only a cleared slot reads as SQL NULL rather than as the previous entity's
        // value.
        stmt.clearBindings();

        // A null _id leaves parameter 1 as NULL, so the INTEGER PRIMARY KEY AUTOINCREMENT column
        // assigns the next row id on insert.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // getId holds the remote id and goes to REMOTE_ID, not to the _id key.
        stmt.bindLong(2, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
        stmt.bindLong(5, entity.getBeginTime());
        stmt.bindLong(6, entity.getEndTime());
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getType());

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(9, thumbnailUrl);
        }

        String highDensityUrl = entity.getHighDensityUrl();
        if (highDensityUrl != null) {
            stmt.bindString(10, highDensityUrl);
        }
        // whRatio is a primitive double, so it is always bound, matching the REAL NOT NULL column.
        stmt.bindDouble(11, entity.getWhRatio());

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(12, shareUrl);
        }

        String tutorialLink = entity.getTutorialLink();
        if (tutorialLink != null) {
            stmt.bindString(13, tutorialLink);
        }
        stmt.bindLong(14, entity.getJoinNum());
        // Booleans become 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(15, entity.getJoinAfterEnd() ? 1L: 0L);
        stmt.bindLong(16, entity.getMaterialMainClass());
        stmt.bindLong(17, entity.getMaterialSubClass());
        stmt.bindLong(18, entity.getMaterialSpecialSubject());

        String materialSSName = entity.getMaterialSSName();
        if (materialSSName != null) {
            stmt.bindString(19, materialSSName);
        }

        String materialDesc = entity.getMaterialDesc();
        if (materialDesc != null) {
            stmt.bindString(20, materialDesc);
        }

        String materialsJson = entity.getMaterialsJson();
        if (materialsJson != null) {
            stmt.bindString(21, materialsJson);
        }

        String awardTitle = entity.getAwardTitle();
        if (awardTitle != null) {
            stmt.bindString(22, awardTitle);
        }

        String awardDesc = entity.getAwardDesc();
        if (awardDesc != null) {
            stmt.bindString(23, awardDesc);
        }

        String awardsJson = entity.getAwardsJson();
        if (awardsJson != null) {
            stmt.bindString(24, awardsJson);
        }

        String winArtsJson = entity.getWinArtsJson();
        if (winArtsJson != null) {
            stmt.bindString(25, winArtsJson);
        }
    }

    /**
     * Same mapping as the SQLiteStatement overload, but for greenDAO's Database abstraction. A
     * change to one overload must be repeated in the other, or the two write paths will store
     * different columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Mission entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
        stmt.bindLong(5, entity.getBeginTime());
        stmt.bindLong(6, entity.getEndTime());
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getType());

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(9, thumbnailUrl);
        }

        String highDensityUrl = entity.getHighDensityUrl();
        if (highDensityUrl != null) {
            stmt.bindString(10, highDensityUrl);
        }
        stmt.bindDouble(11, entity.getWhRatio());

        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(12, shareUrl);
        }

        String tutorialLink = entity.getTutorialLink();
        if (tutorialLink != null) {
            stmt.bindString(13, tutorialLink);
        }
        stmt.bindLong(14, entity.getJoinNum());
        stmt.bindLong(15, entity.getJoinAfterEnd() ? 1L: 0L);
        stmt.bindLong(16, entity.getMaterialMainClass());
        stmt.bindLong(17, entity.getMaterialSubClass());
        stmt.bindLong(18, entity.getMaterialSpecialSubject());

        String materialSSName = entity.getMaterialSSName();
        if (materialSSName != null) {
            stmt.bindString(19, materialSSName);
        }

        String materialDesc = entity.getMaterialDesc();
        if (materialDesc != null) {
            stmt.bindString(20, materialDesc);
        }

        String materialsJson = entity.getMaterialsJson();
        if (materialsJson != null) {
            stmt.bindString(21, materialsJson);
        }

        String awardTitle = entity.getAwardTitle();
        if (awardTitle != null) {
            stmt.bindString(22, awardTitle);
        }

        String awardDesc = entity.getAwardDesc();
        if (awardDesc != null) {
            stmt.bindString(23, awardDesc);
        }

        String awardsJson = entity.getAwardsJson();
        if (awardsJson != null) {
            stmt.bindString(24, awardsJson);
        }

        String winArtsJson = entity.getWinArtsJson();
        if (winArtsJson != null) {
            stmt.bindString(25, winArtsJson);
        }
    }

    /**
     * Reads only the key column at offset + 0; a NULL column yields null rather than 0, so a
     * missing key is not mistaken for row 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Mission from 25 consecutive cursor columns beginning at offset, which can be
     * nonzero when the mission columns follow other columns in a joined query. Nullable text
     * columns are checked with isNull so that NULL becomes null, while NOT NULL numeric columns
     * are read directly. Offset + 14 is read as a short and compared with 0 to rebuild the
     * boolean.
     */
    @Override
    public Mission readEntity(Cursor cursor, int offset) {
        Mission entity = new Mission(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getLong(offset + 4),
                cursor.getLong(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getInt(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.getDouble(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.getLong(offset + 13),
                cursor.getShort(offset + 14) != 0,
                cursor.getLong(offset + 15),
                cursor.getLong(offset + 16),
                cursor.getLong(offset + 17),
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24)
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing Mission from the cursor, in the same column order, so
     * greenDAO can refresh an object already held in memory instead of allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, Mission entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBeginTime(cursor.getLong(offset + 4));
        entity.setEndTime(cursor.getLong(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setThumbnailUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHighDensityUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWhRatio(cursor.getDouble(offset + 10));
        entity.setShareUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTutorialLink(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setJoinNum(cursor.getLong(offset + 13));
        entity.setJoinAfterEnd(cursor.getShort(offset + 14) != 0);
        entity.setMaterialMainClass(cursor.getLong(offset + 15));
        entity.setMaterialSubClass(cursor.getLong(offset + 16));
        entity.setMaterialSpecialSubject(cursor.getLong(offset + 17));
        entity.setMaterialSSName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMaterialDesc(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setMaterialsJson(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAwardTitle(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setAwardDesc(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAwardsJson(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setWinArtsJson(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
    }

    /**
     * Runs after an insert. For an INTEGER PRIMARY KEY column, SQLite's row id equals the _id
     * value, so it is written back into the entity and returned as the key for the identity scope.
     */
    @Override
    protected final Long updateKeyAfterInsert(Mission entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(Mission entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * True only when _id is set, which greenDAO uses, for example in save, to choose between an
     * update and an insert.
     */
    @Override
    public boolean hasKey(Mission entity) {
        return entity.get_id() != null;
    }

    /**
     * Tells greenDAO that Mission objects are mutable, so it may write the new row id back into
     * them after inserts.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Column descriptors for building queries. Each Property's ordinal equals its readEntity
     * offset and is one less than its bind index, and its last argument is the SQL column name.
     */
    public static class Properties {
        /**
         * Id is the local _id and is the only property flagged as primary key; the entity's own
         * field named id is exposed as RemoteId instead.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property RemoteId = new Property(1, long.class, "id", false, "REMOTE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property BeginTime = new Property(4, long.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(5, long.class, "endTime", false, "END_TIME");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property ThumbnailUrl = new Property(8, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property HighDensityUrl = new Property(9, String.class, "highDensityUrl", false, "HIGH_DENSITY_URL");
        public final static Property WhRatio = new Property(10, double.class, "whRatio", false, "W_H_RATIO");
        public final static Property ShareUrl = new Property(11, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property TutorialLink = new Property(12, String.class, "tutorialLink", false, "TUTORIAL_LINK");
        public final static Property JoinNum = new Property(13, long.class, "joinNum", false, "JOIN_NUM");
        /**
         * Declared boolean although the column is INTEGER; the 1/0 conversion happens in
         * bindValues and readEntity.
         */
        public final static Property JoinAfterEnd = new Property(14, boolean.class, "joinAfterEnd", false, "JOIN_AFTER_END");
        public final static Property MaterialMainClass = new Property(15, long.class, "materialMainClass", false, "MATERIAL_MAIN_CLASS");
        public final static Property MaterialSubClass = new Property(16, long.class, "materialSubClass", false, "MATERIAL_SUB_CLASS");
        public final static Property MaterialSpecialSubject = new Property(17, long.class, "materialSpecialSubject", false, "MATERIAL_SPECIAL_SUBJECT");
        public final static Property MaterialSsName = new Property(18, String.class, "materialSSName", false, "MATERIAL_SS_NAME");
        public final static Property MaterialDesc = new Property(19, String.class, "materialDesc", false, "MATERIAL_DESC");
        public final static Property MaterialsJson = new Property(20, String.class, "materialsJson", false, "MATERIALS_JSON");
        public final static Property AwardTitle = new Property(21, String.class, "awardTitle", false, "AWARD_TITLE");
        public final static Property AwardDesc = new Property(22, String.class, "awardDesc", false, "AWARD_DESC");
        public final static Property AwardsJson = new Property(23, String.class, "awardsJson", false, "AWARDS_JSON");
        public final static Property WinArtsJson = new Property(24, String.class, "winArtsJson", false, "WIN_ARTS_JSON");
    }

}
