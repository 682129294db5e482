package com.tormeren.app.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.app.config.Settings;
import com.tormeren.app.jni.JniInterface;
import com.tormeren.app.manager.AppConfig;
import com.tormeren.app.manager.FileNameUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates one package's download: restores or creates range records, then spawns one
 * DownloadThread per record.
 */
public class DownloadTask {
    public String filePath;
    // 1 = idle, 2 = running, 3 = paused
    volatile int taskState;
    DownloadDao dao;
    private String url;
    private List<DownloadInfo> threadInfoList;
    private int totalSize;
    private String packageName;
    Handler messageHandler;
    
    public DownloadTask(final String packageName, final Context context, final Handler messageHandler) {
        this.filePath = "";
        this.taskState = 1;
        this.packageName = packageName;
        this.messageHandler = messageHandler;
        this.dao = new DownloadDao(context);
    }
    
    private boolean isNewDownload(final String packageName) {
        return this.dao.hasNoTasks(packageName);
    }
    
    private boolean prepareFile() {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection)new URL(this.url).openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            this.totalSize = httpURLConnection.getContentLength();
            final File file = new File(this.filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            else {
                file.delete();
                file.createNewFile();
            }
            final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            try {
                randomAccessFile.setLength(this.totalSize);
            }
            finally {
                randomAccessFile.close();
            }
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
    
    /**
     * An empty url reuses the previous url and file path; on resume the stored url replaces them
     * anyway.
     */
    public DownloadProgress start(final String url) {
        if (!url.equals("")) {
            this.url = url;
            this.filePath = AppConfig.downloadDir + FileNameUtils.fileNameFromUrl(url);
        }
        if (!this.isNewDownload(this.packageName)) {
            this.threadInfoList = this.dao.queryByPackage(this.packageName);
            boolean firstRecord = true;
            int completeSize = 0;
            int totalSize = 0;
            for (final DownloadInfo downloadInfo : this.threadInfoList) {
                completeSize += downloadInfo.getCompleteSize();
                // Range sizes are inclusive, so the total is endPos - startPos + 1 per record; for
                // example 0..999 counts 1000 bytes.
                totalSize += downloadInfo.getEndPos() - downloadInfo.getStartPos() + 1;
                // the stored url of the first record decides the target file
                if (firstRecord) {
                    this.url = downloadInfo.getUrl();
                    this.filePath = AppConfig.downloadDir + FileNameUtils.fileNameFromUrl(this.url);
                    firstRecord = false;
                }
            }
            return new DownloadProgress(totalSize, completeSize, this.packageName);
        }
        // Fresh download: file pre-sized to the server's Content-Length, with a single thread
        // covering the whole range. Without a length, or on a failed connection, nothing is
        // recorded and the error is shown as a download's.
        if (!this.prepareFile()) {
            JniInterface.showIOException();
            return new DownloadProgress(0, 0, this.packageName);
        }
        // With one thread the range is 0..totalSize-1.
        this.threadInfoList = new ArrayList<DownloadInfo>();
        this.threadInfoList.add(new DownloadInfo(0, 0, this.totalSize - 1, 0, this.url, this.packageName));
        this.dao.insertAll(this.threadInfoList);
        return new DownloadProgress(this.totalSize, 0, this.packageName);
    }
    
    public boolean isRunning() {
        return this.taskState == 2;
    }
    
    public void startThreads() {
        // Guard against spawning a second set of threads while one is already running, or before
        // start() has built the list.
        if (this.threadInfoList != null && this.taskState != 2) {
            this.taskState = 2;
            for (final DownloadInfo downloadInfo : this.threadInfoList) {
                if (Settings.debugEnabled) {
                    Log.e("download", downloadInfo.getPackageName());
                }
                new DownloadThread(this, downloadInfo.getThreadId(), downloadInfo.getStartPos(), downloadInfo.getEndPos(), downloadInfo.getCompleteSize(), downloadInfo.getUrl(), downloadInfo.getPackageName()).start();
            }
        }
    }
    
    public void deleteRecord(final String s) {
        this.dao.deleteByPackage(s);
    }
    
    public void deleteFile() {
        final File file = new File(this.filePath);
        if (file.exists()) {
            file.delete();
        }
    }
    
    /**
     * Threads poll this state after each chunk and stop once they see 3; resume() only sets it
     * back to idle and does not restart them.
     */
    public void pause() {
        this.taskState = 3;
    }
    
    public void resume() {
        this.taskState = 1;
    }
}
