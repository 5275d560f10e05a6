package com.prinetro.fire233.download;

/**
 * Posted on the EventBus when the base file has been downloaded. The file is
 * baseFilePath + baseFileName; baseFilePath ends with File.separator.
 */
public class DownloadBaseInfo {
    public String baseFilePath;
    public String baseFileName;

    public DownloadBaseInfo(String baseFilePath, String baseFileName) {
        this.baseFilePath = baseFilePath;
        this.baseFileName = baseFileName;
    }
}
