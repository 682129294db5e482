package com.tormeren.app.jni;

import android.util.Log;

class ErrorLogTask implements Runnable {
	private final String message;
	private final String tag;

	ErrorLogTask(String t, String msg) {
		tag = t;
		message = msg;
	}

	@Override
	public void run() {
		Log.e(tag, message);
	}
}
