/*
 * Area record built from a dom4j XML element. The id, name and tablelist attributes are copied
 * into the item, and the table list is kept as the raw string.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

/**
 * 区域
 */
public class t_area extends LanItem {
    /* 桌号列表 */
    private String tablelist;

    /**
     * 构造函数
     *
     * @param element
     */
    public t_area(Element element) {

        String id = "";
        String name = "";
        String _tablelist = "";

        id = element.attributeValue("id");
        name = element.attributeValue("name");
        _tablelist = element.attributeValue("tablelist");

        this.setId(id);
        this.setName(name);
        this.setTablelist(_tablelist);
    }

    /**
     * Returns the attribute text unparsed, or null if the element had no tablelist attribute.
     */
    public String getTablelist() {
        return tablelist;
    }

    public void setTablelist(String tablelist) {
        this.tablelist = tablelist;
    }
}
