package com.tormeren.app.download;

/**
 * One thread's slice of a download: bytes startPos..endPos inclusive, with completeSize bytes
 * already written from startPos.
 */
public class DownloadInfo
{
    private int threadId;
    private int startPos;
    private int endPos;
    private int completeSize;
    private String url;
    private String packageName;
    
    public String getPackageName() {
        return this.packageName;
    }
    
    /**
     * Values are stored as given; nothing checks that startPos <= endPos or that completeSize fits
     * the range.
     */
    public DownloadInfo(final int threadId, final int startPos, final int endPos, final int completeSize, final String url, final String packageName) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.url = url;
        this.packageName = packageName;
    }
    
    public int getThreadId() {
        return this.threadId;
    }
    
    public int getStartPos() {
        return this.startPos;
    }
    
    public int getEndPos() {
        return this.endPos;
    }
    
    public int getCompleteSize() {
        return this.completeSize;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public String toString() {
        return "DownloadInfo [threadId=" + this.threadId + ", startPos=" + this.startPos + ", endPos=" + this.endPos + ", compeleteSize=" + this.completeSize + ", url=" + this.url + ", packageName=" + this.packageName + "]";
    }
}
