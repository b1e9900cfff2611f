/*
 * Builds a new Diagnostics object on each call, filled with the app label, user agent, OS name and
 * version, a timestamp, screen size, display density and a content id of diagnostic type. Unlike
 * DeviceInformation it writes to no shared holder, so each report gets its own values.
 */
package ai.alredor.capture.sdk.utils;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.model.Diagnostics;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DiagnosticsUtils {

    private DiagnosticsUtils() {
    }

    public static Diagnostics prepareDiagnostics() {
        Diagnostics diagnostics = new Diagnostics();
        Application application = ApplicationHolder.getInstance().getApplication();
        //get diagnostics details
        //apps title
        diagnostics.setTitleOfThePage(application.getApplicationContext().getApplicationInfo().loadLabel(application.getPackageManager()).toString());
        String userAgent = System.getProperty("http.agent");
        // user-agent
        diagnostics.setUserAgent(userAgent);
        // browser
        diagnostics.setBrowserName("NA");
        diagnostics.setOperatingSystemName(Constant.OS_NAME);
        // os . version
        diagnostics.setOperatingSystemVersion(String.valueOf(Build.VERSION.RELEASE));
        // Formats the current time with the default time zone and locale, so day and month names
        // follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(Constant.UTC_TIME_FORMAT, Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        diagnostics.setUtcTime(currentDateandTime);
        //screen width and height
        int width = application.getResources().getDisplayMetrics().widthPixels;
        int height = application.getResources().getDisplayMetrics().heightPixels;
        diagnostics.setScreenWidth(width);
        diagnostics.setScreenHeight(height);
        DisplayMetrics metrics = ApplicationHolder.getInstance().getApplication().getResources().getDisplayMetrics();
        // density is the screen dpi divided by 160, e.g. a 480 dpi screen gives 3.0, stored as the
        // device pixel ratio.
        float dpi = metrics.density;
        diagnostics.setDevicePixelRatio(dpi);
        String diagUuid = UUIDgenrator.genrateUUID(Constant.TYPE_DIAGNOSTIC);
        diagnostics.setContentId(diagUuid);
        return diagnostics;
    }
}
