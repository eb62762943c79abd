/*
 * Represents a report entry as a LanItem. Its id and three labels come either from an id alone or
 * from an XML element.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_report extends LanItem {
    /**
     * 默认构造函数
     */
    public t_report()
    {

    }

    /**
     * 构造函数
     * @param id
     */
    public t_report(String id)
    {
        setId(id);
    }

    public t_report(Element element)
    {
        String id,l1,l2,l3;
        id= element.attributeValue("id");
        l1=element.attributeValue("l1");
        l2=element.attributeValue("l2");
        // A missing attribute comes back null and is passed to its setter unchanged.
        l3=element.attributeValue("l3");

        setId(id);
        setL1(l1);
        setL2(l2);
        setL3(l3);
    }
}
