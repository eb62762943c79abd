// Stand-in for the firmware downloader's progress callback.
package upgrade;

public interface DownloadListener {
    void onData(byte[] data);

    void onSuccess();

    void onFailure(String msg);

    void onProgress(int progress, int progressFile);
}
