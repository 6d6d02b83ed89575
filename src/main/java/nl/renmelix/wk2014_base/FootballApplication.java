/*
 * Keeps the running Application in a static field set in onCreate. getContext and getApplication
 * work only after the application has been created.
 */
package nl.renmelix.wk2014_base;

import android.app.Application;
import android.content.Context;

public class FootballApplication extends Application {
    private static FootballApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static FootballApplication getApplication() {
        return instance;
    }

    public boolean shouldShowAdBanner() {
        return true;
    }
}
