package com.tormeren.app.download;

import android.os.Message;
import android.util.Log;

import com.app.config.Settings;
import com.tormeren.app.jni.JniInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads one byte range into the shared file, resuming at startPosition + completeSize and
 * saving progress as it goes.
 */
public class DownloadThread extends Thread
{
    final DownloadTask task;
    private int threadId;
    private int startPosition;
    private int endPosition;
    private int completeSize;
    private String url;
    private String packageName;
    
    public DownloadThread(final DownloadTask task, final int threadId, final int startPosition, final int endPosition, final int completeSize, final String url, final String packageName) {
        this.task = task;
        this.threadId = threadId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.completeSize = completeSize;
        this.url = url;
        this.packageName = packageName;
    }
    
    public void run() {
        HttpURLConnection httpURLConnection = null;
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        try {
            final URL url = new URL(this.url);
            if (Settings.debugEnabled) {
                Log.e("download url", this.task.filePath);
            }
            httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setRequestMethod("GET");
            // resume from the last saved position of this thread
            httpURLConnection.setRequestProperty("Range", "bytes=" + (this.startPosition + this.completeSize) + "-" + this.endPosition);
            if (Settings.debugEnabled) {
                Log.e("totalsize", String.valueOf(this.startPosition + this.completeSize));
            }
            randomAccessFile = new RandomAccessFile(this.task.filePath, "rw");
            // The file seek must equal the Range start, or resumed bytes land at the wrong offset.
            randomAccessFile.seek(this.startPosition + this.completeSize);
            inputStream = httpURLConnection.getInputStream();
            // a server that ignores Range sends the whole file from its first byte
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                this.completeSize = 0;
                randomAccessFile.seek(this.startPosition);
            }
            long lastSaveTime = 0L;
            final byte[] buffer = new byte[4096];
            while (true) {
                final int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                randomAccessFile.write(buffer, 0, read);
                // This counter is relative to startPosition, and it is what gets persisted for
                // resuming.
                this.completeSize += read;
                boolean saved = false;
                final long currentTimeMillis = System.currentTimeMillis();
                // persist progress at most once per second
                if (currentTimeMillis - lastSaveTime >= 1000L) {
                    this.task.dao.updateCompleteSize(this.threadId, this.completeSize, this.packageName);
                    saved = true;
                    lastSaveTime = currentTimeMillis;
                }
                // On pause, the latest count is saved unless it was just written, so resume loses
                // no bytes.
                if (this.task.taskState == 3) {
                    if (!saved) {
                        this.task.dao.updateCompleteSize(this.threadId, this.completeSize, this.packageName);
                    }
                    if (Settings.debugEnabled) {
                        Log.e("compeleteSize", String.valueOf(this.completeSize));
                        Log.e(this.packageName, "PAUSE");
                    }
                    // A paused return still runs the finally block but skips the completion
                    // message below, since the state is 3.
                    return;
                }
            }
        }
        catch (SocketTimeoutException ex) {
            this.task.taskState = 3;
        }
        catch (IOException ex) {
            this.task.taskState = 3;
            JniInterface.showIOException();
        }
        catch (Exception ex) {
            this.task.taskState = 3;
            ex.printStackTrace();
        }
        finally {
            // Each close is wrapped separately because any of these may still be null if setup
            // failed early.
            try {
                inputStream.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                randomAccessFile.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                httpURLConnection.disconnect();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached when the stream ends without pause or error; sends what=1 with the package name
        // to signal completion.
        if (this.task.taskState != 3) {
            final Message message = Message.obtain();
            message.what = 1;
            message.obj = this.packageName;
            this.task.messageHandler.sendMessage(message);
        }
    }
}
