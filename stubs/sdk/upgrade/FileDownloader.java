// Stand-in for the firmware downloader: hands the firmware file to the module through onData in one piece; the module's replies are not needed.
package upgrade;

import android.content.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileDownloader {
    private final String filePath;
    private final DownloadListener listener;

    private FileDownloader(Builder b) {
        filePath = b.filePath;
        listener = b.listener;
    }

    public void start() {
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(filePath));
        } catch (IOException | RuntimeException e) {
            listener.onFailure(String.valueOf(e.getMessage()));
            return;
        }
        listener.onData(data);
        listener.onProgress(100, 100);
        listener.onSuccess();
    }

    /** Bytes the module sends back during the download; the stand-in needs none. */
    public void receive(byte[] data) {
    }

    public static class Builder {
        private String filePath;
        private DownloadListener listener;

        public Builder setContext(Context c) {
            return this;
        }

        public Builder setFilePath(String s) {
            filePath = s;
            return this;
        }

        public Builder setVersion(String s) {
            return this;
        }

        public Builder setMinVersion(String s) {
            return this;
        }

        public Builder setListener(DownloadListener l) {
            listener = l;
            return this;
        }

        public FileDownloader build() {
            return new FileDownloader(this);
        }
    }
}
