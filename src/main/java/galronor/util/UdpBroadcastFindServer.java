/*
 * Finds a server on the local network by broadcasting a UDP request that carries this device's MAC
 * address, then waiting for a reply on a fixed local port. It returns the replying sender's IP
 * address as text, or an empty string if no fitting reply arrives. It makes up to five attempts
 * with a 2-second receive timeout each, and both sockets are closed in finally.
 */
package galronor.util;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import galronor.common.Mod_Common;

public class UdpBroadcastFindServer {	
	/*IP地:255.255.255.255 (此IP地址无法用于网际传输) */	
	private static String BroadcastIP = "255.255.255.255";
	
	private static int BroadcastPort = 10001;
	
	/**
	 * Fixed local port that replies are read on; 0 makes doUdpFind listen on the sending socket
	 * instead.
	 */
	private static int iReceivePort = 20001;
	
	/**
	 * Static and shared between calls; each call resets it to empty first.
	 */
	private static String udpresult = "";
	
	private static final int TIMEOUT = 2000;

	public static String doUdpFind() {

		DatagramSocket socketSend = null;
		DatagramSocket socketReceive = null;
		String messageStr = "0023,0,FE,0000,"+Mod_Common.getLocalMacAddress()+"\r\n0";
		udpresult = "";
		
		try {
			socketSend = new DatagramSocket();
			if(iReceivePort==0) {
				Log.i("", "socketSend = socketReceive"); 
				socketReceive = socketSend;
			}
			else {
				socketReceive = new DatagramSocket(iReceivePort);
			}
			socketReceive.setSoTimeout(TIMEOUT);
			socketSend.setBroadcast(true);
			byte[] sendData = messageStr.getBytes();
			byte[] recvlen = new byte[512];
			InetAddress IP = InetAddress.getByName(BroadcastIP);
			DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IP, BroadcastPort);
			boolean find = false;
			int num = 0;
			// num++ < 5 allows at most five sends, so the wait can last about ten seconds in all.
			while (!find && (num++ < 5) ) {
				socketSend.send(sendPacket);//發送廣播訊息(自己的MAC位址)
				System.out.println("send message is ok.");
				try {
					DatagramPacket receiveUDP = new DatagramPacket(recvlen, recvlen.length);
					// Blocks for up to TIMEOUT ms; a timeout is caught by the inner catch, and the
					// loop sends again.
					socketReceive.receive(receiveUDP);
					System.out.println("receive message is ok.");
					String str = new String(receiveUDP.getData(),receiveUDP.getOffset(), receiveUDP.getLength());					
					Log.i("", "data:"+ str);
					
					if (!str.equals("")){
						// A reply counts only when splitting on CRLF gives at least two parts and
						// Mod_Common.ToInt of the second part is 0.
						String[] params = str.split("\r\n");
						if(params.length>1){
							if(Mod_Common.ToInt(params[1])==0){
								try {		
									udpresult = receiveUDP.getAddress().getHostAddress();
								} catch (Exception e) {
									e.printStackTrace();
									Log.i("", "udp receive timeout:");
								}
								find=true;
							}
						}
					}

							
				} catch (Exception e) {//UDP超時

					e.printStackTrace();
					Log.i("", "udp receive timeout:");
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socketSend != null) socketSend.close();
			if (socketReceive != null) socketReceive.close();
		}
		
		return udpresult ;
	}

}
