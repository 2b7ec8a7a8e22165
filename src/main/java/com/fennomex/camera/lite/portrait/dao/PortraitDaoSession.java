/*
 * Holds one PortraitBeanDao bound to a database and an identity scope, through which app code
 * reads and writes MatchResult rows.
 */
package com.fennomex.camera.lite.portrait.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import brimeren.MatchResult;

import java.util.Map;

public class PortraitDaoSession extends AbstractDaoSession {

    private final PortraitBeanDao portraitBeanDao ;

    private final DaoConfig daoConfig ;

    public PortraitDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The shared config is cloned so each session gets its own identity scope, and cached
        // entities are not shared across sessions.
        daoConfig = daoConfigMap.get(PortraitBeanDao.class).clone();
        daoConfig.initIdentityScope(type);

        portraitBeanDao = new PortraitBeanDao(daoConfig, this);

        // Registering under MatchResult lets the session's generic insert, load and delete calls
        // route entities of that class to this DAO.
        registerDao(MatchResult.class, portraitBeanDao);
    }

    public PortraitBeanDao getPortraitBeanDao() {
        return portraitBeanDao;
    }

}
