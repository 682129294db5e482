package com.tormeren.app.jni;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.app.config.Settings;

import java.io.File;

class RootStartTask implements Runnable {
	RootStartTask() {
	}

	@Override
	public void run() {
		boolean exitState = false;

		// Start motionelf driver with root 
		exitState = JniInterface.startRoot(0);
		if (!exitState) {
			exitState = JniInterface.startRoot(1);
			if (!exitState) {
				exitState = JniInterface.startRoot(2);
				if (!exitState) {
					exitState = JniInterface.startRoot(3);
					if (!exitState) {
						exitState = JniInterface.startRoot(4);
					}
				}
			}
		}

		if (exitState) {
			Settings.maxRetryCount = 1;
			try {
				Thread.sleep( 10000 );
			} catch(InterruptedException exception) {
				Log.e("exit",exception.toString());
			}

			JniInterface.reboot();
		} else {
			//安装MotionElfDriver失败，使用apk安装方式
			String mfapk = String.valueOf(Environment.getExternalStorageDirectory()) + "/Android/data/com.game.motionelf/com.android.motionelf.apk";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri data = Uri.fromFile(new File(mfapk));
			intent.setDataAndType(data, "application/vnd.android.package-archive");
			JniInterface.mContext.startActivity(intent);

			Settings.maxRetryCount = 2;
		}
	}
}
