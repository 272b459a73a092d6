/*
 * Gives callers the two download DAOs, bound to one database and one identity scope type. The
 * constructor clones each registered DaoConfig so the identity scope it sets up belongs to this
 * session alone. It then builds the DAOs from those clones and registers them by entity class for
 * greenDAO's generic session methods.
 */
package unnamed;

import com.bramerix.downloadlib.dao.VGDownloadPackageDao;
import com.bramerix.downloadlib.dao.VoiceDownLoadItemDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownloadDaoSession extends AbstractDaoSession {

    private final DaoConfig packageScope;
    private final DaoConfig itemScope;

    private final VGDownloadPackageDao packageDao;
    private final VoiceDownLoadItemDao itemDao;

    public DownloadDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning leaves the master's shared config untouched. If the DAO class was never
        // registered in DownloadDaoMaster, get returns null and this line throws.
        packageScope = daoConfigMap.get(VGDownloadPackageDao.class).clone();
        packageScope.initIdentityScope(type);
        itemScope = daoConfigMap.get(VoiceDownLoadItemDao.class).clone();
        itemScope.initIdentityScope(type);

        packageDao = new VGDownloadPackageDao(packageScope, this);
        itemDao = new VoiceDownLoadItemDao(itemScope, this);
        registerDao(VoiceGuidePackage.class, packageDao);
        // Entities of class PackageFile are handled by VoiceDownLoadItemDao.
        registerDao(PackageFile.class, itemDao);
    }

    public VGDownloadPackageDao getPackageDao() {
        return packageDao;
    }
    public VoiceDownLoadItemDao getItemDao() {
        return itemDao;
    }
}
