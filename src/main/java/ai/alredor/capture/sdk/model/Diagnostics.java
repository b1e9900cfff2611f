/*
 * A holder with setters only: since nothing reads the fields back in code, they are read by
 * reflection, as Gson does, with each field name as its JSON key. Unset strings stay null, and
 * Gson leaves null fields out by default. Unset numbers are still written, as 0.
 */
package ai.alredor.capture.sdk.model;

/**
 * Device diagnostics, written to the diagnostics file as JSON by Gson.
 */
public class Diagnostics {
    private String titleOfThePage;
    private String userAgent;
    private String browserName;
    private String operatingSystemName;
    private String operatingSystemVersion;
    private String utcTime;
    /**
     * Sizes are in pixels and kept as ints here, while Issue carries the same sizes as strings.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * A float, so a fractional ratio such as 2.75 is kept without rounding.
     */
    private float devicePixelRatio;
    private String contentId;

    public void setTitleOfThePage(String titleOfThePage) {
        this.titleOfThePage = titleOfThePage;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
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

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setDevicePixelRatio(float devicePixelRatio) {
        this.devicePixelRatio = devicePixelRatio;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
