/*
 * Owns schema version 1 of this database. The constructor registers the Mission and Artifact DAO
 * classes so their configs land in daoConfigMap, and each session built here receives that map.
 * openSession is the one-call entry point: it opens a writable database through
 * UpgradingOpenHelper, which creates both tables on first open. On any version change, that helper
 * drops and recreates both tables, discarding all stored rows.
 */
package com.fennomex.camera.lite.square.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class SquareDaoMaster extends AbstractDaoMaster {

    /**
     * Raising this makes existing databases run UpgradingOpenHelper.onUpgrade, which drops all
     * data.
     */
    public static final int SCHEMA_VERSION = 1;

    @Override
    public AbstractDaoSession newSession() {
        return createDefaultSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType scope) {
        return createSessionWithScope(scope);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        MissionDao.createTable(db, ifNotExists);
        ArtifactDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        MissionDao.dropTable(db, ifExists);
        ArtifactDao.dropTable(db, ifExists);
    }

    /**
     * Each call opens a new helper and database and returns a session with Session identity scope;
     * name is the database file name.
     */
    public static SquareDaoSession openSession(Context context, String name) {
        Database db = new UpgradingOpenHelper(context, name).getWritableDb();
        return new SquareDaoMaster(db).createDefaultSession();
    }

    public SquareDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MissionDao.class);
        registerDaoClass(ArtifactDao.class);
    }

    public SquareDaoSession createDefaultSession() {
        return new SquareDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    
    public SquareDaoSession createSessionWithScope(IdentityScopeType scope) {
      return new SquareDaoSession(db, scope, daoConfigMap);
    }

    /**
     * Leaves onUpgrade to subclasses. onCreate runs only for a new database, so tables are created
     * without IF NOT EXISTS.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public static class UpgradingOpenHelper extends OpenHelper {

        public UpgradingOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing if a table is already missing; onCreate
            // then rebuilds the current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
