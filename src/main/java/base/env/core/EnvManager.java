package base.env.core;

import android.app.Application;

/**
 * Keeps the host application for the environment the media code runs in.
 */
public class EnvManager {
    private static final EnvManager INSTANCE = new EnvManager();
    private Application application;

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
