package com.tormeren.app.jni;

import android.util.Log;

import com.app.config.Settings;
import com.tormeren.app.system.SystemUtils;

class EngineStartTask implements Runnable {
	EngineStartTask() {
	}

	@Override
	public void run() {
		boolean exitState = false;

		// Remove previously installed driver packages before starting the engine
		if (SystemUtils.checkPackageInstalled(JniInterface.mContext, "com.android.motionelfdriver")) {
			JniInterface.uninstallApk("com.android.motionelfdriver");
		}
		if (SystemUtils.checkPackageInstalled(JniInterface.mContext, "com.android.motionelf")) {
			JniInterface.uninstallApk("com.android.motionelf");
		}
		exitState = JniInterface.startUniEngi(0);
		if (!exitState) {
			exitState = JniInterface.startUniEngi(1);
		}
		
		if (exitState) {
			Settings.maxRetryCount = 1;
		} else {
			Settings.maxRetryCount = 0;
		}
		
		try {
			Thread.sleep( 10000 );
		} catch(InterruptedException exception) {
			Log.e("exit",exception.toString());
		}
		JniInterface.reboot();
	}
}
