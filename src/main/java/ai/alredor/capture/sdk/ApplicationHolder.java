/*
 * Keeps the host Application in a static singleton: getInstance returns null until initialize
 * runs, and each later initialize replaces the stored instance.
 */
package ai.alredor.capture.sdk;

import android.app.Application;

public class ApplicationHolder {

    private static ApplicationHolder instance;
    private final Application application;

    private ApplicationHolder(Application application){
        this.application= application;
    }

    public static ApplicationHolder getInstance() {
        return instance;
    }

    public static void initialize(Application application){
        instance = new ApplicationHolder(application);
    }

    public Application getApplication(){
        return application;
    }
}
