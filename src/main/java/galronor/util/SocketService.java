/*
 * Runs a background thread that sends queued requests and matches their replies, over UDP or over
 * HTTP when Mod_Init.getServerType() is true. Each pass polls two UDP sockets for replies and
 * feeds them to SetSocketData. It then handles only the head of the shared queue
 * (socketdatahasList gives the order, socketdatahas holds the SocketData by data number): it sends
 * it, resends it, or drops it and closes Mod_Init.socketreceive. A matched reply goes to its
 * listener and then to RemoveDataNo, which closes the shared dialog once the queue is empty and
 * either posts message 111 or shows a message. The Handler shows the connection and Wi-Fi dialogs
 * and starts Wi-Fi checks that poll the network status for up to ten seconds.
 */
package galronor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Download;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface.OnClickOkListener;
import galronor.common.Mod_Interface.OnSocketRetListener;
import galronor.common.Mod_ProgressDialog;
import galronor.common.Mod_Socket;
import galronor.model.SocketData;
import galronor.semoor.Application_my;
import galronor.views.MyProgressDialog;

public class SocketService extends Thread
{
	/**
	 * ReceiveResUDP(2) reads port localPort1 through socket2 and ReceiveResUDP(3) reads localPort2
	 * through socket3; the argument selects the socket, not the port.
	 */
	public int localPort1 = 20000;
	public int localPort2 = 20001;
	public DatagramSocket socket2;
	public DatagramSocket socket3;
	/**
	 * Goes up by one on each pass of run and returns to 1 once it exceeds Mod_Init.maxsec; with
	 * maxsec 3 it runs 1, 2, 3, 4, then back to 1.
	 */
	public int Addsec = 1;
	/**
	 * Raw text of the last datagram read from each port, or "" when nothing was accepted in that
	 * pass.
	 */
	public String Port20000str = null;
	public String Port20001str = null;
	
	//the count for timeouted request if timeout count than this it will close and restart the socket
	public static int SocketSendmaxTimes=6;
	//the interval waiting time (unit:ms) for sending request
	public static final int SocketSendTimerInterval=1500;
	
	/**
	 * Cancelled and cleared by close when set.
	 */
	private Timer FF_timer = null;
	
	/**
	 * Counts how often socket2 had to be rebuilt; once it exceeds 5, every later SocketException
	 * in ReceiveResUDP shows the exit dialog.
	 */
	private int errorTimes = 0;
	/**
	 * When true, ReceiveResUDP logs its socket exceptions.
	 */
	private boolean bDebugNetwork = false;
	
	/**
	 * Calls Mod_Socket.net_FF unless the app is in single mode; nothing in this class schedules
	 * it.
	 */
	public TimerTask task_net_ff = new java.util.TimerTask() {
		@Override
		public void run() {
			if ( ! Mod_Init.bSingleMode ) {
				Mod_Socket.net_FF();
			}
		}
	};
	
