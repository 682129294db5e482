package com.app.config;

/**
 * Process-wide mutable flags held as statics; several boolean-like values are stored as the
 * strings "true"/"false", so callers must compare text, not booleans.
 */
public class Settings {
    public static String configValue;
    public static String useSecureChannel;
    public static String isTestMode;
    public static String isOfflineMode;
    public static String lastErrorCode;
    public static boolean isFirstLaunch;
    public static int maxRetryCount;
    public static int currentState;
    public static int launchCount;
    public static boolean debugEnabled;
    public static boolean isNetworkReady;
    public static boolean isPaused;
    public static boolean isUpdating;
    public static boolean isInitialized;
    public static int selectedIndex;
    public static int retryTimes;
    public static String serverUrlKey;
    
    static {
        Settings.configValue = "0";
        Settings.useSecureChannel = "false";
        Settings.isTestMode = "false";
        Settings.isOfflineMode = "false";
        Settings.lastErrorCode = "-1";
        Settings.isFirstLaunch = true;
        // A value of -1 marks "not set yet" for maxRetryCount, currentState and selectedIndex;
        // zero is a real value for the counters.
        Settings.maxRetryCount = -1;
        Settings.currentState = -1;
        Settings.launchCount = 0;
        Settings.debugEnabled = false;
        Settings.isNetworkReady = false;
        Settings.isPaused = false;
        Settings.isUpdating = false;
        Settings.isInitialized = false;
        Settings.selectedIndex = -1;
        Settings.retryTimes = 0;
        Settings.serverUrlKey = "0";
    }
}
