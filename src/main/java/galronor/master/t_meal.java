/*
 * Meal record built either from an id or from a dom4j XML element that also supplies a |-separated
 * list of category ids, which is split into categoryArr.
 */
package galronor.master;

import galronor.common.Mod_Common;
import galronor.model.LanItem;

import org.dom4j.Element;

/**
 * 商品餐
 */
public class t_meal extends LanItem {

    /**
     * Leaves category_id_list as "" and categoryArr as null.
     */
    public t_meal() {
    }

    /**
     * 构造函数
     *
     */
    public t_meal(String _mealId) {
        this.setId(_mealId);
    }

    public String category_id_list = "";
    public String[] categoryArr = null;

    /**
     * 构造函数
     *
     */
    public t_meal(Element element) {

        String id = "";
        String l1 = "";
        String l2 = "";
        String l3 = "";

        id = element.attributeValue("id");
        l1 = element.attributeValue("l1");
        l2 = element.attributeValue("l2");
        l3 = element.attributeValue("l3");

        // categoryArr stays null when the converted value is null; otherwise "3|5" splits into
        // {"3", "5"}.
        this.category_id_list = Mod_Common.ObjectToString(element.attributeValue("category_id_list"));
        if (this.category_id_list != null) {
            this.categoryArr = this.category_id_list.split("\\|");
        }
        this.setId(id);
        this.setL1(l1);
        this.setL2(l2);
        this.setL3(l3);
    }

}
