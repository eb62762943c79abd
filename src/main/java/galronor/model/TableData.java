/*
 * Holds one table's display state as public fields: names and codes, guest counts kept as strings,
 * guest and money values, times, slip codes, and integer flags for stay, settlement and order
 * status.
 */
package galronor.model;

import java.io.Serializable;

/**
 * table台的数据结构
 * 
 */
public class TableData implements Serializable
{

	public String tablename = "";

	public String tablecode = "";

	public String table_code = "";

	public String people_num = "0";
	
	public String woman_num = "0";
	
	public String kid_num = "0";

	public String guest_cd = "";
	
	public String guest_name = "";

	public String table_money = "";

	public String table_flg = "";
	
	public String firstTime = "";
	
	public String menupatternName = "";
	
	public String lastTime = "";
	
	public String slip_cd = "";

	/**
	 * Unlike slip_cd, this is an int and defaults to 0.
	 */
	public int slip_ecd = 0;
	
	/**
	 * Starts at -1, the same initial value settlement_flg uses.
	 */
	public int stayflag = -1;
	/**
	 * 是否需要显示预约指示标志
	 */
	public boolean isOrderTiming = false;

	/**
	 * 标题明细表中是否有未结算的数据 ，如果没有說明不用做結算
	 * 0 为没有
	 * 1 为有 未結算
	 * 3 为底标 未结算
	 */
	public int settlement_flg = -1;
	
	/**
	 * ord_flg： 
	 * 		0x01 有未下单商品
	 * 		0x10 有伝票未返单
	 */
	public int ord_flg = 50;
	
	public long retentionTime = 0;
	
}
