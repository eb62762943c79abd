/*
 * Represents a dining table as a LanItem, filled from an XML element. It holds the id, labels,
 * name, order and kenbaiki flags, lane minutes and, depending on a global setting, a takeout flag.
 */
package galronor.master;

import galronor.common.Mod_Common;
import galronor.common.Xml_Ini;
import galronor.model.LanItem;

import org.dom4j.Element;

public class t_table extends LanItem
{
	public String kenbaiki_flg = "";

	public String ord_flg = "";

	public String lane_minute = "";

	private String table_name= "";

	public int takeout_flg = 0;//外卖标识，0不是外卖台，1是外卖台
	
	public boolean aiseki_flg = false;

	/**
	 * 默认构造函数
	 */
	public t_table()
	{

	}

	/**
	 * 构造函数
	 * @param id
	 */
	public t_table(String id)
	{
		setId(id);
	}

	public t_table(Element element)
	{
		// Any exception is caught and ignored, so fields assigned before the throwing step keep
		// their values and later ones keep their defaults.
		try
		{
			String id,l1,l2,l3;
	        id= element.attributeValue("id");
       		l1=element.attributeValue("l1");
       		l2=element.attributeValue("l2");
       		l3=element.attributeValue("l3");
	        lane_minute = element.attributeValue("lane_minute");
	        ord_flg = element.attributeValue("ord_flg");
			table_name = element.attributeValue("name");
	        kenbaiki_flg = element.attributeValue("kenbaiki_flg");
			 // Only kenbaiki_flg falls back to "0" when missing. ord_flg, lane_minute and
			 // table_name can end up null.
			 if(kenbaiki_flg == null)
			 {
				 kenbaiki_flg= "0";
			 }
	        setId(id);
	        setL1(l1);
	        setL2(l2);
	        setL3(l3);
			// takeout_flgが必要なら保持する
			if(Xml_Ini.table_takeout_flg == 1)
			{
				// Read only when Xml_Ini.table_takeout_flg is 1; otherwise takeout_flg stays 0.
				takeout_flg = Mod_Common.ToInt(element.attributeValue("takeout_flg"));
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * Overrides LanItem's getName to return the name attribute captured in table_name.
	 */
	@Override
	public String getName() {
		return table_name;
	}
	
}
