/*
 * Collects one issue report through setters that store each argument as given, with no checks.
 * Apart from getAppName, nothing reads the values back, so the object is meant to be serialized as
 * a whole. Null, empty or duplicate values therefore reach the serializer unchanged, and Gson's
 * default settings drop the nulls.
 */
package ai.alredor.capture.sdk.model;

import java.util.List;

/**
 * Body of the issue report. Gson writes each field under its own name.
 */
public class Issue {
    private String project;
    /**
     * The crash report test expects a reported crash to have a summary starting with "Application
     * Crash - ".
     */
    private String summary;
    private String description;
    /**
     * Both lists are assigned directly, not copied, so a caller's later changes to them still
     * appear when the object is serialized.
     */
    private List<String> logs;
    /**
     * Holds attachment ids. The crash report test reads the first entry and fetches the uploaded
     * file under that id.
     */
    private List<String> newAttachments;
    private String titleOfThePage;
    /**
     * Sizes are strings here, unlike the ints in Diagnostics, so a caller must convert them before
     * calling the setters.
     */
    private String screenWidth;
    private String screenHeight;
    private String browserName;
    private String operatingSystemName;
    private String operatingSystemVersion;
    private String userAgent;
    private String appPackage;
    private String appVersion;
    private String appName;
    private String manufacturer;
    private String model;
    private String device;
    private String brand;
    private String product;
    private String type;

    public void setProject(String project) {
        this.project = project;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogs(List<String> logs) {
        this.logs = logs;
    }

    public void setNewAttachments(List<String> newAttachments) {
        this.newAttachments = newAttachments;
    }

    public void setTitleOfThePage(String titleOfThePage) {
        this.titleOfThePage = titleOfThePage;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setBrowserName(String browserName) {
        this.browserName = browserName;
    }

    public void setOperatingSystemName(String operatingSystemName) {
        this.operatingSystemName = operatingSystemName;
    }

    public void setOperatingSystemVersion(String operatingSystemVersion) {
        this.operatingSystemVersion = operatingSystemVersion;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setType(String type) {
        this.type = type;
    }
}
