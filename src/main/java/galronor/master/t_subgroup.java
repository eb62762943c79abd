/*
 * Subgroup master record read from one XML element: id, the three language texts, and sub and type
 * as raw strings. No name is set, so getName returns the text of the current language.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

/**
 * 子商品组
 */
public class t_subgroup extends LanItem {
	// 子商品ID列表 (comma separated)
	private String sub;
	// >0: exactly this many subs must be chosen
	private String type;

	public t_subgroup(Element element) {
		String id, l1, l2, l3;
		id = element.attributeValue("id");
		l1 = element.attributeValue("l1");
		l2 = element.attributeValue("l2");
		l3 = element.attributeValue("l3");
		// Both values are kept unparsed; callers split sub and convert type themselves.
		sub = element.attributeValue("sub");
		type = element.attributeValue("type");

		setId(id);
		setL1(l1);
		setL2(l2);
		setL3(l3);
	}

	public String getSub() {
		return sub;
	}

	public String getType() {
		return type;
	}
}
