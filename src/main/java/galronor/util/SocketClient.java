/*
 * Sends text requests to a host over UDP, and over HTTP through a relay server. JoinStr builds a
 * length-prefixed telegram and drops repeats of a request that is still pending. It files each new
 * request in the shared Mod_Init.socketdatahas map and socketdatahasList, keyed by the caller's
 * MsgCode, and can also wait for the answer. SendUDP writes one datagram; after repeated failures
 * it starts a Wi-Fi reconnect and signals the receiver thread. The progress dialog and
 * LastSscketData are static, so every instance shares them.
 */
package galronor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.model.SocketData;
import galronor.views.MyProgressDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SocketClient {

	// UDP客户端
	public InetAddress serverAddress;

	/**
	 * Destination port used by the one-argument SendUDP.
	 */
	public int serverPort1 = 10001;
	public int serverPort2 = 10000;

	/**
	 * One spinner shared by all instances. It is created only while null, and CloseMpDlg sets it
	 * back to null.
	 */
	public static MyProgressDialog mpDialog = null;

	// 上次数据
	public static SocketData LastSscketData = null;

	public int sendUdpCount = 0;

	public SocketClient(String address) {
		try {
			serverAddress = InetAddress.getByName(address);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAddress(String strAddress) {
		try {
			serverAddress = InetAddress.getByName(strAddress);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	public boolean SendUDP(String data) {
		return SendUDP(data, serverPort1);
	}

	/**
	 * On failure, the counter drives recovery. For example, if SocketSendmaxTimes were 3, the
	 * first failure posts checkwifi01 and the third sends message 111 to the receiver's handler
	 * and resets the count, so the cycle repeats every three failures. Both steps happen only
	 * while task_net_ff is non-null.
	 */
	public boolean SendUDP(String data, int sportno) {
		Mod_Common.LogMemoryInfo();
		DatagramSocket clientSocket = null;
		try {
			// 创建DatagramSocket对象
			clientSocket = new DatagramSocket();
			// 执行与服务器通信的子线程
			if (!Mod_Init.socketreceive.isAlive()) {
				Mod_Init.socketreceive.close();
				Mod_Init.socketreceive = null;
				Mod_Init.socketreceive = new SocketService();
				Mod_Init.socketreceive.start();
			}
			// Telegrams containing ",FF," are kept out of logcat, but every sent telegram still
			// goes to the file log.
			if (data.indexOf(",FF,") < 0) {
				Log.i("Socket", "SendData:\r\n" + data);
			}
			// 包装数据

			byte outBuf[] = data.getBytes();
			// 创建数据报包
			DatagramPacket outPacket = new DatagramPacket(outBuf, outBuf.length, serverAddress, sportno);
			// 发送数据报
			clientSocket.send(outPacket);

			Mod_File.WriteLog("SendUDP" + data);
			// 关闭连接
			clientSocket.close();
			sendUdpCount = 0;
		} catch (Exception ex) {
			if (clientSocket != null) {
				clientSocket.close();
			}
			Mod_File.WriteLog("SendUDP Exception：" + ex.getLocalizedMessage() + " Data:" + data);
			if (sendUdpCount == 0) {
				if (Mod_Init.g_FormMain.task_net_ff != null) {
					handler.post(checkwifi01);
				}
			}
			sendUdpCount++;
			if (sendUdpCount >= SocketService.SocketSendmaxTimes) {
				if (Mod_Init.g_FormMain.task_net_ff != null) {
					Mod_Init.socketreceive.handler.sendEmptyMessage(111);
				}
				sendUdpCount = 0;
			}
		}

		return false;
	}

	/*************************************************文本发送*************************************************/
	public void Send_Str(String tsendstr) {
		if (!tsendstr.trim().equals("")) {
			SendUDP(tsendstr);
		}
	}

	/**
	 * 获得电文描述コード
	 * 
	 * @param senddata
	 *            : 電文
	 * @return: 描述コード
	 */
	public String getMsgCode(String senddata) {
		// Takes the third comma-separated field; for example, "000aX,Y,KJ,1" gives "KJ". Fewer
		// than three fields gives "".
		return senddata.split(",").length >= 3 ? senddata.split(",")[2] : "";
	}

	/**
	 * 接続
	 * 
	 * @param strCmd:电文
	 * @param MsgCode描述（WKJ
	 *            HHT KJ等)
	 * @param context
	 *            :error message need
	 * @param listener:回调需要 @return:数据
	 */
	public String JoinStr(String strCmd, String MsgCode, Context context, Mod_Interface.OnSocketRetListener listener) {
		return JoinStr(strCmd, MsgCode, context, listener, "", false);
	}

	public String JoinStr(String strCmd, String MsgCode, boolean blockFalg) {
		return JoinStr(strCmd, MsgCode, null, null, "", blockFalg);
	}

	/**
	 * 接続
	 * 
	 * @param strCmd:电文
	 * @param MsgCode描述（WKJ
	 *            HHT KJ等)
	 * @param context
	 *            :error message need
	 * @param listener:回调需要
	 * @param message进度条描述
	 * @return:数据
	 */
	public String JoinStr(String strCmd, String MsgCode, Context context, Mod_Interface.OnSocketRetListener listener, String message) {
		return JoinStr(strCmd, MsgCode, context, listener, message, false);
	}

	/**
	 * 接続
	 * 
	 * @param strCmd:电文
	 * @param MsgCode描述（WKJ
	 *            HHT KJ等)
	 * @param context
	 *            :error message need
	 * @param listener:回调需要
	 * @param message进度条描述
	 * @param blockFalg是否同步
	 * @return:数据
	 */
	public String JoinStr(String strCmd, String MsgCode, Context context, Mod_Interface.OnSocketRetListener listener, String message, boolean blockFalg) {

		// In single mode nothing is queued. The listener is still called with "", so callers
		// proceed as if an empty reply had arrived.
		if (Mod_Init.bSingleMode) {
			if (listener != null) {
				listener.onSocketRet("");
			}
			return "";
		}

		// The length counts "0001" plus the command. The count from getWordCount is written in
		// hex, passed to addZeroForNumL with width 4, and placed in front of strCmd.
		String MsgLenStr = "0001" + strCmd;
		MsgLenStr = Mod_Common.addZeroForNumL(Integer.toHexString(Mod_Common.getWordCount(MsgLenStr)), 4);
		String sendstr = MsgLenStr + strCmd;
		// The prefix has no comma after it, so the message code is still the command's third
		// field.
		String MsgCodeNow = getMsgCode(sendstr.trim());

		Mod_File.WriteLog("JoinStr--MsgCodeNow:" + MsgCodeNow + "--socketdatahasList:" + Mod_Init.socketdatahasList.size());

		// A request whose code matches the last queued one and is still in the map is not queued
		// again. In that case "" is returned, and a spinner is shown if the earlier request was
		// non-blocking.
		SocketData startSocketData = LastSscketData;
		if (startSocketData != null) {
			String lastSendMsgCode = getMsgCode(LastSscketData.getSenddata().trim());
			if (lastSendMsgCode.equals(MsgCodeNow) && Mod_Init.socketdatahas != null && Mod_Init.socketdatahas.size() > 0) {
				// 如果有多个电文序列，判断队列中的包含哪个？
				for (Map.Entry<String, SocketData> entry : Mod_Init.socketdatahas.entrySet()) {
					String mapKey = getMsgCode(entry.getValue().getSenddata().trim());
					if (mapKey.equals(MsgCodeNow)) {
						// map 中 包含当前序列

						// 同步需要等待结束。
						if (!LastSscketData.getBlockFlg() && Mod_Init.socketdatahas.size() >= 1) {
							try {
								if (mpDialog == null) {
									if (message.trim().equals("")) {
										if (context != null) {
											message = context.getString(R.string.common_connecting);
										} else {
											message = "Loading...";
										}
									}
									mpDialog = new MyProgressDialog(context, "SocketClient");
									mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									mpDialog.setMessage(Mod_Common.NLSTR(message));
									mpDialog.show();
								}

							} catch (Exception ee) {
								Mod_Common.CatchLog("socketclient++++++++++++++++++++err===mpDialog.new.false==e=" + ee.getMessage());
							}

						}

						Mod_File.WriteLog("----------");
						return "";
					}
				}
			}
		}

		SocketData dd = null;
		// Only a MsgCode not already in the map is queued. A second call with the same key while
		// the first is present returns "" and does nothing else.
		if (!Mod_Init.socketdatahas.containsKey(MsgCode)) {
			dd = new SocketData(MsgCode, Mod_Init.SocketCode.LOCAL_PORT2);
			dd.setSenddata(sendstr);
			dd.setContext(context);
			dd.setListener(listener);
			dd.setBlockFlg(blockFalg);
			Mod_Init.socketdatahas.put(MsgCode, dd);
			Mod_Init.socketdatahasList.add(MsgCode);
			LastSscketData = dd.Clone();

			if (message.trim().equals("")) {
				if (context != null) {
					message = context.getString(R.string.common_connecting);
				} else {
					message = "Loading...";
				}
			}
			if (!dd.getBlockFlg()) {
				if (Mod_Init.socketdatahas.size() >= 1) {
					try {
						if (mpDialog == null) {
							mpDialog = new MyProgressDialog(context, "SocketClient");
							mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mpDialog.setMessage(Mod_Common.NLSTR(message));
							mpDialog.show();
						}
					} catch (Exception ee) {
						Mod_Common.CatchLog("socketclient++++++++++++++++++++err===mpDialog.new.false==e=" + ee.getMessage());
					}
				}
			} else {
				Date startDt = new Date();

				// 同步时等待应答，超时则放弃
				int runMilliseconds = (SocketService.SocketSendmaxTimes + 3) * SocketService.SocketSendTimerInterval;
				do {
					if (!dd.getBlockFlg()) {
						return dd.getReceivedata();
					}
				} while ((new Date()).getTime() - startDt.getTime() <= runMilliseconds);
			}
		}
		return "";
	}

	public static void OpenMpDlg(Context context) {

		if (mpDialog == null) {
			mpDialog = new MyProgressDialog(context, "SocketClient");
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setMessage("少々お待ち…");
			mpDialog.show();
		}
	}

	/**
	 * mpDialog is cleared only after dismiss succeeds. If dismiss throws, the error goes to the
	 * file log and the field keeps the old dialog.
	 */
	public static void CloseMpDlg() {
		if (mpDialog != null) {
			try {
				mpDialog.dismiss();
				mpDialog = null;
			} catch (Exception ee) {
				// 错误记录不要导致程序异常
				Mod_File.WriteLog("SC Mod_Init.socketclient.mpDialog.dismiss error:" + ee.getMessage());
			}
		}
	}

	// 连接到中继服务器，中继服务器转发到主机
	public String SendDataHttp(String data) {
		// Posts the form fields cmd=send, data and macid, UTF-8 encoded, to the relay's
		// cloud_server_api.php. It returns the response body only on HTTP 200; any other status or
		// an exception returns "".
		String dataReceive = "";
		String strUrl = "http://" + Mod_Init.getServerIp() + "/webctrl/cloud_server_api.php";

		HttpClient client = null;
		try {
			// 创建一个HttpPost对象，传递一个url
			HttpPost httpPost = new HttpPost(strUrl);

			// 参数列表，携带cmd，mac address，和消息内容。
			List<BasicNameValuePair> nameValualePairs = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair pair = new BasicNameValuePair("cmd", "send");
			nameValualePairs.add(pair);

			pair = new BasicNameValuePair("data", data);
			nameValualePairs.add(pair);
			pair = new BasicNameValuePair("macid", Mod_Init.getMacAddr1());
			nameValualePairs.add(pair);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValualePairs, "UTF-8"));

			// 3、创建http引擎HttpClient
			client = new DefaultHttpClient();

			// 4、使用client，通过包含上次请求信息的HttpPost执行
			HttpResponse response = client.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) // 如果服务器成功地返回响应
			{
				String strResult = EntityUtils.toString(response.getEntity()); // 获取服务器响应字符串
				dataReceive = strResult;
			}

		} catch (Exception e) {
			System.out.print("+++++++++++++++++++++++++++++++" + e);

		} finally {
			// A new client is made on each call, so its connection manager is shut down every
			// time.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return dataReceive;

	}

	// *****************************
	// * Socket请求不通处理
	// 客服が超す,Wifi再接続が必要。
	Handler handler = new Handler();
	/**
	 * The handler belongs to the looper of the thread that created this SocketClient, so
	 * checkwifi01 runs there. The slow reconnect loop is handed to a new thread.
	 */
	Runnable checkwifi01 = new Runnable() {
		public void run() {
			Thread thread = new Thread() {
				public void run() {

					// wifi再接続
					Mod_Common.openWifi(Mod_Init.g_FormMain);
					// wifiの接続情報を取得
					int z = 5;
					// Polls up to five times, one second apart. A status of 2 stops the loop
					// early, and a status of 0 also triggers a scan. An interrupted sleep skips
					// the decrement, so that round is repeated.
					while (z > 0) {
						try {
							int wifi = Mod_Common.checkNetworkInfo();
							if (wifi == 2) {
								break;
							}

							if (wifi == 0) {
								Mod_Common.WifiScan(Mod_Init.g_FormMain);
							}

							Thread.sleep(1000);
							z--;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}

			};
			thread.start();
		}
	};

}
