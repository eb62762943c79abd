/*
 * Uploads the device's last seven daily log files to the configured FTP server as a single zip.
 * transferOneWeekLogToServer shows a spinner, then on a background thread zips the logs with
 * Mod_File.zipFiles and calls ftpUpload. ftpUpload connects, logs in and prepares binary passive
 * mode, then hands the open client to uploadFile, which streams the file and deletes the local
 * copy. The spinner is kept in the shared static mpDialog, which the worker thread dismisses and
 * clears.
 */
package galronor.common;

import android.app.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import jp.galronor.semoorstaff.R;

import galronor.views.MyProgressDialog;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class Mod_Ftp {
	/**
	 * Outcome codes from uploadFile, which ftpUpload maps to log lines.
	 */
	public enum UploadStatus {
		Create_Directory_Fail, // 远程服务器相应目录创建失败
		Create_Directory_Success, // 远程服务器创建目录成功
		Upload_New_File_Success, // 上传新文件成功
		Upload_New_File_Failed, // 上传新文件失败
		File_Exits, // 文件已经存在
		Remote_Bigger_Local, // 远程文件大于本地文件
		Upload_From_Break_Success, // 断点续传成功
		Upload_From_Break_Failed, // 断点续传失败
		Delete_Remote_Faild
		// 删除远程文件失败
	}
	public static MyProgressDialog mpDialog = null;
	/**
	 * Returns at once when log upload is turned off; otherwise the dialog is shown on the calling
	 * thread and all the work runs on a new thread.
	 */
	public static void transferOneWeekLogToServer() {

		if(!Mod_Init.bUploadLog)
		{
			Mod_File.WriteLog("Exit transferOneWeekLogToServer for setting disabled");
			return;
		}
		mpDialog = new MyProgressDialog(Mod_Init.g_FormMain,"Mod_Download");
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(Mod_Common.gContext
				.getString(R.string.common_msg06));

		mpDialog.show();
		
		final Thread uploadThread = new Thread() {
			public void run() {

				ArrayList<File> fileList = new ArrayList<File>(7); // 待上传的檔案
				// An empty local IP address ends the upload before any zip is built, because the
				// zip is named after that address.
				Mod_Init.setIpAddr(Mod_Init.getLocalIpAddress());
				if(Mod_Init.getIpAddr().equals(""))
				{
					Mod_File.WriteLog("ftp","IP address is empty");
					if (mpDialog != null) {
						mpDialog.dismiss();
						mpDialog = null;
					}
					return;
				}
				String zipFileName = Mod_Init.getIpAddr()+"-"+Mod_Common.getcurrenday(0) + ".zip";
				File zipFile = new File(Mod_Init.getPathLog() + zipFileName); // 这是要上傳的整合zip，IP+当日日期
				String StrDateTemp = null;
				// Offsets run from -6 to 0, so files are added oldest first and days with no log
				// are skipped.
				for (int i = 0; i < 7; i++)// 近7天日誌，依檔名排序
				{
					StrDateTemp = Mod_Init.getPathLog()
							+ Mod_Common.getcurrenday(i - 6) + ".log";
					File DateTemp = new File(StrDateTemp);

					if (DateTemp.exists()) {
						fileList.add(DateTemp);
					}
				}
				try {
					// With no logs no zip is written; the upload then fails opening the missing
					// file, which ftpUpload catches as an IOException.
					if (!fileList.isEmpty()) {
						
						Mod_File.zipFiles(fileList, zipFile);

					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				String StrResult = ftpUpload(Mod_Init.getServerIp(), "21",
						"FTP_USER", "FTP_PASSWORD", "semoor/log/", Mod_Init.getPathLog(),
						zipFileName);

				
				/**
				 * 上传结束，关闭ProgressDialog
				 */
				if (mpDialog != null) {
					mpDialog.dismiss();
					mpDialog = null;

				}


				// Sent after the dialog is closed, whether or not the upload succeeded.
				Mod_Init.g_FormMain.sendMsg(61);


			
			}
		};
		uploadThread.start();
	}

	/**
	 * Returns "1" once login succeeds and the session reaches logout, even if the upload itself
	 * reported failure. It returns "0" when login fails or an IOException occurs, and the finally
	 * block disconnects in every case.
	 */
	public static String ftpUpload(String host, String port, String username,
			String password, String ftpDirectory, String localUpDirectory,
			String localUpFileName) {
		int port_i = 21;
		String result = "0";
		FTPClient ftp = new FTPClient();
		try {

			UploadStatus uploadFlag;
			int reply;
			port_i = Integer.parseInt(port);

			/**
			 * ftp client set connect time out time
			 */
			ftp.setConnectTimeout(3000);
			ftp.connect(host, port_i);
			boolean loginResult = ftp.login(username, password);
			reply = ftp.getReplyCode();

			// 判断登录是否成功
			if (!loginResult || !FTPReply.isPositiveCompletion(reply)) {
				return "0";
			}

			// 设置FTP服务器的目录
			ftp.makeDirectory(ftpDirectory);
			ftp.changeWorkingDirectory(ftpDirectory);
			/**
			 * 1.设置上传时文件的格式，是二进制文件或是文本文件
			 * 2.设置上传时一次的块大小
			 * 3.设置server编码
			 * 4.设置上传模式为PASV        
			 */
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.setBufferSize(1024);
			ftp.setControlEncoding("UTF-8");
	        ftp.enterLocalPassiveMode();
			
			/**
			 * 开始上传本地目录里的文件
			 */
			File localFile = new File(localUpDirectory + localUpFileName);
	
	        uploadFlag = uploadFile(localUpFileName, localFile, ftp, 0);

			if (uploadFlag == UploadStatus.Upload_From_Break_Failed) {
				Mod_File.WriteLog("Upload_From_Break_Failed");
				if (!ftp.deleteFile(localUpFileName)) {
					Mod_File.WriteLog("deleteFile Failed!!");
				}
			}
			else if (uploadFlag == UploadStatus.Upload_New_File_Success) {
				Mod_File.WriteLog("Upload_New_File_Success !!");
				
			}
			else {
				Mod_File.WriteLog("Upload_New_File_faild....");
			}

			ftp.logout();
			result = "1";

		} catch (IOException e) {
			e.printStackTrace();
			Mod_File.WriteLog("Upload_New_File Exception...." + e.getLocalizedMessage());

		} finally {
			try {
				ftp.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * 
	 * 上传文件将本地文件上传到指定目录，可以上传一个新文件 ，并在上传未完成时断点续传
	 * @param remoteFile
	 *            上传的远程文件名
	 * @param localUpDirectory
	 *            上传的本地文件
	 * @param ftpClient
	 *            ftp连接
	 * @param remoteSize
	 *            断点续传的起始位置
	 * 
	 * @return
	 * @throws IOException
	 */

	public static UploadStatus uploadFile(String remoteFile,
			File localUpDirectory, FTPClient ftpClient, long remoteSize)
			throws IOException {
		// Deletes the local file once streaming finishes without an exception, before the server
		// confirms the transfer.
		UploadStatus status = null;

		// 显示进度的上传
		long step = Math.max(1, localUpDirectory.length() / 100); // 计算每采样一次需要增加多少进度
		long process = 0;
		long currentSize = 0;

		// 随机访问文件
		RandomAccessFile raf = new RandomAccessFile(localUpDirectory, "r");
		OutputStream out = null;
		try {
			// 设置文件编码格式
			out = ftpClient.storeFileStream(new String(remoteFile
					.getBytes("UTF-8"), "iso-8859-1")); //设置上传文件的方式
			if (out == null) {
				return remoteSize > 0 ? UploadStatus.Upload_From_Break_Failed : UploadStatus.Upload_New_File_Failed;
			}

			// 断点续传
			if (remoteSize > 0) {
				ftpClient.setRestartOffset(remoteSize);
				process = remoteSize / step;
				raf.seek(remoteSize);
				currentSize = remoteSize;
			}

			// 进行循环上传
			byte[] bytes = new byte[1024];
			int c;
			while ((c = raf.read(bytes)) != -1) {
				out.write(bytes, 0, c);
				currentSize = currentSize + c;
				if (currentSize / step != process) {
					process = currentSize / step;
					System.out.println("上传进度:" + process);
				}
			}

			out.flush();
		} finally {
			try {
				raf.close();
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
		localUpDirectory.delete();

		// Required after storeFileStream to finish the transfer and read the server's final reply;
		// its result decides success.
		boolean result = ftpClient.completePendingCommand();

		if (remoteSize > 0) {
			status = result ? UploadStatus.Upload_From_Break_Success : UploadStatus.Upload_From_Break_Failed;
		}
		else {
			status = result ? UploadStatus.Upload_New_File_Success : UploadStatus.Upload_New_File_Failed;
		}
		return status;
	}

}
