/*
 * Downloads one URL into a local file, returning 0 on success and -1 on failure, and logging each
 * failure through Mod_File.WriteLog.
 */
package galronor.common;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Cls_Download {

	/**
	 * 下载文件
	 * @param url HTTP address
	 * @param localPath file to write, its folder is made when missing
	 * @return 0 on success, -1 on failure
	 */
	public int downloadFile(String url, String localPath) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connection gets 10 seconds to open and each read 30 seconds, so a stalled server
			// ends in an exception and -1.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as failure, and this happens before the folder or
			// the file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Mod_File.WriteLog("Download", url + " -> HTTP " + conn.getResponseCode());
				return -1;
			}
			Mod_File.createSDDir(Mod_File.getSDDir(localPath));
			// Both streams are closed when the copy ends or throws.
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(localPath)) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			}
			return 0;
		} catch (Exception e) {
			Mod_File.WriteLog("Download", url + " -> " + e);
			return -1;
		} finally {
			// The connection is released on every return path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
