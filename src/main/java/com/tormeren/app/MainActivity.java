package com.tormeren.app;

import android.app.Activity;
import android.os.Bundle;

import com.tormeren.app.jni.JniInterface;
import com.tormeren.app.manager.AppConfig;
import com.tormeren.app.system.SystemUtils;

import java.io.File;

/**
 * The launcher. It has no layout: the app's screens come from its native side, which reaches the
 * Java side through JniInterface.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JniInterface.mContext = this;
		SystemUtils.refreshInstalledPackages(this);
		File dir = new File(AppConfig.downloadDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
