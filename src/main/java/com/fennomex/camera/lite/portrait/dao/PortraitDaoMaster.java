/*
 * Sets up the version 1 greenDAO schema, which holds only the portrait_bean table, and hands out
 * sessions over it. The constructor registers PortraitBeanDao so that its DaoConfig sits in
 * daoConfigMap. Every session created here receives that map and builds its own DAO from it.
 * OpenHelper creates the table when Android first creates the database.
 */
package com.fennomex.camera.lite.portrait.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.database.StandardDatabase;

public class PortraitDaoMaster extends AbstractDaoMaster {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        PortraitBeanDao.createTable(db, ifNotExists);
    }


    /**
     * Abstract, so a concrete subclass supplies the rest of the open-helper behaviour. The version
     * 1 passed here must match the one given to the master.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // Passing false omits IF NOT EXISTS, since onCreate runs only when the database is
            // new.
            createTable(db, false);
        }
    }


    public PortraitDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public PortraitDaoMaster(Database db) {
        super(db, 1);
        registerDaoClass(PortraitBeanDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        return createSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }

    /**
     * Creates a new database session in the {@link IdentityScopeType#Session} scope.
     */
    public PortraitDaoSession createSession() {
        // In Session scope, a session returns the same entity object for the same key for as long
        // as it lives.
        return new PortraitDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Creates a new database session in the provided scope.
     */
    public PortraitDaoSession createSession(IdentityScopeType type) {
        return new PortraitDaoSession(db, type, daoConfigMap);
    }

}
