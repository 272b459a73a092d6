/*
 * Defines a greenDAO schema, version 1, that holds the two download tables, plus the open helpers
 * that create it. On a new database CreateOpenHelper.onCreate creates both tables. When the stored
 * version differs, DropAllOpenHelper drops and recreates them, which discards every stored row.
 * The master's constructor registers both DAO classes so their configs land in daoConfigMap, which
 * each new session clones.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bramerix.downloadlib.dao.VGDownloadPackageDao;
import com.bramerix.downloadlib.dao.VoiceDownLoadItemDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadDaoMaster extends AbstractDaoMaster {
    public static void createAllTables(Database db, boolean ifNotExists) {
        VGDownloadPackageDao.createTable(db, ifNotExists);
        VoiceDownLoadItemDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        VGDownloadPackageDao.dropTable(db, ifExists);
        VoiceDownLoadItemDao.dropTable(db, ifExists);
    }

    public static abstract class CreateOpenHelper extends DatabaseOpenHelper {
        public CreateOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Schema version 1, the same number the master passes to its base class. Raising it
            // makes existing databases go through onUpgrade.
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // ifNotExists is false because this runs either on a new database or on one whose
            // tables onUpgrade has just dropped.
            createAllTables(db, false);
        }
    }

    public static class DropAllOpenHelper extends CreateOpenHelper {
        public DropAllOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true, so the drop does not fail when a table is missing. All download
            // records are lost before onCreate rebuilds the empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DownloadDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DownloadDaoMaster(Database db) {
        super(db, 1);
        // Each DAO class must be registered here, or the session constructor finds no config for
        // it in daoConfigMap.
        registerDaoClass(VGDownloadPackageDao.class);
        registerDaoClass(VoiceDownLoadItemDao.class);
    }

    public DownloadDaoSession newSession() {
        return new DownloadDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DownloadDaoSession newSession(IdentityScopeType type) {
        return new DownloadDaoSession(db, type, daoConfigMap);
    }
}
