package com.fennomex.camera.lite.square.dao;

import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.bean.Mission;

import brimeren.byi;
import brimeren.byk;
import brimeren.byt;
import brimeren.bzd;
import brimeren.bze;

import java.util.Map;

public class SquareDaoSession extends byk {

    private final bze missionScope;
    private final bze artifactScope;

    private final MissionDao missionDao;
    private final ArtifactDao artifactDao;

    public SquareDaoSession(byt db, bzd type,
            Map<Class<? extends byi<?, ?>>, bze> daoConfigMap) {
        super(db);

        // Each DAO's config is looked up by its class, so a DAO not registered in SquareDaoMaster
        // yields null here and fails on the call.
        missionScope = daoConfigMap.get(MissionDao.class).a();
        missionScope.a(type);
        artifactScope = daoConfigMap.get(ArtifactDao.class).a();
        artifactScope.a(type);

        missionDao = new MissionDao(missionScope, this);
        artifactDao = new ArtifactDao(artifactScope, this);

        // Maps each entity class to its DAO for calls made on the session by entity type.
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
