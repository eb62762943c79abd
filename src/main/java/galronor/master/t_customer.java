/*
 * Customer record that is either created from an id alone or filled from a dom4j XML element whose
 * id, l1, l2 and l3 attributes are copied one-to-one.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_customer extends LanItem {
    /**
     * 无参构造函数
     */
    public t_customer() {

    }

    /**
     * Sets only the id, leaving l1 to l3 unset here.
     */
    public t_customer(String id) {
        this.setId(id);
    }

    /**
     * 构造函数
     *
     * @param element
     */
    public t_customer(Element element) {

        String id = "";
        String l1 = "";
        String l2 = "";
        String l3 = "";

        id = element.attributeValue("id");
        l1 = element.attributeValue("l1");
        l2 = element.attributeValue("l2");
        l3 = element.attributeValue("l3");

        this.setId(id);
        this.setL1(l1);
        this.setL2(l2);
        this.setL3(l3);
    }
}
