/*
 * Plain data holder for one app in a category, feature or top list: its name, package name and
 * banner address. Every field stays null until its setter runs, and setters accept any value
 * unchecked.
 */
package brasalia.multiplephotoblender.splashexit.model;

/**
 * Holder filled from "application_name", "package_name" and "banner" (feature, top and
 * category-wise lists).
 */
public class CategoryAppList {
    private String appName;
    private String appPackageName;
    private String appBanner;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppBanner() {
        return appBanner;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }
}
