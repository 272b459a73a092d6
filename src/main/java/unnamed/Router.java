/*
 * A single shared Router that holds no state of its own. Each instance method fetches ARouter's
 * instance and passes the call on, so init must run before any build, inject or navigation.
 */
package unnamed;

import android.app.Application;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's router: hands every call on to ARouter's launcher. getService is the name the
 * injectors use for navigation(Class).
 */
public class Router {
    private static final Router instance = new Router();

    /**
     * Protected rather than private, so a subclass can exist; outside code uses getInstance.
     */
    protected Router() {
    }

    public static Router getInstance() {
        return instance;
    }

    /**
     * Loads the route table that ARouter's route processor generated for the @Route classes.
     */
    public static void init(Application application) {
        ARouter.init(application);
    }

    public Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }

    public Postcard build(Uri uri) {
        return ARouter.getInstance().build(uri);
    }

    public void inject(Object target) {
        ARouter.getInstance().inject(target);
    }

    /**
     * Looks a service up by its interface type; getService below is the same call.
     */
    public <T> T navigation(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }

    public <T> T getService(Class<? extends T> service) {
        return navigation(service);
    }
}
