/*
 * Starts crash reporting when the application starts, taking the app id from the bugly key of the
 * assets config file.
 */
package app.init;

import android.app.Application;

import com.lansaren.polymerizationsdk.activity.IApplicationInit;
import com.tencent.bugly.crashreport.CrashReport;

import app.util.ConfigReader;
import app.util.LogUtil;

public final class BuglyInitializer implements IApplicationInit {

    public static BuglyInitializer instance;

    @Override
    public final void init(Application application) {
        // Yields empty text when the config can't be read, and null when the key is missing.
        String appId = ConfigReader.getInstance().readConfig(application, "bugly");
        LogUtil.log("jdoe", "init: "+appId);
        CrashReport.initCrashReport(application.getApplicationContext(), appId, false);

    }
}
