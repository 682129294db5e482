package com.tormeren.app.manager;

import android.os.Environment;

/**
 * Where the app keeps its files: downloads land in the folder where RootStartTask looks for the
 * driver APK, so a downloaded driver is the one it installs.
 */
public class AppConfig {
	public static String downloadDir = String.valueOf(Environment.getExternalStorageDirectory()) + "/Android/data/com.game.motionelf/";
}
