/*
 * Gives each session its own copies of the two DAO configs, with the identity scope chosen by the
 * caller, and exposes the two DAOs built on them.
 */
package cn.zhengren.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import cn.zhengren.entity.DownExam;
import cn.zhengren.entity.vediodown;

/**
 * Holds the DAOs of one session (greenDAO style).
 */
public class DaoSession extends AbstractDaoSession {

    private final DownExamDao downExamDao;
    private final vediodownDao vediodownDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that initIdentityScope gives this session its own cache instead
        // of sharing one with other sessions from the same master; for a DAO class the master did
        // not register, get returns null and the clone call throws.
        DaoConfig downExamDaoConfig = daoConfigMap.get(DownExamDao.class).clone();
        downExamDaoConfig.initIdentityScope(type);
        DaoConfig vediodownDaoConfig = daoConfigMap.get(vediodownDao.class).clone();
        vediodownDaoConfig.initIdentityScope(type);

        downExamDao = new DownExamDao(downExamDaoConfig, this);
        vediodownDao = new vediodownDao(vediodownDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the right DAO for a DownExam or vediodown object.
        registerDao(DownExam.class, downExamDao);
        registerDao(vediodown.class, vediodownDao);
    }

    public DownExamDao getDownExamDao() {
        return downExamDao;
    }

    public vediodownDao getVediodownDao() {
        return vediodownDao;
    }
}
