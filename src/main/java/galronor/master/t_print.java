/*
 * Holds a print entry as a LanItem with an id, up to three labels, a type and an ip string. It can
 * be built empty, from an id alone, or from an XML element's attributes.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_print extends LanItem {

    /**
     * Starts empty, but the element constructor overwrites it with null when the type attribute is
     * missing.
     */
    private String type = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public t_print() {
    }
    private String ip = "";

    public t_print(Element element) {
        String id, l1, l2, l3, type,ip;
        id = element.attributeValue("id");
        l1 = element.attributeValue("l1");
        l2 = element.attributeValue("l2");
        l3 = element.attributeValue("l3");
        type = element.attributeValue("type");
        ip  = element.attributeValue("ip");
        setId(id);
        setL1(l1);
        setL2(l2);
        setL3(l3);
        setType(type);
        setIP(ip);
    }

    /**
     * Sets only the id; type and ip keep their empty defaults.
     */
    public t_print(String id) {
        setId(id);
    }

    public void setIP(String iP) {
        ip = iP;
    }

    public String getIP() {
        return ip;
    }

}
