/*
 * Runs two start-up steps in a fixed order: the language check first, then handing the application
 * to DaoHolder.init.
 */
package unnamed;

import android.app.Application;

/**
 * Start-up work run from TApplication's set-up thread, after LanguageUtil.init: until the user
 * picks a language in the app, the language the server is asked for follows the system's. The
 * voice guide's download database is given the application to open itself with.
 */
public class AppStartup {

    public static void init(Application application) {
        LanguageUtil.checkLanguageChanged();
        DaoHolder.init(application);
    }
}
