/*
 * Represents a shop as a LanItem with an id, three labels and an introduction text.
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

public class t_shop extends LanItem
{
    /**
     * The element constructor never reads this field, so it stays empty until setIntroduce is
     * called.
     */
    private String introduce = "";

    public t_shop()
    {

    }

    public t_shop(String id)
    {
        setId(id);
    }

    public t_shop(Element element)
    {
        String id,l1,l2,l3;
        id= element.attributeValue("id");
        l1=element.attributeValue("l1");
        l2=element.attributeValue("l2");
        l3=element.attributeValue("l3");

        setId(id);
        setL1(l1);
        setL2(l2);
        setL3(l3);
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
