/*
 * Collects app, screen, OS and device details into the shared IssueModelHolder, which callers read
 * after prepareDeviceInformation returns; LogReportHandler calls it before building a crash issue
 * title from the app name, then passes the instance on to ApiService. Values are written one at a
 * time, so a failed package lookup leaves the holder with this call's app title, screen size, user
 * agent and OS fields but no app or device fields written by this call.
 */
package ai.alredor.capture.sdk.utils;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.model.IssueModelHolder;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class DeviceInformation {

    public void prepareDeviceInformation() {
        Application application = ApplicationHolder.getInstance().getApplication();
        //get device details
        //apps title
        IssueModelHolder.getInstance().setTitleOfThePage(application.getApplicationContext().getApplicationInfo().loadLabel(application.getPackageManager()).toString());
        //screen width and height
        int width = application.getResources().getDisplayMetrics().widthPixels;
        // Pixel sizes come from the current display metrics, so they follow orientation, and are
        // stored as decimal strings, e.g. 1080 becomes "1080".
        int height = application.getResources().getDisplayMetrics().heightPixels;
        IssueModelHolder.getInstance().setScreenWidth(String.valueOf(width));
        IssueModelHolder.getInstance().setScreenHeight(String.valueOf(height));
        //user agent
        String userAgent = System.getProperty("http.agent");
        //browser
        IssueModelHolder.getInstance().setBrowserName("NA");
        //os
        IssueModelHolder.getInstance().setOperatingSystemName(Constant.OS_NAME);
        //os . version
        IssueModelHolder.getInstance().setOperatingSystemVersion(String.valueOf(Build.VERSION.RELEASE));
        //user-agent
        IssueModelHolder.getInstance().setUserAgent(userAgent);

        PackageInfo pInfo;
        try {
            pInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            //application details
            IssueModelHolder.getInstance().setAppPackage(pInfo.packageName);
            IssueModelHolder.getInstance().setAppVersion(pInfo.versionName);
            IssueModelHolder.getInstance().setAppName(application.getApplicationInfo().loadLabel(application.getPackageManager()).toString());
            //device details
            IssueModelHolder.getInstance().setManufacturer(Build.MANUFACTURER);
            IssueModelHolder.getInstance().setModel(Build.MODEL);
            IssueModelHolder.getInstance().setDevice(Build.DEVICE);
            IssueModelHolder.getInstance().setBrand(Build.BRAND);
            IssueModelHolder.getInstance().setProduct(Build.PRODUCT);
            IssueModelHolder.getInstance().setType(Build.TYPE);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure it shows a toast and logs the exception, using a fixed message when the
            // exception's own message is empty.
            AlredorUtils.showToast(Constant.SOMETHING_WENT_WRONG);
            Log.e(DeviceInformation.class.getSimpleName(), StringUtils.isEmpty(e.getMessage()) ? Constant.EMPTY_EXCEPTION_MESSAGE : e.getMessage(), e);
        }
    }

}