	/**
	 * In server mode no sockets are opened, so socket2 and socket3 stay null and ReceiveResUDP is
	 * never called for them. If binding a port fails, the exception is only printed; the field
	 * stays null and ReceiveResUDP rebuilds it later.
	 */
	public SocketService()
	{	
		try {
			
			if(Mod_Init.getServerType())
			{
				SocketSendmaxTimes=0;
			}
			else
			{
				socket2=  new DatagramSocket( localPort1 );
				socket3 =  new DatagramSocket( localPort2 );
				socket2.setSoTimeout(10);
				socket3.setSoTimeout(10);
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	//
	// real work
	//
	public void run()
	{
		// Leaves the loop only through an interrupt during one of the sleeps or through a break in
		// the exception path.
		while ( true ) {
			try {
			
				// Each receive blocks for up to 100 ms, so a pass with no UDP traffic takes about
				// 200 ms plus the 10 ms pause.
				if (!Mod_Init.getServerType())
				{
					Port20000str = ReceiveResUDP(2);
					Port20001str = ReceiveResUDP(3);
					SetSocketData(Port20000str);
					SetSocketData(Port20001str);
				}
				

				// Only the head of the list is handled in each pass, so later requests wait until
				// it is answered or dropped.
				if ( Mod_Init.socketdatahas.size() > 0 && Mod_Init.socketdatahasList.size() > 0 )
				{
					if ( Mod_Init.socketdatahas.size() <= 1 ) {
						Mod_Init.socketdatahasList.size();
					}

					Date curDate = new Date();

					String DataNo_str =  Mod_Init.socketdatahasList.get(0);
					SocketData _SocketData = Mod_Init.socketdatahas.get( DataNo_str );
					// A count of 0 or less means the request has never been sent. If the receiver
					// thread has died, it is closed and cleared and message 400 goes to the main
					// form. If the receiver is already null, isAlive throws, and the catch path
					// below ends this thread.
					if ( _SocketData != null ) {
						//真实需要发送了
						if ( _SocketData.getSendcount() <= 0 )
						{
							//原来是死的,现在重新创建一个。
							if(!Mod_Init.socketreceive.isAlive())
							{
								Mod_Init.socketreceive.close();
								Mod_Init.socketreceive = null;
								if ( Mod_Init.g_FormMain != null ) Mod_Init.g_FormMain.sendMsg(400);
							}
							// The HTTP reply is fed straight to SetSocketData, which may match it
							// and remove the entry before sendcount_add runs; the increment then
							// acts on the detached object.
							if(Mod_Init.getServerType())
							{
								String receivedata=Mod_Init.socketclient.SendDataHttp(_SocketData.getSenddata());
								SetSocketData(receivedata);
							}
							else
							{
								Mod_Init.socketclient.SendUDP(_SocketData.getSenddata());
							}
							_SocketData.sendcount_add();
							_SocketData.setSendTime(curDate);
						}
						else
						{
							/// 之前有发送过了，所以设定多少秒后再发送。
							if ( _SocketData.getSendcount() <= SocketSendmaxTimes)
							{
								//再次发送超过1.5秒的请求
								Date lastDate = _SocketData.getSendTime();
								long l1 = curDate.getTime() -  lastDate.getTime();
								// The gap must be strictly more than 1500 ms: after a send at t=0,
								// a pass at t=1500 waits and the first pass after that resends.
								if (  l1 > SocketSendTimerInterval )
								{
									Mod_Init.socketclient.SendUDP(_SocketData.getSenddata());
									_SocketData.sendcount_add();
									_SocketData.setSendTime(curDate);
									Mod_Common.CatchLog( "socketservice send again++++++++++===times= " + _SocketData.getSendcount() + "++++++++++===DataNo_str=" + _SocketData.getSenddata()  );
								}
							}
							else
							{
								// RemoveDataNo may close the progress dialog and post message 111
								// when this was the last entry. The receiver is then interrupted,
								// closed and cleared, so the next queued request reaches the catch
								// path through the null receiver.
								RemoveDataNo( DataNo_str );
								//直接关闭socket
								Mod_Common.CatchLog( "socketservice send outOfTime++++++++++++++++++++err===DataNo_str=" + _SocketData.getSenddata() );
								
								//Close
								Mod_Init.socketreceive.interrupt();
								Mod_Init.socketreceive.close();
								Mod_Init.socketreceive = null;
								Mod_Common.CatchLog("socketservice Close");
								if ( Mod_Init.g_FormMain != null ) Mod_Init.g_FormMain.sendMsg(400);
								Mod_Common.CatchLog("socketservice Start");
							}
						}
					}
					else {
						// The list names a number the map no longer holds; dropping it from both
						// lets the queue move on.
						Mod_Common.CatchLog( "socketservice send missing++++++++++++++++++++err===DataNo_str=" + DataNo_str );
						if ( DataNo_str != null ) {
							Mod_Init.socketdatahasList.remove( DataNo_str );
							Mod_Init.socketdatahas.remove( DataNo_str );
						}
					}
				}

				if (Addsec > Mod_Init.maxsec)
				{
					Addsec = 1;
					System.out.println("Init_Mod.OrderID:"+Mod_Common.TicketID);
				}
				else
				{
					Addsec++;
				}
			} catch (Exception e) {	
				// After any failure in a pass, the thread waits 5 s. It ends, after sending 400 to
				// the main form, if the receiver is missing or dead; otherwise it keeps looping.
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					break;					
				}
				if(Mod_Init.socketreceive == null)
				{
					if ( Mod_Init.g_FormMain != null ) Mod_Init.g_FormMain.sendMsg(400);
					break;
				}
				else if(!Mod_Init.socketreceive.isAlive())
				{
					Mod_Init.socketreceive.close();
					Mod_Init.socketreceive = null;
					if ( Mod_Init.g_FormMain != null ) Mod_Init.g_FormMain.sendMsg(400);
					break;
				}
        			
			}

			//1 tread every 10 ms;
			try {
				// Pause between passes.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}  // end of while;
	}
	
	/**
	 * Clears both shared collections only; no dialog is closed and no listener is called.
	 */
	public static void RemoveAllData()
	{
		if (Mod_Init.socketdatahas != null) Mod_Init.socketdatahas.clear();
		if (Mod_Init.socketdatahasList != null) Mod_Init.socketdatahasList.clear();
	}
	
	//
	//
	public void RemoveDataNo(String DataNo) {
		SocketData _SocketData = Mod_Init.socketdatahas.get(DataNo);
		if ( _SocketData != null ) {
			_SocketData.setBlockFlg(false);
		}
		int i = 10;
		while ( Mod_Init.socketclient.mpDialog != null && !Mod_Init.socketclient.mpDialog.isShowing() && --i >= 0 ) {
			try {
				Thread.sleep( 50 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		Mod_Init.socketdatahas.remove(DataNo);
		Mod_Init.socketdatahasList.remove(DataNo);
		
		// The rest runs only when this removal emptied the map; while other requests are pending,
		// nothing below happens.
		if ( Mod_Init.socketclient.mpDialog != null && Mod_Init.socketclient.mpDialog.getContext() != null && Mod_Init.socketdatahas.size() <= 0 ) {
			CloseMpDialog();
			
			// Sent but unanswered. The command is field 2 of the first sent line, so "a,b,41,c"
			// sets bol_LocakOrder before posting 111, and any other command posts 111 alone. A
			// first line with fewer than four fields posts nothing.
			if ( _SocketData != null && _SocketData.getSenddata().length() > 0 && _SocketData.getReceivedata().length() == 0 ) {
				
				String[] datastr = _SocketData.getSenddata().split("\r\n")[0].split(",");	
				if(datastr.length>=4)
				{
					if(Mod_Common.ToInt(datastr[2])!=41)
					{
						handler.sendEmptyMessage(111);  //sent error request
					}
					else
					{
						Mod_Init.bol_LocakOrder = true;  // insert order request ,and have item is sold out;
						handler.sendEmptyMessage(111);
					}
				}
			}
			
			//Specially Received
			//there may be some problem at FormOrder message like sold out and so on.
			else
			{
				// Reply present: the reply is split into lines and handled by the command of the
				// sent request.
				String[] datastr = _SocketData.getSenddata().split("\r\n")[0].split(",");
				if(datastr.length>=4)
				{
					String [] n = _SocketData.getReceivedata().split("\r\n");           
					int requesttype=Mod_Common.ToInt(datastr[2]);  
					switch (requesttype) {
					
						case 40:   //command:40
							// A one-line reply such as "x,02,y" has more than two fields and "02"
							// in field 1, so it shows net_40_02 and calls finishAll(1) on OK.
							if(n.length==1)
							{
								String[] datastr2 = n[0].split(",");	
								if(datastr2.length>2)
								{
									if ( datastr2[1].equals("02") ) {
										Mod_CommonSpe.MessageBox1Show1( Mod_Common.gContext.getString( R.string.text_common_msg_title ), Mod_Common.gContext.getString( R.string.net_40_02 ), new OnClickOkListener () {
											@Override
											public void onClickOk() {
												Mod_CommonSpe.finishAll( 1 );
											}
										});
									}
								}
							}
							else if ( n.length > 1 )
							{
								String[] datastr2 = n[0].split(",");	
								// Requires a positive status in field 1 of the first reply line. A
								// three-line reply whose third line has exactly three fields shows
								// that field's text, finishing with 4 for "No this dish" and with
								// 3 otherwise. A seven-line reply whose last line is exactly 41
								// characters long shows net_40_03 and finishes with 2.
								if ( datastr2.length > 2 && Mod_Common.ToInt( datastr2[1] ) > 0 )
								{
									if ( n.length == 3 && n[2].split(",").length == 3 ) 
									{
										if(n[2].split(",")[2].equals("No this dish"))
										{
											Mod_CommonSpe.MessageBox1Show1( Mod_Common.gContext.getString( R.string.text_common_msg_title ), "FormOrder/err4", new OnClickOkListener() 
											{
												@Override
												public void onClickOk() 
												{
													Mod_CommonSpe.finishAll(4);
												}
											});
										}
										else
										{
											Mod_CommonSpe.MessageBox1Show1( Mod_Common.gContext.getString( R.string.text_common_msg_title ), n[2].split(",")[2], new OnClickOkListener() 
											{
												@Override
												public void onClickOk() 
												{
													Mod_CommonSpe.finishAll(3);
												}
											});
										}
									}
									else if(n.length==7)
									{
										if(n[6].length()==41)
										{
											Mod_CommonSpe.MessageBox1Show1( Mod_Common.gContext.getString( R.string.text_common_msg_title ), Mod_Common.gContext.getString( R.string.net_40_03 ), new OnClickOkListener() 
											{
											
												@Override
												public void onClickOk() 
												{
													Mod_CommonSpe.finishAll(2);				
												}
											});
										}
									}
								}
							}
						break;
					
						case 41:   //command:41
							if ( n.length > 1 ) {
								String[] datastr2 = n[0].split(",");	
								if ( datastr2.length > 2 ) 
								{
									int isexit=Mod_Common.ToInt(datastr2[1]);
									switch (isexit) {
										case 3:
											break;
										case 4:
											break;
									}
								}
							}
						break;
					}
				}
			}
		}
	}
	
	//
	//
	public static void CloseMpDialog() {
		
		// The inner catch logs and swallows dismiss errors, so the second and third attempts run
		// only when an exception escapes it, such as when reading Mod_Init.socketclient itself
		// throws.
		try
		{
			if ( Mod_Init.socketclient.mpDialog != null ) 
			{
				try 
				{
					Mod_Init.socketclient.mpDialog.dismiss();
					Mod_Init.socketclient.mpDialog = null;
				}
				catch( Exception e )
				{
					Mod_File.WriteLog( "SS1 Mod_Init.socketclient.mpDialog.dismiss error:" + e.getMessage()  );
				}		
			}
		} 
		catch (Exception e1) 
		{
			Mod_Common.CatchLog( "socketservice++++++++++++++++++++err===mpDialog.cancel.false--1==e=" + e1.getMessage() );
			
			try
			{
				if ( Mod_Init.socketclient.mpDialog != null ) 
				{
					try 
					{
						Mod_Init.socketclient.mpDialog.dismiss();
						Mod_Init.socketclient.mpDialog = null;
					}
					catch( Exception e )
					{
						Mod_File.WriteLog( "SS2 Mod_Init.socketclient.mpDialog.dismiss error:" + e.getMessage()  );
					}		
				}
			} 
			catch (Exception e2) 
			{
				Mod_Common.CatchLog( "socketservice++++++++++++++++++++err===mpDialog.cancel.false--2==e=" + e2.getMessage() );
				
				try
				{
					if ( Mod_Init.socketclient.mpDialog != null ) 
					{
						try 
						{
							Mod_Init.socketclient.mpDialog.dismiss();
							Mod_Init.socketclient.mpDialog = null;
						}
						catch( Exception e )
						{
							Mod_File.WriteLog( "SS3 Mod_Init.socketclient.mpDialog.dismiss error:" + e.getMessage()  );
						}		
					}
				} 
				catch (Exception e3) 
				{
					Mod_Common.CatchLog( "socketservice++++++++++++++++++++err===mpDialog.cancel.false--3==e=" + e3.getMessage() );
				}
			}
		}
		
		// Cleared even when dismiss failed, so later callers see no dialog.
		Mod_Init.socketclient.mpDialog = null;
		
	}
	
	/**
	 * Decides whether a reply answers a pending request: true only when the number is a key of the
	 * shared map.
	 */
	public boolean CheckDataNoInHashMap(String DataNo)
	{
		if ( Mod_Init.socketdatahas.size() > 0 && DataNo.trim() != "" && Mod_Init.socketdatahas.containsKey(DataNo) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * String.trim also strips the NUL characters that fill the rest of the 8 KB UDP buffer, so
	 * padded datagrams compare correctly. Data with no pending entry goes to
	 * Mod_Socket.SetSocketDataEnd; matching data is stored on its entry and logged.
	 */
	public void SetSocketData(String Data)
	{
		if(Mod_Init.bSingleMode) return;  // Single Mode
		if (Data.trim().length()==0) return;
		
		if (!CheckDataNoInHashMap(Mod_Socket.GetSocketDataNo(Data.trim()))) {
			Mod_Socket.SetSocketDataEnd(Data.trim());
		}
		else {
			SetSocketDataEndHashMap(Data.trim());
			//写日志：
			Mod_File.WriteLog( "返回请求->" + Data.trim() );
		}
	}
	
	/**
	 * The reply is stored before the listener runs, so if the listener throws, the trace is logged
	 * and RemoveDataNo is skipped. The entry then stays queued, and run resends or drops it. An
	 * entry without a listener also stays queued, and on removal RemoveDataNo takes its reply
	 * branch.
	 */
	public void SetSocketDataEndHashMap(String Data) {
		String DataNo = Mod_Socket.GetSocketDataNo(Data.trim());

		SocketData _SocketData = Mod_Init.socketdatahas.get(DataNo);
		_SocketData.setReceivedata(Data.trim());
		Log.i("Socket", "ReceiveData:\r\n" + Data.trim());
		OnSocketRetListener listener = _SocketData.getListener();
		if (listener != null)
		{
			try
			{
				Mod_Init.g_FormMain.start_net_ff();
				listener.onSocketRet(Data.trim());
				RemoveDataNo(DataNo);
			} 
			catch (Exception e) 
			{
				final StringWriter result = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(result);
				e.printStackTrace(printWriter);
				printWriter.close();
				String exception = result.toString();
					
				Mod_Common.CatchLog( "socketservice++++++++++++++++++++err===listener err===" + e.getMessage() + exception );
			}
		}
	}

	
	/**
	 * Only delegates to Thread.start.
	 */
	public synchronized void start() {
		super.start();
	}
	
	/**
	 * Routes destroy to close; run keeps looping.
	 */
	public void destroy() {
		close();
	}
	
	public void close(){
		
		// After close, ReceiveResUDP finds the sockets closed and rebinds them on the next pass.
		if ( FF_timer != null ) {
			FF_timer.cancel();
			FF_timer = null;
		}
		// the UDP sockets are not created in server (HTTP) mode
		if ( socket2 != null ) socket2.close();
		if ( socket3 != null ) socket3.close();
	}
	
	public String ReceiveResUDP( int localPort )
	{
		// Decoding uses the whole buffer, not packet.getLength, so the string carries trailing
		// NULs that callers trim.
		byte[] datacount= new byte[1024*8];
		DatagramPacket packet = new DatagramPacket(datacount,datacount.length);		
		
        String str = "";
        try {
        	
        	if(localPort==2)
        	{
        		if ( socket2 == null ) throw new SocketException( "socket2 is null" );
        		// Replaces the 10 ms timeout set when the socket was created. A timeout throws
        		// SocketTimeoutException, an IOException and not a SocketException, so the
        		// IOException catch returns "" without touching the socket.
        		socket2.setSoTimeout(100);
           		socket2.receive(packet);
           		
        	}
        	else if(localPort==3)
        	{ 
        		if ( socket3 == null ) throw new SocketException( "socket3 is null" );
        		socket3.setSoTimeout(100);
                socket3.receive(packet);
        	}
			
            //We check the receive ip
			String ip=packet.getAddress().getHostAddress();
			
			//here we can compare the ip address to check whether they are same
			if( Mod_Init.getUpdateIp().equals(ip)||Mod_Init.getServerIp().equals(ip)||Mod_Init.debug)
			{
				str=new String(packet.getData(),"UTF-8");
				return str;
			}
			else
			{
				str=new String(packet.getData(),"UTF-8");
				Mod_File.WriteLog( "ReceiveResUDP--type:" + Mod_Common.ToString( localPort ) + " !!!!Throw away data:" + str + "From Ip:" + ip );
				return "";
			}
		}  catch (SocketException e) {
			if ( bDebugNetwork ) Mod_File.WriteLog( "ReceiveResUDP--1:" + e.getLocalizedMessage() );
			// The exit dialog appears on each socket error once socket2 has been rebuilt more than
			// five times.
			if ( errorTimes > 5 ) {
				Mod_CommonSpe.MessageBox1Show1( "common/messageBoxTitle", "Socket異常。APPは閉じます。\r\n手動で再起動してください。",  new OnClickOkListener () {
					@Override
					public void onClickOk() {
						Mod_Common.Exit();
					}
				});
			}
			
			try {
	        	if( localPort==2) {
	        		// Only null or closed sockets are rebuilt, and only socket2 rebuilds count in
	        		// errorTimes. A failed bind is logged only in debug mode and is tried again on
	        		// the next call.
	        		if ( socket2 == null || socket2.isClosed() ) {
	        			errorTimes++;
	        			socket2 = null;
	        			socket2=new DatagramSocket(localPort1);
	            		socket2.setSoTimeout(10);
	        		}
	        	}
	        	else {
	        		if ( socket3 == null || socket3.isClosed() ) {
	        			socket3=new DatagramSocket(localPort2);
	            		socket3.setSoTimeout(10);
	        		}
	        	}
			} catch (SocketException e1) {
				if ( bDebugNetwork ) Mod_File.WriteLog( "ReceiveResUDP--2:" + e1.getLocalizedMessage() );
			}
		} catch (IOException e) {
		}
		catch (OutOfMemoryError oom){
			// A failed 8 KB allocation is logged and the method returns "".
			Mod_File.WriteLog("ReceiveResUDP--4 memory error:"+oom.getLocalizedMessage());
		}
		
		return str;
	}

	/**
	 * Owner of the current dialog, picked when it is shown and reused by its callbacks.
	 */
	private Context context = null;
	/**
	 * Non-null while a confirm dialog is up; message 111 and showWIFIConfirm return early then, so
	 * only one is open at a time.
	 */
	private ConfirmDialog confirmDialog = null;
	/**
	 * Number of failed Wi-Fi checks; message -1 shows the Wi-Fi dialog only when it is above 0.
	 */
	private int checkwifiTimes = 0;
	public Handler handler = new Handler() {  
         
        @Override
		public void handleMessage(Message msg) {  
        	try {
	            // -2 starts a Wi-Fi check behind a progress dialog; -1 shows the Wi-Fi dialog; 112
	            // closes progress, sets clickConnectFlg and sends 999 to the main form; 99 starts
	            // Mod_Download.UpdateUrl; 111 shows the connection-failure dialog.
	            switch(msg.what)
				{				
				case -1:
					if ( checkwifiTimes > 0 ) {
						showWIFIConfirm();
					}
					break;
				case 112:
					CloseProgressDialog();
			        Mod_Init.clickConnectFlg = true;
					Mod_Init.g_FormMain.sendMsg(999);
					break;
				case -2:
					showProgressDialog( Mod_Init.g_FormMain );
					post( checkwifi );
					break;
					
				case 99:
					Mod_Download.UpdateUrl(Mod_Common.gContext, true);
					break;
					
				case 111:
					
					// The receiver is checked first so stop_net_ff is called only while one
					// exists. If a Wi-Fi scan was abandoned earlier, the Wi-Fi dialog is shown
					// instead.
					if ( Mod_Init.socketreceive != null ) {
						Mod_Init.g_FormMain.stop_net_ff();
					}
					if(Mod_Init.bWIFIScanCanceled) {
						showWIFIConfirm();
						break;
					}
					
					// Returning here also skips super.handleMessage.
					if ( confirmDialog != null ) return;
					CloseProgressDialog();
					context = null;
					if ( Mod_Init.g_FormStaffCallManageEx != null ) {
						context = Mod_Init.g_FormStaffCallManageEx;
					}
					else if ( Mod_Init.g_FormStaffCallManageEx19 != null ) {
						context = Mod_Init.g_FormStaffCallManageEx19;
					}
					else if ( Mod_Init.g_FormStaffCallManageGuestNo != null ) {
						context = Mod_Init.g_FormStaffCallManageGuestNo;
					}
					else if ( Mod_Init.g_FormManageFunction != null ) {
						context = Mod_Init.g_FormManageFunction;
					}
			
					// Application_my.sActivity overrides whichever of the four forms was found;
					// the main form is used only when all of them are null.
					if ( Application_my.sActivity != null ) {
						context = Application_my.sActivity;
					}
					
					if ( context == null ) {
						context = Mod_Init.g_FormMain;
					}
					confirmDialog = new ConfirmDialog( context, "Message", "サーバーに接続失敗しました。\n再起動ボタンを押してください。\n\n[再起動]\tSemoorを再起動\n\n[閉じる]\tホームになる\n\n[起動]\t接続せずにSemoorを起動,,,**注意！！オーダーはできません", "再起動" );  //ok , cancel
					confirmDialog.setCallBack( new ConfirmDialog.ConfirmOperate() {
						@Override
						public void ClickOK() {
							// Runs checkwifi01 at once behind a progress dialog. Cancel flag 0
							// opens the system settings and ends the process; any other flag only
							// dismisses.
							showProgressDialog( context );
							handler.postDelayed( checkwifi01, 0 );
							confirmDialog.dismiss();
							confirmDialog = null;
						}
					
						@Override
						public void ClickCancel( int flg ) {
							if ( flg == 0 ) {   //Cancel
								Mod_Common.launchAndroidSettings( Mod_Common.gContext );
					            System.exit( 0 );
					        }
							else {
								confirmDialog.dismiss();
							}
							confirmDialog = null;
						}									
					});  
					confirmDialog.show(); 
					break;
				}
	            super.handleMessage(msg);  
        	}
        	catch( Exception e ) {
        		Mod_File.WriteLog("handleMessage error:" + e.getMessage());
        	}
        }  
             
    };
       
    Runnable checkwifi = new Runnable() {  
         
        @Override
		public void run() {  
            // The polling runs on its own thread and reports back through handler. It turns Wi-Fi
            // on, then checks the status once a second up to ten times, scanning when the status
            // is 0. Status 2 on the third check leaves sec at 8 and posts 112, which also clears
            // bWIFIScanCanceled.
            Thread th = new Thread() {  
                 
                @Override
				public void run() {  
                	Mod_Common.openWifi(Mod_Common.gContext);
                	int sec=10;
                	do
                	{
                		int iNetStatus=Mod_Common.checkNetworkInfo();
                		if(iNetStatus==2) //WIFI
                		{
                			break;
                		}
                		else
                		{
                			if(iNetStatus==0)
                			{
                				Mod_Common.WifiScan(Mod_Common.gContext);
                			}
                			try {
								Thread.sleep(1000);
							    sec--;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
                		}
                	}while(sec>0);
                	// sec reaches 0 only when all ten checks missed status 2; checkwifiTimes is
                	// raised first so that message -1 actually shows the dialog.
                	if(sec<=0)        //3g or unknown
                	{
                		checkwifiTimes++;
                		handler.sendEmptyMessage( -1 );  //connect wifi failed.
                	}
                	else
                	{
                		Mod_Init.bWIFIScanCanceled=false;
                		handler.sendEmptyMessage(112);
                	}
                }  
            };  
            th.start();  
        }  
    }; 
    
    /**
     * The progress dialog is closed first, so the confirm dialog does not appear over it.
     */
    private void showWIFIConfirm() {
    	CloseProgressDialog();
    	
    	if ( confirmDialog != null ) return;
    	
		context = null;
		if ( Mod_Init.g_FormStaffCallManageEx != null ) {
			context = Mod_Init.g_FormStaffCallManageEx;
		}
		else if ( Mod_Init.g_FormStaffCallManageEx19 != null ) {
			context = Mod_Init.g_FormStaffCallManageEx19;
		}
		else if ( Mod_Init.g_FormStaffCallManageGuestNo != null ) {
			context = Mod_Init.g_FormStaffCallManageGuestNo;
		}
		else if ( Mod_Init.g_FormManageFunction != null ) {
			context = Mod_Init.g_FormManageFunction;
		}
		
		if ( Application_my.sActivity != null ) {
			context = Application_my.sActivity;
		}
		
		if ( context == null ) {
			context = Mod_Init.g_FormMain;
		}
    	confirmDialog = new ConfirmDialog( context, "Message", "WIFIに接続失敗しました。\n\n[Close]   APP を閉じる\n[WIFI Scan]   再度WIFIに接続\n[Abort]   接続しないでAPPを開く", "WIFI Scan" );  //ok , Abort
    	confirmDialog.setCallBack( new ConfirmDialog.ConfirmOperate() {
			@Override
			public void ClickOK() {
				confirmDialog = null;
				showProgressDialog( context );
				// The one-second delay gives the progress dialog time to show before the next
				// check starts.
				handler.postDelayed( checkwifi, 1000 );
			}
		
			@Override
			public void ClickCancel( int flg ) {
				if ( flg == 0 ) {   //Cancel
					Mod_Common.launchAndroidSettings( context );
		            System.exit( 0 );
		        }
				else {
					confirmDialog.dismiss();
				}
				confirmDialog = null;
			}									
		});  
		confirmDialog.show(); 
	}
    
    private void CloseProgressDialog() {
    	// Errors while closing are ignored, so callers can run it whether or not progress is
    	// showing.
    	try {
	    	if ( Mod_ProgressDialog.mpDialog != null ) {
	    		Mod_ProgressDialog.closeProgress(Mod_ProgressDialog.mpDialog);
				Mod_ProgressDialog.mpDialog = null;
	    	}
    	}
    	catch( Exception e ) {}
    }
    
    //
    //
    // 打开WIFI，并等待最多10秒直到连接上。
    //
    //
	Runnable checkwifi01 = new Runnable() {
        	  
        @Override
		public void run() {  
            // Same check as checkwifi, except it uses the main form as context and leaves
            // bWIFIScanCanceled unchanged on success.
            Thread th = new Thread() {  
                 
                @Override
				public void run() {  
                	Mod_Common.openWifi(Mod_Init.g_FormMain);
                	int sec=10;
                	do
                	{
                		int iNetStatus=Mod_Common.checkNetworkInfo();
                		if(iNetStatus==2) //WIFI
                		{
                			break;
                		}
                		else
                		{
                			if(iNetStatus==0)
                			{
                				Mod_Common.WifiScan(Mod_Init.g_FormMain);
                			}
                			try {
								Thread.sleep(1000);
							    sec--;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
                		}
                	}while(sec>0);
                	if(sec<=0)        //3g or unknown
                	{
                		checkwifiTimes++;
                		handler.sendEmptyMessage( -1 );  //connect wifi failed.
                	}
                	else
                	{
                		handler.sendEmptyMessage(112);
                	}
                }  
            };  
            th.start();  
        }  
    };
    
    private void showProgressDialog( Context context1 ) {
   	 // Mod_ProgressDialog.mpDialog is shared, so a second call does nothing while one exists.
   	 if ( Mod_ProgressDialog.mpDialog != null ) return;
	 Mod_ProgressDialog.mpDialog = new MyProgressDialog( context1, "Connecting WIFI..." );
	 Mod_ProgressDialog.mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
	 Mod_ProgressDialog.mpDialog.setTitle("Semoor");
	 Mod_ProgressDialog.mpDialog.setMessage("Connecting to Server...     ");
	 Mod_ProgressDialog.mpDialog.setIcon(R.drawable.icon);
	 Mod_ProgressDialog.mpDialog.setCancelable( true );
	
	 Mod_ProgressDialog.mpDialog.setButton("Cancel",new DialogInterface.OnClickListener(){ 
		  // Cancel closes progress and posts -1, which shows the Wi-Fi dialog only after at least
		  // one failed check.
		  public void onClick(DialogInterface dialogInterface, int i){
				Mod_ProgressDialog.closeProgress();
				handler.sendEmptyMessage( -1 );
			}	
	 });
	 Mod_ProgressDialog.mpDialog.showWithoutTimeout();
  }

}
