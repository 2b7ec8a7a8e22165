/*
 * Holds one MissionDao and one ArtifactDao per session, each built from its own copy of the
 * master's config, so entity caching follows the scope type chosen for this session. Both DAOs are
 * also registered by entity class, which lets generic session calls find the right DAO.
 */
package com.fennomex.camera.lite.square.dao;

import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.bean.Mission;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class SquareDaoSession extends AbstractDaoSession {

    private final DaoConfig missionScope;
    private final DaoConfig artifactScope;

    private final MissionDao missionDao;
    private final ArtifactDao artifactDao;

    public SquareDaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache separate from other sessions that share the
        // same config map.
        missionScope = daoConfigMap.get(MissionDao.class).clone();
        missionScope.initIdentityScope(type);
        artifactScope = daoConfigMap.get(ArtifactDao.class).clone();
        artifactScope.initIdentityScope(type);

        missionDao = new MissionDao(missionScope, this);
        artifactDao = new ArtifactDao(artifactScope, this);

        registerDao(Mission.class, missionDao);
        registerDao(Artifact.class, artifactDao);
    }
    
    public MissionDao getMissionDao() {
        return missionDao;
    }

    public ArtifactDao getArtifactDao() {
        return artifactDao;
    }

}
