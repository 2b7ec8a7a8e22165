package com.fennomex.camera.lite.square.dao;

import android.content.Context;
import android.util.Log;

import brimeren.byj;
import brimeren.byk;
import brimeren.byt;
import brimeren.byu;
import brimeren.bzd;

public class SquareDaoMaster extends byj {

    /**
     * UpgradingOpenHelper reacts to any version change by dropping every table, so raising this
     * number discards stored missions and artifacts instead of migrating them.
     */
    public static final int SCHEMA_VERSION = 1;

    @Override
    public byk newSession() {
        return createDefaultSession();
    }

    @Override
    public byk newSession(bzd scope) {
        return createSessionWithScope(scope);
    }

    public static void createAllTables(byt db, boolean ifNotExists) {
        // A new entity table has to be added here, in dropAllTables and in the constructor's
        // registerDaoClass calls.
        MissionDao.createTable(db, ifNotExists);
        ArtifactDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(byt db, boolean ifExists) {
        MissionDao.dropTable(db, ifExists);
        ArtifactDao.dropTable(db, ifExists);
    }

    public static SquareDaoSession openSession(Context context, String name) {
        // Each call opens a writable database and builds a new master and session.
        byt db = new UpgradingOpenHelper(context, name).getWritableDb();
        return new SquareDaoMaster(db).createDefaultSession();
    }

    public SquareDaoMaster(byt db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MissionDao.class);
        registerDaoClass(ArtifactDao.class);
    }

    public SquareDaoSession createDefaultSession() {
        return new SquareDaoSession(db, bzd.Session, daoConfigMap);
    }

    
    public SquareDaoSession createSessionWithScope(bzd scope) {
      return new SquareDaoSession(db, scope, daoConfigMap);
    }

    public static abstract class OpenHelper extends byu {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(byt db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false, because onCreate runs on a database that has no tables yet; an existing table
            // would make CREATE TABLE fail.
            createAllTables(db, false);
        }
    }

    public static class UpgradingOpenHelper extends OpenHelper {

        public UpgradingOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(byt db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing on tables that are absent; onCreate then
            // rebuilds the schema empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
