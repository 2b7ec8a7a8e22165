/*
 * Maps MatchResult entities to rows of the portrait_bean SQLite table for greenDAO. The schema in
 * createTable, the Properties ordinals, the one-based bind indices and the zero-based cursor
 * offsets all follow one column order: _id, picture_id, picture_path, has_face. greenDAO calls the
 * overridden hooks, and each forwards to a public or final helper that does the work. After an
 * insert, the new row id is written back into the entity.
 */
package com.fennomex.camera.lite.portrait.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import brimeren.MatchResult;
import org.greenrobot.greendao.Property;

public class PortraitBeanDao extends AbstractDao<MatchResult, Long> {

    public static final String TABLENAME = "portrait_bean";

    /**
     * Properties of entity MatchResult.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinals must equal the column positions used when binding and reading.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property pictureId = new Property(1, long.class, "pictureId", false, "picture_id");
        public final static Property picturePath = new Property(2, String.class, "picturePath", false, "picture_path");
        public final static Property hasExistFace = new Property(3, boolean.class, "hasExistFace", false, "has_face");
    }

    public PortraitBeanDao(DaoConfig config, PortraitDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an insert leaves it
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"portrait_bean\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"picture_id\" INTEGER NOT NULL ," + // 1: pictureId
                "\"picture_path\" TEXT," + // 2: picturePath
                "\"has_face\" INTEGER NOT NULL );"); // 3: hasExistFace
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, MatchResult entity) {
        bindEntityToWrapper(stmt, entity);
    }

    protected final void bindEntityToWrapper(DatabaseStatement stmt, MatchResult entity) {
        // Clearing first matters when a statement is reused: a null id or path then binds as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPictureId());

        String picturePath = entity.getPicturePath();
        if (picturePath != null) {
            stmt.bindString(3, picturePath);
        }
        // Booleans are stored as 1 or 0, and reading treats any non-zero value as true.
        stmt.bindLong(4, entity.hasExistFace() ? 1L : 0L);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MatchResult entity) {
        bindEntityToStatement(stmt, entity);
    }

    /**
     * Does the same binding as bindEntityToWrapper, but on the raw Android SQLiteStatement.
     */
    protected final void bindEntityToStatement(SQLiteStatement stmt, MatchResult entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPictureId());

        String picturePath = entity.getPicturePath();
        if (picturePath != null) {
            stmt.bindString(3, picturePath);
        }
        stmt.bindLong(4, entity.hasExistFace() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readKeyValue(cursor, offset);
    }

    public Long readKeyValue(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MatchResult readEntity(Cursor cursor, int offset) {
        return readRow(cursor, offset);
    }

    /**
     * Builds a new entity from the row starting at offset, so the columns can also be read out of
     * a wider cursor. Only id and picturePath may come back null.
     */
    public MatchResult readRow(Cursor cursor, int offset) {
        MatchResult entity = new MatchResult(//
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // pictureId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // picturePath
                cursor.getShort(offset + 3) != 0 // hasExistFace
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MatchResult entity, int offset) {
        readRowInto(cursor, entity, offset);
    }

    /**
     * Refreshes an existing entity in place, using the same column rules as readRow.
     */
    public void readRowInto(Cursor cursor, MatchResult entity, int offset) {
        entity.setId(//
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        entity.setPictureId(cursor.getLong(offset + 1)); // pictureId
        entity.setPicturePath(//
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)); // picturePath
        entity.setHasExistFace(cursor.getShort(offset + 3) != 0); // hasExistFace
    }

    @Override
    protected Long updateKeyAfterInsert(MatchResult entity, long rowId) {
        return updateKey(entity, rowId);
    }

    /**
     * For example, an insert that SQLite gives rowid 42 sets the entity's id to 42, so a later
     * update or delete can find that row.
     */
    protected final Long updateKey(MatchResult entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MatchResult entity) {
        return getId(entity);
    }

    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    public Long getId(MatchResult entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MatchResult entity) {
        return hasId(entity);
    }

    /**
     * Unlike getId, this reads the id without a null check on the entity.
     */
    public boolean hasId(MatchResult entity) {
        return null != entity.getId();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh entities through this DAO.
        return true;
    }

}
