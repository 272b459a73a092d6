/*
 * Tracks how much of one package file has downloaded against its expected size. totalBytes is size
 * times 1024, and VoiceGuideTask passes progress in units of 1024 bytes.
 */
package unnamed;

import com.liulishuo.okdownload.DownloadTask;

public class FileDownloadItem {
    public DownloadTask task;
    public long totalBytes; // compute from fileSize
    public long downloadedBytes = 0;

    public FileDownloadItem(PackageFile packageFile, DownloadTask task) {
        totalBytes = (long) (Double.parseDouble(packageFile.size) * 1024);
        this.task = task;
    }

    void markFinished() {
        downloadedBytes = totalBytes;
    }

    void setDownloaded(long kilobytes) {
        downloadedBytes = kilobytes;
    }
}
