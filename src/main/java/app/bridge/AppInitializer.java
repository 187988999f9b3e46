package app.bridge;

import android.app.Application;

import g.c.k.g.i_2;

import base.build.host.AppContext;
import base.env.core.EnvManager;
import permission.PermissionHelper;

public class AppInitializer {

    public static void init(Application application) {
        PermissionHelper.init(application);
        EnvManager.getInstance().init(application);
        AppContext.setAppConfig(new AppHostImpl(application));
        // The app config is set before this call so it can be read during it. Env and config are
        // then set again.
        g.c.g.c.a.d_2.f(application, i_2.M(application).K());
        EnvManager.getInstance().init(application);
        AppContext.setAppConfig(new AppHostImpl(application));
    }
}
