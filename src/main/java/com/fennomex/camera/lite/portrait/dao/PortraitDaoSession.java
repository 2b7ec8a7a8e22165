package com.fennomex.camera.lite.portrait.dao;

import brimeren.AbstractDao;
import brimeren.AbstractDaoSession;
import brimeren.DaoConfig;
import brimeren.Database;
import brimeren.IdentityScopeType;
import brimeren.MatchResult;

import java.util.Map;

public class PortraitDaoSession extends AbstractDaoSession {

    private final PortraitBeanDao portraitBeanDao ;

    private final DaoConfig daoConfig ;

    public PortraitDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // This needs PortraitBeanDao registered in the map, as PortraitDaoMaster does. The
        // identity scope is set on the config before the DAO is built from it.
        daoConfig = daoConfigMap.get(PortraitBeanDao.class).a();
        daoConfig.initIdentityScope(type);

        portraitBeanDao = new PortraitBeanDao(daoConfig, this);

        registerDao(MatchResult.class, portraitBeanDao);
    }

    public PortraitBeanDao getPortraitBeanDao() {
        return portraitBeanDao;
    }

}
