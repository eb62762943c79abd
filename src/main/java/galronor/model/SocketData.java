/*
 * Holds the state of one socket exchange: outgoing and received text, a data number, receive and
 * send ports, an Android context, send time, result listener, block flag and success flag. Retry
 * limits default to 10 reads and 5 sends unless the four-argument constructor supplies them.
 * sendcount_add and readcount_add advance the counters, and Sendtimerout and readtimerout report
 * whether attempts remain. Clone copies the counters and strings but shares the context, Date and
 * listener objects.
 */
package galronor.model;

import android.content.Context;

import java.util.Date;

import galronor.common.Mod_Interface;

public class SocketData
{
	/**
	 * 最大接收次数
	 */
	public int maxread;
	/**
	 * 最大发送次数
	 */
	public int maxsend;

	public boolean success;

	private int readcount;

	private int sendcount;

	private String dataNo;

	private String senddata;

	private String receivedata;

	private String port;

	private String sendport;
	
	private Context context;
	
	private Date sendTime;
	
	private Mod_Interface.OnSocketRetListener listener;
	
	/**
	 * Marked volatile so that a value written by one thread is seen by another thread calling
	 * getBlockFlg, with no locking.
	 */
	private volatile boolean BlockFlg;
	
	public SocketData()
	{
		maxread = 10;
		maxsend = 5;// 5次
		success = false;
		readcount = 0;
		sendcount = 0;
		dataNo = "";
		senddata = "";
		receivedata = "";
		port = "";
		sendport = "";
		context = null;
		sendTime = null;
		listener = null;
		BlockFlg = false;
	}
	
	public SocketData(String port)
	{
		maxread = 10;
		maxsend = 5;// 5次
		success = false;
		readcount = 0;
		sendcount = 0;
		dataNo = "";
		senddata = "";
		receivedata = "";
		sendport = "";
		context = null;
		sendTime = null;
		listener = null;
		BlockFlg = false;
		
		// dataNo stays empty here until setDataNo is called.
		this.port = port;
	}

	public SocketData(String dataNo, String port)
	{
		maxread = 10;
		maxsend = 5;// 5次
		success = false;
		readcount = 0;
		sendcount = 0;
		senddata = "";
		receivedata = "";
		sendport = "";
		context = null;
		sendTime = null;
		listener = null;
		BlockFlg = false;
		
		this.dataNo = dataNo;
		this.port = port;
	}

	/**
	 * The retry limits come from the caller. A limit of zero or less makes the matching check
	 * return false from the start.
	 */
	public SocketData(int maxread, int maxsend, String dataNo, String port)
	{
		success = false;
		readcount = 0;
		sendcount = 0;
		senddata = "";
		receivedata = "";
		sendport = "";
		context = null;
		sendTime = null;
		listener = null;
		BlockFlg = false;
		
		this.maxread = maxread;
		this.maxsend = maxsend;
		this.dataNo = dataNo;
		this.port = port;
	}

	/**
	 * Counters are copied too, so the copy goes on from the same attempt numbers instead of
	 * starting at zero.
	 */
	public SocketData Clone()
	{
		SocketData sdata = new SocketData();
		sdata.maxread = this.maxread;
		sdata.maxsend = this.maxsend;
		sdata.success = this.success;
		sdata.readcount = this.readcount;
		sdata.sendcount = this.sendcount;
		sdata.dataNo = this.dataNo;
		sdata.senddata = this.senddata;
		sdata.receivedata = this.receivedata;
		sdata.port = this.port;
		sdata.sendport = this.sendport;
		sdata.context = this.context;
		sdata.sendTime = this.sendTime;
		sdata.listener = this.listener;
		sdata.BlockFlg = this.BlockFlg;
		return sdata;
	}

	public int getReadcount()
	{
		return readcount;
	}

	public void setReadcount(int readcount)
	{
		this.readcount = readcount;
	}

	public int getSendcount()
	{
		return sendcount;
	}

	public void setSendcount(int sendcount)
	{
		this.sendcount = sendcount;
	}

	public String getDataNo()
	{
		return dataNo;
	}

	public void setDataNo(String dataNo)
	{
		this.dataNo = dataNo;
	}

	public String getSenddata()
	{
		return senddata;
	}

	public void setSenddata(String senddata)
	{
		this.senddata = senddata;
	}

	public String getSendPort()
	{
		return sendport;
	}

	public void setSendPort(String sendport)
	{
		this.sendport = sendport;
	}

	public String getReceivedata()
	{
		return receivedata;
	}

	public void setReceivedata(String receivedata)
	{
		this.receivedata = receivedata;
	}
	
	public Context getContext()
	{
		return this.context;
	}
	
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	public  Date getSendTime()
	{
		return this.sendTime;
	}
	
	public void setSendTime(Date sendTime)
	{
		this.sendTime = sendTime;
	}
	
	public Mod_Interface.OnSocketRetListener getListener()
	{
		return this.listener;
	}
	
	public void setListener(Mod_Interface.OnSocketRetListener listener)
	{
		this.listener = listener;
	}
	
	public boolean getBlockFlg()
	{
		return this.BlockFlg;
	}
	
	public void setBlockFlg(boolean blockFlg)
	{
		this.BlockFlg = blockFlg;
	}

	public boolean Sendtimerout()
	{

		// True means another send is still allowed. With maxsend 5, counts 0 to 4 return true and
		// 5 returns false.
		if (this.sendcount < this.maxsend)
			return true;
		else
			return false;
	}

	public boolean readtimerout()
	{
		// The same test for receives. With the default maxread 10, a readcount of 10 returns
		// false.
		if (this.readcount < this.maxread)
			return true;
		else
			return false;
	}

	public void sendcount_add()
	{
		// No bound is applied here. The count can go past maxsend, and Sendtimerout then keeps
		// returning false.
		this.sendcount++;
	}

	public void readcount_add()
	{
		this.readcount++;
	}


}
