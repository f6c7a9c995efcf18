/*
 * Mutable holder kept in AppSettings.uploadState. The notice strings start empty rather than null,
 * so their length can be read directly.
 */
package model;

/**
 * What the login reply asks of the service: the validity timer (hidden or shown, seconds left),
 * a notice to post and whether the drive logs are to be uploaded.
 */
public final class UploadState {
    public boolean hidden;
    public long elapsedSeconds;
    public boolean showNotice;
    public String noticeTitle = "";
    public String noticeText = "";
    public boolean uploadLogs;
}
