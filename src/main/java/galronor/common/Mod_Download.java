/*
 * Runs the update download on a background thread behind a spinner dialog, and reports its
 * progress and completion through a static Handler. UpdateUrl sets the shared flags and starts the
 * worker. A non-POS device fetches semoor.xml and then Update.xml. It downloads each file that
 * Update.xml lists into the SD card root, then checks an APK info file. A tablet POS downloads
 * update.zip, extracts it and copies master.xml and the view folder out of it. The worker posts
 * message codes 0, 1 and 2 through sendMsg. Every path that ends the work clears
 * Mod_Init.bDownloading, which keeps a second UpdateUrl call from starting while one is running.
 */
package galronor.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import jp.galronor.semoorstaff.R;

import galronor.views.MyProgressDialog;

import org.dom4j.Document;
import org.dom4j.Element;

public class Mod_Download {

    /**
     * Text that message 0 puts on the dialog; the worker sets it just before it posts that
     * message.
     */
    public static String str_Message;
    /**
     * Expected number of entries in Update.xml, used as the denominator of the percent shown by
     * message 1.
     */
    private static int int_ContentLength;
    private static int int_downLoadFileSize;

    /**
     * Handler() binds to the Looper of the thread that first initialises this class, so
     * handleMessage runs there and not on the download thread. Code 0 shows str_Message, code 1
     * shows the percent done, and code 2 tells the forms that the download is over.
     */
    private static Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            try {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0: // messageバー
                            if (str_Message != null) {
                                if (mpDialog != null) {
                                    mpDialog.setMessage(str_Message );
                                }
                            }
                            break;
                        case 1: // progessbar変更
                            if (mpDialog != null) {
                                // Integer percent of entries handled, for example 3 of 6 gives
                                // 3*100/6 = 50.
                                int int_Percent = (int_downLoadFileSize * 100) / int_ContentLength;
                                mpDialog.setMessage(Mod_Common.gContext.getString(R.string.download_c1) + int_Percent + "%");
                            }
                            break;
                        case 2:
                            // Non-POS devices upload the week's log or send main-form message 61,
                            // and then refresh the manage-function form. A tablet POS sends 62
                            // only when a staff update path was stored in bUpdateStaff.
                            if (!Mod_Init.bTabletPos) {
                                if (Mod_Init.bUploadLog) {
                                    Mod_Ftp.transferOneWeekLogToServer();
                                } else {
                                    Mod_Init.g_FormMain.sendMsg(61);
                                }
                                if (Mod_Init.g_FormManageFunction != null) {
                                    Mod_Init.g_FormManageFunction.sendMsg(0, null);
                                }

                            } else {
                                if (!Mod_Init.bUpdateStaff.equals("")) {
                                    Mod_Init.g_FormMain.sendMsg(62);
                                }
                            }
                            break;
                    }
                }
                super.handleMessage(msg);
            } catch (Exception ex){
                Mod_File.WriteLog("Mod_Download handleMessage error:" + ex.getMessage());
            }
        }
    };
    /**
     * Shared with the worker thread and the OK listeners, which each null-check it before they
     * dismiss it and then set it to null.
     */
    public static MyProgressDialog mpDialog = null;

    /**
     * Copied from the Alldownload argument; true requests the update for version "0" in place of
     * Mod_Init.VersionTo.
     */
    public static boolean bAllDownload = false;

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the check. A path
     * that cannot be resolved counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String root = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as root + "x" from passing the prefix
            // test.
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }

	/**
	 * Posts an empty message carrying only the code, so the data it needs is read from the static
	 * fields when it is handled.
	 */
	private static void sendMsg(int what){
        try {
            android.os.Message msg = new Message();
            msg.what = what;
            handler.sendMessage(msg);
        } catch (Exception ex){
            Mod_File.WriteLog("sendMsg error:" + ex.getMessage());
        }
	}
	
	/**
	 * Returns at once if a download is already running. Otherwise it shows the dialog, marks the
	 * download as running, and does all the network and file work on a new thread.
	 */
	public static void UpdateUrl(final Context context, final boolean Alldownload){
		if (Mod_Init.bDownloading){
			return;
		}
		// メッセージフォーラムを表示
		mpDialog = new MyProgressDialog(context, "Mod_Download");
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		bAllDownload = Alldownload;
		// Cleared before each run, so only a newer version found in this run leaves a path here.
		Mod_Init.bUpdateStaff = "";
		Mod_Init.bDownloading = true;
        // Sets the first configured language before the thread reads any string resources for the
        // dialog.
        Mod_Common.switchLanguage(Mod_Common.langSetArr[0],Mod_Common.gContext);
		mpDialog.show(false);
		new Thread() {
			public void run() {
                // The thread reads its messages from gContext, so it stops before any download if
                // there is none, and bDownloading stays set.
                if (Mod_Common.gContext == null) return;
				str_Message = Mod_Common.gContext.getString(R.string.download_c1);
				sendMsg(0);

                Mod_File.WriteLog("Boot","サーバーに接続中。。。reloadall");
                Mod_Init.g_FormMain.ReLoadAll();

				Cls_Download donwload = new Cls_Download();
				Cls_Download downloadApk = new Cls_Download();
				// ダウンロード
				if (!Mod_Init.bTabletPos) {
					// A failed semoor.xml download is only left unlogged; the run goes on to
					// Update.xml in either case.
					String Path = Mod_Init.SDCardRoot + "semoor.xml";
					String url = "http://" + Mod_Init.getServerIp() + "/semoor/1/semoor.xml";
					int iRet = donwload.downloadFile(url, Path);
					if (iRet != -1) {
						if (!Mod_File.isFileEmpty(Path)) {
							Mod_File.WriteLog("更新服务器semoor文件：" + Path + "更新成功");
						}
					}
					// Update.xml ダウンロード
					String path = Mod_Init.getUpdateFile();
					Mod_File.DeleteSDFile(path);
					// Allows three attempts: each empty result lowers n, and the loop breaks when
					// n reaches 0. A file that is not empty breaks the loop at once.
					int n = 3;
					while (true) {
						if (bAllDownload) {
							url = Mod_Init.getUpdateUrl("0");
							iRet = donwload.downloadFile(url, path);
						} else {
							url = Mod_Init.getUpdateUrl(Mod_Init.VersionTo);
							iRet = donwload.downloadFile(url, path);
						}
                        Mod_File.WriteLog(iRet);
						if (Mod_File.isFileEmpty(path)){
							Mod_File.WriteLog("Update.xml is empty or too small. retry:" + Mod_Common.ToString(n));
							n--;
							if(n <= 0){
								break;
							}
						} else {
							break;
						}
					}

					// Treated as a failure when the last attempt returned -1 or the file is still
					// empty after the retries.
					if (iRet == -1 || Mod_File.isFileEmpty(path)) {
						// Update.xmlダウンロード失敗
						if (Mod_File.isFileEmpty(path)){
							Mod_File.WriteLog("Update.xml is empty or too small.");
						}
						Mod_File.WriteLog("检查网络是否正常:" + Mod_Common.checkNet(Mod_Common.gContext));
						Mod_CommonSpe.MessageBox1Show1(Mod_Common.gContext.getString(R.string.text_common_msg_title),
								Mod_Common.gContext.getString(R.string.update_downloadErr1), new Mod_Interface.OnClickOkListener() {

                                    @Override
                                    public void onClickOk() {
                                        if (mpDialog != null) {
                                            mpDialog.dismiss();
                                            mpDialog = null;
                                        }
                                        // Code 2 and clearing bDownloading both happen only when
                                        // the user confirms the error box.
                                        sendMsg(2);
                                        Mod_Init.bDownloading = false;
                                    }
                                });
					} else {
						// Update.xmlダウンロード成功
						// 解析
						String PathFile = Mod_Init.getUpdateFile();
						// A null parse result ends the thread here, before the sleep and the APK
						// check, after it notifies with code 2 and clears the flag.
						Document document = Mod_Xml.parse(PathFile, false);
						if (document ==null){
							if (mpDialog != null) {
								mpDialog.dismiss();
								mpDialog = null;
							}
							sendMsg(2);
							Mod_Init.bDownloading = false;
							return;
						}
						Element update_Favel = document.getRootElement();
                        boolean bStaff = false;
                        if (update_Favel.getName().equals("update")) {
							// verionbs時刻読み込む
							String version = update_Favel.attributeValue("version");
							// The previous version and date are saved under update_old* keys
							// before they are replaced, and only when both new attributes are
							// present.
							String date = update_Favel.attributeValue("time");
							if (version != null && date != null) {
								Xml_Local.WriteLocalXml("update_oldVersion", Xml_Local.getVersion());
								Xml_Local.WriteLocalXml("update_oldDate", Xml_Local.update_date);
								Xml_Local.WriteLocalXml("version", version);
								Xml_Local.WriteLocalXml("update_date", date);
								Xml_Local.setVersion(version);
								Xml_Local.update_date = date;
							}

							String basePath = "";
                            basePath = update_Favel.attributeValue("basePath");
                            // For this server type, the basePath attribute is replaced by a URL
                            // built from the server IP.
                            if (Mod_Init.getServerType()){
                                basePath = "http://" + Mod_Init.getServerIp() + "/semoor/1/";
                            }

                            // dom4j nodeCount also counts text nodes. Halving assumes one
                            // whitespace node per element, for example 12 nodes gives 6 entries.
                            int_ContentLength = update_Favel.nodeCount();
                            int_ContentLength = int_ContentLength/2;
                            int_downLoadFileSize = 0;
                            for (Iterator<Element> it = update_Favel.elementIterator(); it.hasNext();) {
                                Element element = it.next();
                                // The counter goes up before the skip checks, so skipped entries
                                // still move the percent forward.
                                int_downLoadFileSize ++;
                                Mod_File.WriteLog("int_downLoadFileSize：" + int_downLoadFileSize);
                                sendMsg(1);
                                String FileName = element.attributeValue("file");
                                String filePath = basePath + FileName;
                                String SDfilepath = Mod_Init.SDCardRoot + FileName;

                                if(FileName.contains("menu_") && FileName.contains(".xml")) {
                                    continue;
                                }

                                // Any entry containing "staffsaver" goes into the screen folder
                                // and stops the default screen-image download after the loop.
                                if (FileName.contains("staffsaver")) {
                                    bStaff = true;
                                    SDfilepath = Mod_Init.SDCardRoot + Mod_Init.g_PathScreen + FileName;
                                }

                                // Removes the terminal-type text from the local path, so the file
                                // is stored without it under the SD card root.
                                SDfilepath = SDfilepath.replace(Mod_Init.TerminalType, "");

                                // Entries whose local path would resolve outside the SD card root
                                // are logged and not downloaded.
                                if (!isInsideFolder(Mod_Init.SDCardRoot, SDfilepath)) {
                                    Mod_File.WriteLog("Update file path outside SD card root skipped:" + FileName);
                                    continue;
                                }

                                // An existing zip is deleted. Any other existing file is moved
                                // aside, and the later steps treat path + ".1" as its backup.
                                if (Mod_File.isFileExist(SDfilepath)) {
                                    if (SDfilepath.endsWith("zip")) {
                                        Mod_File.DeleteSDFile(SDfilepath);
                                    } else {
                                        Mod_File.MovetoSDFile(SDfilepath);
                                    }
                                }

                                iRet = donwload.downloadFile(filePath, SDfilepath);

                                // On failure the backup is moved back. On success it is removed,
                                // so at most one copy of each file remains.
                                if (iRet == -1) {
                                    // ダウンロード失敗、バックアップファイルを元に戻す
                                    if (Mod_File.isFileExist(SDfilepath + ".1")) {
                                        Mod_File.MovefromSDFile(SDfilepath);
                                    }
                                } else {
                                    // ダウンロード成功、バックアップファイルを削除
                                    if (Mod_File.isFileExist(SDfilepath + ".1")) {
                                        Mod_File.DeleteSDFile(SDfilepath + ".1");
                                    }
                                }
                                // An archive is extracted only if its download succeeded, and the
                                // zip itself is always removed afterwards.
                                if (SDfilepath.endsWith("zip")) {
                                    if (iRet != -1) {
                                        Mod_File.Ectract(SDfilepath);
                                    }
                                    Mod_File.DeleteSDFile(SDfilepath);
                                }
                            }
                        }
                        // When Update.xml named no staffsaver file, staffsaver1.jpg to
                        // staffsaver3.jpg are replaced from a fixed server folder, and their
                        // download results are not checked.
                        if(!bStaff){
                            String basePath = "http://" + Mod_Init.getServerIp() + "/semoor/1/10inch/cm/";
                            for (int k=1;k<4;k++){
                                String filename = "staffsaver" + k + ".jpg";
                                String filePath = basePath + filename;
                                String SDfilepath = Mod_Init.SDCardRoot + Mod_Init.g_PathScreen + filename;
                                if (Mod_File.isFileExist(SDfilepath)) {
                                    Mod_File.DeleteSDFile(SDfilepath);
                                }
                                donwload.downloadFile(filePath, SDfilepath);
                            }
                        }

						// Update.xmlファイルを削除
						Mod_File.DeleteSDFile(PathFile);

						str_Message = Mod_Common.gContext.getString(R.string.download_downloadSuc);
                        Mod_File.WriteLog("Boot","after download。。。reloadall");
                        // Reloads the main form after the files have changed; the same reload ran
                        // before the download started.
                        Mod_Init.g_FormMain.ReLoadAll(true);
						sendMsg(0);
					}
				}else{
					// Any old update.zip is deleted first, so the extraction below never reads a
					// stale archive.
					String PathFile = Mod_Init.SDCardRoot + "update.zip";
					File fileF = new File(PathFile);
					fileF.delete();
					str_Message = Mod_Common.gContext.getString(R.string.download_b1a);
					sendMsg(0);
					int iRet;
					if (bAllDownload){
						iRet = donwload.downloadFile(Mod_Init.getUpdateUrl("0"), PathFile);
					}else{
						iRet = donwload.downloadFile(Mod_Init.getUpdateUrl(Mod_Init.VersionTo), PathFile);
					}
					
					if (iRet == -1) {
						// ダウンロード失敗
						try{
							if (mpDialog != null) {
								mpDialog.dismiss();
								mpDialog = null;
							}
						}catch(Exception ex){
                            Mod_File.WriteLog("mpDialog.dismiss error:" + ex.getMessage());
						}
						Mod_CommonSpe.MessageBox1Show1(Mod_Common.gContext.getString(R.string.text_common_msg_title),
								Mod_Common.gContext.getString(R.string.update_downloadErr1), new Mod_Interface.OnClickOkListener() {

									@Override
									public void onClickOk() {
										if (mpDialog != null) {
											mpDialog.dismiss();
											mpDialog = null;
										}
										sendMsg(2);
										Mod_Init.bDownloading = false;
									}
								});
					} 
					else{
						// Extraction places the content under SD card root "update/", from which
						// master.xml and the view folder are copied into place. Copy errors are
						// only printed.
						str_Message = Mod_Common.NLSTR("FormUpdate/decompress");
						sendMsg(0);
						Mod_File.Ectract(PathFile);
						Mod_File.DeleteSDFile(PathFile);
						// Maser.xmlをコピー
						File fromfile = new File(Mod_Init.SDCardRoot + "update/master.xml");
						File tofile = new File(Mod_Init.SDCardRoot + "master.xml");

						try {
							Mod_File.copyFile(fromfile, tofile);
						}catch(Exception e){
							e.printStackTrace();
						}

						fromfile = new File(Mod_Init.SDCardRoot + "update/view/");
						tofile = new File(Mod_Init.SDCardRoot + "view/");
						try{
							Mod_File.copyFolder(fromfile,tofile);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				// One-second pause before the dialog is dismissed, so the last message stays
				// visible.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		        // The tablet POS ends here; only other devices go on to the APK version check.
		        if (Mod_Init.bTabletPos) {
		        	try {
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
					} catch (Exception ex) {
                        Mod_File.WriteLog("mpDialog.dismiss error:" + ex.getMessage());
					}
		            sendMsg(2);
		            Mod_Init.bDownloading = false;
                    return;
		        }
				
		        // Apkダウンロード
		        String path = Mod_Init.getUpdateApkFile();
		        Mod_File.DeleteSDFile(path);
		        String url = Mod_Init.getApkUrl();
                int  iRet = downloadApk.downloadFile(url, path);
                Mod_File.WriteLog(iRet);
				// This dismiss has no null check; any exception from it is caught and logged.
				try{
                    mpDialog.dismiss();
                    mpDialog = null;
				}catch(Exception ex) {
                    Mod_File.WriteLog("mpDialog.dismiss error:" + ex.getMessage());
				}

		        if (iRet == -1 || Mod_File.isFileEmpty(Mod_Init.getUpdateApkFile())) {
		            // Apk情報ダウンロード失敗
		            if (Mod_File.isFileEmpty(Mod_Init.getUpdateFile())){
		                Mod_File.WriteLog("Update.xml is empty or too small.");
		            }
					Mod_File.WriteLog("检查网络是否正常:" + Mod_Common.checkNet(Mod_Common.gContext));
		            Mod_CommonSpe.MessageBox1Show1(Mod_Common.gContext.getString(R.string.text_common_msg_title),
		                    Mod_Common.gContext.getString(R.string.update_downloadErr1), new Mod_Interface.OnClickOkListener() {
		                    	
		                        @Override
		                        public void onClickOk() {
		                        	if (mpDialog != null) {
		                    			mpDialog.dismiss();
		                    			mpDialog = null;
		                    		}
		                        }
		                    });
		        } else {
		            // Apk情報ダウンロード成功
		            // 解析
		            Document document = Mod_Xml.parse(Mod_Init.getUpdateApkFile(), false);
		            // A null parse result ends the thread without posting code 2.
		            if (document ==null){
		                if (mpDialog != null) {
		                    mpDialog.dismiss();
		                    mpDialog = null;
		                }
		                Mod_Init.bDownloading = false;
		                return;
		            }
		            Element update_Favel = document.getRootElement();
		            if (update_Favel.getName().equals("update")) {
		                // 取得
		                String tertype = update_Favel.attributeValue("tertype");
		                String pathfile = update_Favel.attributeValue("pathfile");
		                String flownumber = update_Favel.attributeValue("flownumber");
		                update_Favel.attributeValue("msg");
		                // Only a semoorstaff entry that has a path and a flow number is
		                // considered.
		                if (tertype != null && tertype.equals("semoorstaff") && pathfile != null && flownumber != null) {
		                    // A path is stored only when the server's flow number, read as an int,
		                    // is greater than the fixed threshold in this code.
		                    if (Mod_Common.ToInt("2025041502") < Mod_Common.ToInt(flownumber)){
		                        Mod_Init.bUpdateStaff = pathfile;
		                    }
		                }
		            }
		        }
		        
				// This common end of the non-POS path also runs after the APK error box has been
				// shown, so code 2 is posted and bDownloading cleared here.
				try{
					if (mpDialog != null) {
						mpDialog.dismiss();
						mpDialog = null;
					}
				}catch(Exception ex) {
                    Mod_File.WriteLog("mpDialog.dismiss error:" + ex.getMessage());
				}
                sendMsg(2);
                Mod_Init.bDownloading = false;
			}
		}.start();
	}
}
