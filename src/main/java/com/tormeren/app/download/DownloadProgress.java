package com.tormeren.app.download;

/**
 * How far a package's download is, as DownloadTask.start finds it: completeSize of totalSize bytes.
 */
public class DownloadProgress
{
    private int totalSize;
    private int completeSize;
    private String packageName;
    
    public DownloadProgress(final int totalSize, final int completeSize, final String packageName) {
        this.totalSize = totalSize;
        this.completeSize = completeSize;
        this.packageName = packageName;
    }
    
    public int getTotalSize() {
        return this.totalSize;
    }
    
    public int getCompleteSize() {
        return this.completeSize;
    }
    
    public String getPackageName() {
        return this.packageName;
    }
}
