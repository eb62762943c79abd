/*
 * Staff master record read from the attributes of one XML element: id, the three language texts,
 * name, password and authority.
 */
package galronor.master;

import galronor.common.Mod_Common;
import galronor.model.LanItem;

import org.dom4j.Element;

/**
 * 员工
 */
public class t_staff extends LanItem {
	private String pw;
	// 0: staff, 1: manager
	private int authority;

	public t_staff(Element element) {
		String id, l1, l2, l3, name;
		id = element.attributeValue("id");
		l1 = element.attributeValue("l1");
		l2 = element.attributeValue("l2");
		l3 = element.attributeValue("l3");
		name = element.attributeValue("name");
		pw = element.attributeValue("pw");
		// The authority attribute is turned into an int; see the field comment for its codes.
		authority = Mod_Common.ToInt(element.attributeValue("authority"));

		setId(id);
		setL1(l1);
		setL2(l2);
		setL3(l3);
		// A non-null name makes LanItem.getName return it. A missing name attribute leaves null,
		// and getName then falls back to the current language text.
		setName(name);
	}

	public String getPw() {
		return pw;
	}

	public int getAuthority() {
		return authority;
	}
}
