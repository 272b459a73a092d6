/*
 * Keeps one process-wide greenDAO session for the download tables. It is opened lazily by the
 * first getSession call, which must come after init has stored the application context.
 */
package unnamed;

import android.content.Context;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoHolder {

    private static Context appContext;

    private static DownloadDaoMaster daoMaster;
    private static DownloadDaoSession session;

    public static void init(Context context) {
        // Storing the application context rather than the given one keeps this static field from
        // holding on to an activity.
        appContext = context.getApplicationContext();
    }

    public static DownloadDaoSession getSession(String dbName) {
        if (appContext == null) {
            throw new RuntimeException("init first");
        }

        // Only the first call opens the database, so later calls ignore their dbName and return
        // the same session.
        if (daoMaster == null) {
            //Context context = 上下文,DB_Name = 数据库名字,null = 游标工厂,正常使用传入null即可
            DownloadDaoMaster.CreateOpenHelper openHelper = new DownloadDaoMaster.DropAllOpenHelper(appContext, dbName, null);

            //Open the database for writing
            daoMaster = new DownloadDaoMaster(openHelper.getWritableDatabase());
            // IdentityScopeType.None turns off greenDAO's entity cache, so each load builds fresh
            // objects.
            session = daoMaster.newSession(IdentityScopeType.None);
        }

        return session;
    }
}
