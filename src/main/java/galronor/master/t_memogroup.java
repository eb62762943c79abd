/*
 * Reads one XML element's id, l1, memo, private and flg1 attributes into a LanItem subclass, and
 * exposes memo, private and flag1 through getters and setters.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_memogroup extends LanItem
{

	private String memo;
	private String Private;
	private String flag1;
	public t_memogroup(Element element)
	{
		String id,l1,memo1,_prv,_flag1;
		id= element.attributeValue("id");
		l1=element.attributeValue("l1");
		memo1=element.attributeValue("memo");
		_prv=element.attributeValue("private");
		// The attribute name is flg1, not flag1. A missing attribute gives null from dom4j's
		// attributeValue, and that null is stored as it is.
		_flag1=element.attributeValue("flg1");
		setId(id);
		setL1(l1);
		setMemo(memo1);
		setPrivate(_prv);
		setflag1(_flag1);
	}

	public String getMemo() {
		return memo;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getPrivate() {
		return Private;
	}
	
	public void setPrivate(String privte) {
		this.Private = privte;
	}
	
	public String getflag1() {
		return flag1;
	}
	
	public void setflag1(String flag1) {
		this.flag1 = flag1;
	}

}
