package quality.autoear.pickup.call.apps.labs.utils;

/**
 * Where the other-apps list and the privacy page live: hostPrefix + "." + hostName + "/" +
 * rootFolder + "/" + folder + "/" + file. The host comes from the system property
 * quality.server (a base URL such as http://127.0.0.1:8080, split at its first dot), read once;
 * without it, a placeholder host.
 */
public class ServerConfig {
    public static final String HOST_PROPERTY = "quality.server";

    /**
     * The property is read once, when the class loads; setting it later has no effect.
     */
    private static final String BASE = System.getProperty(HOST_PROPERTY, "http://www.example.com");

    public static final String hostPrefix = BASE.substring(0, BASE.indexOf('.'));
    public static final String hostName = BASE.substring(BASE.indexOf('.') + 1);
    public static final String rootFolder = "apps";
    public static final String appListFolder = "api";
    public static final String appListFile = "applist";
    public static final String policyFolder = "policy";
    public static final String policyFile = "privacy.html";
}
