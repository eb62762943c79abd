/*
 * Memo option record parsed from a dom4j XML element, holding a code, a price and a quantity
 * counter; t_dish.setMemoInfo multiplies getPrice by each entry's count. The price attribute goes
 * through Mod_Common.Tofloat, while quantity is never read from the element and starts at 0.
 */
package galronor.master;

import galronor.common.Mod_Common;
import galronor.model.LanItem;

import org.dom4j.Element;

/**
 * 商品说明
 */
public class t_memo extends LanItem {
    /* memo编码组 */
    private String code;
    /* 售价 */
    private float price;
    /* 数量 */
    private int quantity;

    /**
     * 构造函数
     *
     * @param element
     */
    public t_memo(Element element) {

        String id = "";
        String code = "";
        String l1 = "";
        String l2 = "";
        String l3 = "";
        String price = "";

        id = element.attributeValue("id");
        code = element.attributeValue("code");
        l1 = element.attributeValue("l1");
        l2 = element.attributeValue("l2");
        l3 = element.attributeValue("l3");
        price = element.attributeValue("price");

        this.setId(id);
        this.setCode(code);
        this.setL1(l1);
        this.setL2(l2);
        this.setL3(l3);
        this.setPrice(price);
    }

    public t_memo() {
    }

    public String getCode() {

        return code;
    }

    public void setCode(String _code) {

        this.code = _code;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(String _Price) {
        this.setPrice(Mod_Common.Tofloat(_Price));
    }

    public void setPrice(float _Price) {

        this.price = _Price;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Adds without bounds, so a negative qu can drive quantity below zero.
     */
    public void addQuantity(int qu) {

        quantity = quantity + qu;
    }

    /**
     * Subtracts only when qu is at most quantity, so 3 minus 5 leaves 3.
     */
    public void subQuantity(int qu) {
        if (quantity >= qu)
            quantity = quantity - qu;
    }

    /**
     * Converts with Mod_Common.ToInt and delegates to the int overload.
     */
    public void setQuantity(String qu) {

        this.setQuantity(Mod_Common.ToInt(qu));
    }

    public void setQuantity(int qu) {

        quantity = qu;
    }

}
