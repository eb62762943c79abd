/*
 * Collects the app's file helpers: a dated daily log file, rename/copy helpers for ".1" backup
 * files, zip packing and unpacking, JPEG saving of bitmaps, and stream-to-file copying. Log lines
 * from WriteLog reach the file through logHandler, so the write happens on the Handler's thread
 * rather than the caller's. WriteLogDirect and getSystemLog write to the same daily file
 * synchronously instead. Paths are built by plain string concatenation, so directory arguments are
 * expected to end with a separator.
 */
package galronor.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Mod_File {
	/**
	 * Used both as the BufferedInputStream/BufferedOutputStream buffer size and as the read buffer
	 * size when zipping.
	 */
	private static final int BUFF_SIZE = 1024 * 100; // 100Kb
	private long total = 0;

	/**
	 * Appends in the platform default charset, because the stream is opened with append set to
	 * true; every exception is only logged, so callers never see a failure.
	 */
	private static void WriteFile(String filename, String TempText) {
		try {
			File file = new File(filename);
			if (!file.exists()) {
				Log.d("WriteFile", "Create the file:" + filename);
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file, true);
			try {
				fos.write(TempText.getBytes());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			Log.e("WriteFile", "Error on writeFilToSD.");
			e.printStackTrace();
		}
	}

	public static void WriteLog(int number) {
		WriteLog(Mod_Common.ToString(number));
	}

	public static void WriteLog(long number) {
		WriteLog(Mod_Common.ToString(number));
	}

	public static void WriteLog(String MessageStr) {
		String TAG = "WriteLog";
		WriteLog(TAG, MessageStr);
	}
	
	/**
	 * Writes on the caller's thread and stamps the line itself, unlike WriteLog, whose line is
	 * stamped before it is queued; the file is today's getcurrenday(0) + ".log" under the log
	 * path.
	 */
	public static void WriteLogDirect(String tag, String msg){
		String strLogDate = Mod_Common.getTodayDateStr();
		String filename = Mod_Init.getPathLog() + Mod_Common.getcurrenday(0)
				+ ".log"; // 日誌檔
		File file = new File(filename);
		if (file.exists()) {// 如果日志檔已存在，则检查日期，最后修改不是当日的话，砍掉重练
			long times = file.lastModified();
			Date dt = new Date(times);
			String FileDate = Mod_Common.getDateStr(dt);
			if (!FileDate.equals(strLogDate)) {
				file.delete();
			}
		}
		String dateandtime = Mod_Common.getcurrentime(Mod_Common.DateTime.YYYY_MM_DD_HH_MM_SS) + "    tag:" + tag
				+ " msg:" + msg + "\r\n";
		WriteFile(filename, dateandtime);
	}

	/**
	 * Null or empty messages are dropped before anything is logged. Others go to logcat at error
	 * level, then are queued to logHandler with a seconds timestamp and the tag, so the file write
	 * happens later on the handler's thread.
	 */
	public static void WriteLog(String tag, String MessageStr) {// 写LOG
		if (MessageStr == null || MessageStr.equals("")) {
			return;
		}
		Log.e(tag, MessageStr);
		Message msg = Message.obtain();
		msg.obj = Mod_Common.getcurrentimeSec() + "   " + tag + "|"
				+ MessageStr;
		logHandler.sendMessage(msg);
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that first loads this class. Each message's obj becomes one line in today's log file, with a
	 * stale file cleared first in the same way as WriteLogDirect.
	 */
	public static Handler logHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String strLogDate = Mod_Common.getTodayDateStr();
			String filename = Mod_Init.getPathLog()
					+ Mod_Common.getcurrenday(0) + ".log"; // 日誌檔
			File file = new File(filename);
			if (file.exists()) {// 如果日志檔已存在，则检查日期，最后修改不是当日的话，砍掉重练
				long times = file.lastModified();
				Date dt = new Date(times);
				String FileDate = Mod_Common.getDateStr(dt);
				if (!FileDate.equals(strLogDate)) {
					file.delete();
				}
			}
			String dateandtime = msg.obj + "\r\n";
			WriteFile(filename, dateandtime);
		}

	};

	/**
	 * createNewFile does nothing if the file already exists, so an existing file is returned
	 * untouched; the parent directory must already exist or an IOException is thrown.
	 */
	public static File creatSDFile(String fileName, String path)
			throws IOException { // 在SD卡上创建档

		File file = new File(path + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * Keeps everything up to and including the last separator: "/a/b/c.zip" gives "/a/b/". A name
	 * with no separator gives "" because lastIndexOf returns -1.
	 */
	public static String getSDDir(String fileName) { // 取得档案所在目录
		if (fileName == null)
			return fileName;
		return fileName.substring(0, fileName.lastIndexOf(File.separator) + 1);
	}

	/**
	 * mkdirs also creates missing parents; the File is returned whether or not creation succeeded.
	 */
	public static File createSDRootDir(String dirPath) { // 在SD卡上创建目录
		File dir = new File(dirPath);
		dir.mkdirs();
		return dir;
	}

	public static File createSDDir(String dirPath) { // 在SD卡上创建目录
		File dir = new File(dirPath);
		dir.mkdirs();
		return dir;
	}

	public static void DeleteSDFile(String fileName) {// 从SD卡上删除档案
		File file = new File(fileName);
		DeleteSDFile(file);
	}

	/**
	 * A missing file is ignored; only a failed delete of an existing file is logged.
	 */
	public static void DeleteSDFile(File file) {// 从SD卡上删除档案
		if (file.exists())
			if (!file.delete())
				WriteLog("文件删除失败：" + file.getPath());
	}

	public static void MovetoSDFile(String fileName) {
		File file = new File(fileName);
		MovetoSDFile(file);
	}

	/**
	 * Renames "x.log" to "x.log.1"; the boolean result of renameTo is not checked.
	 */
	public static void MovetoSDFile(File file) {// 将档案改名为.1
		if (file.exists()) {
			File NewFile = new File(file.getPath() + ".1");
			file.renameTo(NewFile);
		}
	}

	public static void MovefromSDFile(String fileName) { // 將.1檔改回檔名
		MovefromSDFile(new File(fileName + ".1"));
	}

	/**
	 * Drops the last two characters, the ".1": "x.log.1" becomes "x.log". Both that target name
	 * and a missing source are logged.
	 */
	public static void MovefromSDFile(File file) { // 將.1檔改回檔名
		if (file.exists()) {
			String RecorverName = file.getPath().substring(0,
					file.getPath().length() - 2);
			Mod_File.WriteLog(RecorverName);
			File NewFile = new File(RecorverName);
			file.renameTo(NewFile);
		} else {
			Mod_File.WriteLog(file.getPath() + " not exists.");
		}
	}

	public static void CopytoSDFile(String fileName) {
		File file = new File(fileName);
		CopytoSDFile(file);
	}

	/**
	 * Leaves the original in place and writes a ".1" copy; copy errors are only printed.
	 */
	public static void CopytoSDFile(File file) {// 将档案复制为.1
		if (file.exists()) {
			File NewFile = new File(file.getPath() + ".1");
			try {
				copyFile(file, NewFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void CopyfromSDFile(String fileName) { // 將.1檔改回檔名
		CopyfromSDFile(new File(fileName + ".1"));
	}

	/**
	 * Renames rather than copies, exactly like MovefromSDFile, so the ".1" file no longer exists
	 * afterwards.
	 */
	public static void CopyfromSDFile(File file) { // 將.1檔改回檔名
		if (file.exists()) {
			String RecorverName = file.getPath().substring(0,
					file.getPath().length() - 2);
			Mod_File.WriteLog(RecorverName);
			File NewFile = new File(RecorverName);
			file.renameTo(NewFile);
		} else {
			Mod_File.WriteLog(file.getPath() + " not exists.");
		}
	}

	public static boolean isFileExist(String fileWholePath) { // 判断文件是否存在

		File file = new File(fileWholePath);
		return file.exists();
	}

	/**
	 * Inserts a separator between the two parts and logs when the file is absent.
	 */
	public static boolean isFileExist(String PathName, String MaterialName) { // 判断文件是否存在

		File file = new File(PathName + File.separator + MaterialName);
		if (!file.exists()) {
			Mod_File.WriteLog(MaterialName + " not exists in " + PathName);
		}
		return file.exists();
	}

	/**
	 * A missing file has length 0, so it also counts as empty, as does any file under 10 bytes.
	 */
	public static boolean isFileEmpty(String fileWholePath){
		File file = new File(fileWholePath);
		return file.length()<10;
	}
	
	public static boolean isDirExist(String dirPath) { // 判断目录是否存在
		File file = new File(dirPath);
		return file.exists();
	}

	/**
	 * Creates the directory, then directoryName + fileName, and copies 4 KB at a time. On any
	 * exception the partial file is deleted and null is returned.
	 */
	public static File write2SDFromInput(String directoryName, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			createSDRootDir(directoryName);
			file = creatSDFile(fileName, directoryName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4096];
			int temp;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
				output.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Mod_File.WriteLog("write2SDFromInput Exception:"+directoryName + fileName);
			if (file != null)
				file.delete();
			file = null;
		}
		finally {
			try {
				if (output != null)
					output.close();
				// The caller's stream is closed here too. A copy that failed part way is deleted
				// and null is returned.
				if (input != null)
					input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return file;
	}


	/**
	 * Splits a full path with getSDDir; a path with no separator yields an empty directory and the
	 * whole path as the name.
	 */
	public static void Ectract(String FilePath)
	{
		String directoryName = getSDDir(FilePath);
		String fileName = FilePath.replace(directoryName, "");
		Ectract(directoryName, fileName);
	}
	
	/**
	 * Does nothing unless the name ends in "zip". Entries are unpacked into the zip's own
	 * directory, overwriting existing files, and any exception ends extraction with entries
	 * written so far left in place.
	 */
	public static void Ectract(String directoryName, String fileName) {
		if (fileName.endsWith("zip")) {
			FileInputStream fis = null;
			ZipInputStream zis = null;
			ZipEntry ze = null;
			try {
				String zipFilePath = directoryName + fileName;
				fis = new FileInputStream(zipFilePath);
				zis = new ZipInputStream(fis);
				byte[] buffer = new byte[256];
				while ((ze = zis.getNextEntry()) != null) {
					String EntryName = ze.getName();
					File newFile = new File(directoryName + EntryName);
					// An entry such as "../x" resolves outside directoryName and is skipped
					// instead of written.
					if (!isInsideDir(new File(directoryName), newFile)) {
						WriteLog("文件解压跳过：" + EntryName);
						zis.closeEntry();
						continue;
					}
					// File entries need their parent folders, which the archive may not list as
					// separate directory entries.
					File ParentDir = new File(newFile.getParentFile().getPath());
					if (ze.isDirectory()) {
						if (!newFile.exists())
						{
							newFile.mkdirs();
						}
						zis.closeEntry();
						continue;
					} else {
						if (!ParentDir.exists()) {
							ParentDir.mkdirs();
						}
					}

					FileOutputStream fos = new FileOutputStream(newFile);
					try {
						int len;
						while ((len = zis.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						zis.closeEntry();
					} finally {
						fos.close();
					}
				}
				WriteLog("文件解压成功："+directoryName + fileName);
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("Extract error:" + e.getMessage());
				WriteLog("文件解压失败："+directoryName + fileName);
			} finally {
				try {
					if (zis != null)
						zis.close();
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Compares canonical paths, so ".." and symlinks are resolved. With base "/sdcard/log", the
	 * target "/sdcard/logs/a" fails because the prefix tested is "/sdcard/log/", not
	 * "/sdcard/log".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		if (target.equals(base)) {
			return true;
		}
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * 压缩文件或文件夹
	 * 
	 * @param srcFiles
	 * @param zipFile
	 * @throws IOException
	 */
	public static void zipFiles(Collection<File> srcFiles, File zipFile)
			throws IOException {
		// 创建ZipOutputStream对象
		ZipOutputStream zipOutputStream = new ZipOutputStream(
				new BufferedOutputStream(new FileOutputStream(zipFile),
						BUFF_SIZE));
		try {
			// Each source goes in at the archive's top level under its own name; the finally block
			// closes the archive even if one file fails.
			for (File file : srcFiles) {
				zipFile(file, zipOutputStream, "");
			}
		} finally {
			zipOutputStream.close();
		}
	}

	/**
	 * 压缩文件
	 * 
	 * @param out
	 *            每次由外面的压缩文件方法传递参数 , 并在里面处理方法实例化
	 * @param parentName
	 *            产生父目录名称
	 * @throws FileNotFoundException
	 *             文件无法找到异常
	 * @throws IOException
	 *             IO操作异常
	 * */
	private static void zipFile(File file, ZipOutputStream out,
			String parentName) throws FileNotFoundException, IOException {
		// An empty parent gives just the file name; otherwise the parent path and name are joined
		// with File.separator, e.g. "logs" and "a.log" give "logs/a.log" on Android.
		String entryName = parentName
				+ (parentName.trim().length() == 0 ? "" : File.separator)
				+ file.getName();
		// 是否是目录
		if (file.isDirectory()) { // 如果是目录,则递归压缩
			// Directories get no entry of their own, so an empty directory leaves nothing in the
			// archive.
			for (File fileSon : file.listFiles())
				zipFile(fileSon, out, entryName);
		} else { // 定义字节数组长度
			byte[] buf = new byte[BUFF_SIZE];
			int len;
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(file), BUFF_SIZE);
			try {
				// The entry is opened only after the input stream exists, so a file that cannot be
				// opened adds no entry.
				out.putNextEntry(new ZipEntry(entryName));
				while ((len = in.read(buf)) != -1)
					out.write(buf, 0, len);
			} finally {
				in.close();
			}
			out.flush();
			out.closeEntry();
		}
	}

	/**
	 * Framework adb Log get, written to the log file
	 * */
	public static void getSystemLog() {
		// "logcat -d" dumps the current buffer and exits, so the loop ends at end of output. Each
		// line read also starts "logcat -c" to clear the buffer, and is written synchronously
		// through WriteLogDirect under the tag "system".
		System.out.println("--------func start--------");
		ArrayList<String> command = new ArrayList<String>(); // 显示当前的LOG信息
		command.add("logcat");
		command.add("-d");
		final ArrayList<String> clearCommand = new ArrayList<String>(); // 删除以前的记录
		clearCommand.add("logcat");
		clearCommand.add("-c");
		try {
			Process process = Runtime.getRuntime().exec(
					command.toArray(new String[command.size()]));
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String log = null;
			while ((log = bufferedReader.readLine()) != null) {
				Runtime.getRuntime().exec(
						clearCommand.toArray(new String[clearCommand.size()]));
				System.out.println(log);
				WriteLogDirect("system", log);
			}
			if (log == null) {
				System.out.println("--   is null   --");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("--------func end--------");
	}

	/**
	 * Create a folder and add file to folder
	 * */
	public static void saveFile(Bitmap itemBitmap, String thisPath,
			String thisFileName) throws IOException {
		// thisPath must end with a separator, since it is joined to the file name directly; the
		// bitmap is saved as a JPEG at quality 80 whatever the file extension.
		File f = new File(thisPath);
		if (!f.exists()) {
			f.mkdirs();
		}

		File nf = new File(thisPath + thisFileName);
		/**
		 * Use BufferedOutputStream to improve performance
		 */
		BufferedOutputStream fos = new BufferedOutputStream(
				new FileOutputStream(nf));

		/**
		 * 把位图输出到指定的文件中
		 */
		try {
			itemBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * Splits a full path into directory and name with getSDDir, then delegates.
	 */
	public static void saveFile(Bitmap itemBitmap, String thisFileName)
			throws IOException {
		String directoryName = getSDDir(thisFileName);
		String fileName = thisFileName.replace(directoryName, "");
		saveFile(itemBitmap, directoryName, fileName);
	}

	/**
	 * 文件复制（只复制.xml文件）
	 * 
	 * @param f
	 * @param f2
	 * @throws Exception
	 */
	public static void copyFolder(File f, File f2) throws Exception {
		// Despite the array's name, only files whose names end in ".xml" are copied.
		String[] cannotCopy = null;
		cannotCopy = new String[1];
		cannotCopy[0] = ".xml";

		for (File fp : f.listFiles()) {
			if (fp.isFile()) {
				String newFileName = f2 + File.separator + fp.getName();
				boolean copyThisFile = false;
				if (cannotCopy != null && cannotCopy.length > 0) {
					for (String suffixName : cannotCopy) {
						if (newFileName.endsWith(suffixName)) {
							copyThisFile = true;
							break;
						}
					}
				}
				if (copyThisFile) {
					File newFile = new File(newFileName);
					newFile.getParentFile().mkdirs();
					if (!newFile.exists()) {
						newFile.createNewFile();
					}
					copyFile(fp, newFile);
				}
			}
			else {
				// Subfolders are recursed with the same target f2, so every matching file lands
				// flat in f2, and a later file with the same name overwrites an earlier one.
				copyFolder(fp, f2);
			}

		}


	}

	/**
	 * FileOutputStream truncates toFile before the channel transfer. Exceptions are rethrown after
	 * the finally block has flushed and closed both streams.
	 */
	public static void copyFile(File fromFile, File toFile) throws Exception {

		FileInputStream ins = null;
		FileOutputStream out = null;
		try {
			ins = new FileInputStream(fromFile);
			out = new FileOutputStream(toFile);

			// FileOutputStream用于写入byte数据到文件,用FileOutputStream.getChannel() 获得

			out.getChannel().transferFrom(ins.getChannel(), 0, ins.available());

		} catch (Exception e) {

			throw e;
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
			if (ins != null) {
				ins.close();
			}

		}

	}

}
