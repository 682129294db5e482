package com.tormeren.app.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormeren.app.download.DownloadProgress;
import com.tormeren.app.download.DownloadTask;
import com.tormeren.app.system.SystemUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bridge that the app's native side calls: the native methods are its root helper, the static
 * methods are the Java jobs it starts.
 */
public class JniInterface {
	public static Context mContext;

	// One download task per package name
	private static final Map<String, DownloadTask> downloadTasks = new ConcurrentHashMap<String, DownloadTask>();

	// Runs on the main thread: a finished download (what == 1, obj = package name) is handed to the installer
	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String packageName = (String) msg.obj;
				DownloadTask task = downloadTasks.remove(packageName);
				if (task != null) {
					task.deleteRecord(packageName);
					SystemUtils.installApk(mContext, task.filePath);
				}
			}
		}
	};

	static {
		System.loadLibrary("tormeren");
	}

	public static native boolean startRoot(int method);

	public static native boolean startUniEngi(int method);

	public static native void reboot();

	public static void startRootAsync() {
		new Thread(new RootStartTask()).start();
	}

	public static void startEngineAsync() {
		new Thread(new EngineStartTask()).start();
	}

	public static void uninstallApk(String packageName) {
		SystemUtils.uninstallApp(mContext, packageName);
	}

	public static void showIOException() {
		handler.post(new ErrorLogTask("download", "download failed on an I/O error"));
	}

	private static DownloadTask downloadTask(String packageName) {
		return downloadTasks.computeIfAbsent(packageName, p -> new DownloadTask(p, mContext, handler));
	}

	public static DownloadProgress startDownload(String packageName, String url) {
		DownloadTask task = downloadTask(packageName);
		DownloadProgress progress = task.start(url);
		task.startThreads();
		return progress;
	}

	public static void pauseDownload(String packageName) {
		downloadTask(packageName).pause();
	}

	// start("") takes the url stored with the record, so this also resumes after a restart
	public static void resumeDownload(String packageName) {
		DownloadTask task = downloadTask(packageName);
		task.resume();
		task.start("");
		task.startThreads();
	}

	public static void deleteDownload(String packageName) {
		DownloadTask task = downloadTask(packageName);
		task.pause();
		task.deleteRecord(packageName);
		task.deleteFile();
		downloadTasks.remove(packageName);
	}

	public static boolean isDownloading(String packageName) {
		DownloadTask task = downloadTasks.get(packageName);
		return task != null && task.isRunning();
	}
}
