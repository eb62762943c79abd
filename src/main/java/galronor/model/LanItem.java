package galronor.model;

import java.io.Serializable;

import galronor.common.Mod_Init;

/**
 * Base of the master records: an id, a name and the texts in the three master languages l1..l3.
 */
public class LanItem implements Serializable {
	private String id;
	private String name;
	private String l1;
	private String l2;
	private String l3;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The name set with setName, otherwise the text of the current language Mod_Init.Language.
	 */
	public String getName() {
		return name != null ? name : getName(Mod_Init.Language);
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param lang "l1", "l2" or "l3"; anything else gives l1
	 */
	public String getName(String lang) {
		if ("l2".equals(lang)) {
			return l2;
		} else if ("l3".equals(lang)) {
			return l3;
		}
		return l1;
	}

	public String getL1() {
		return l1;
	}

	public void setL1(String l1) {
		this.l1 = l1;
	}

	public String getL2() {
		return l2;
	}

	public void setL2(String l2) {
		this.l2 = l2;
	}

	public String getL3() {
		return l3;
	}

	public void setL3(String l3) {
		this.l3 = l3;
	}
}
