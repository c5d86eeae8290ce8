package quality.autoear.pickup.call.apps.labs.utils;

import java.util.ArrayList;

/** One of the other apps the server lists: its name, package and icon URL. */
public class AppInfo {
    private static ArrayList<AppInfo> appList = new ArrayList<>();

    private String appName;
    private String pkgName;
    private String appIcon;

    /** Publishes the latest list fetched from the server. */
    public static void setAppList(ArrayList<AppInfo> list) {
        // This replaces the reference, not the contents, so an adapter built on the old list keeps
        // showing it.
        appList = list;
    }

    public String getName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * This is an alias of setPkgName; both write the same field.
     */
    public void setPackageName(String pkgName) {
        setPkgName(pkgName);
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
