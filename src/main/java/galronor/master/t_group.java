/*
 * Product category record filled either from a shop id and group id pair or from a dom4j XML
 * element whose id, shop_id, l1, l2, l3, logo, ord_flg and name_en attributes are copied
 * one-to-one. Values are stored as given, so an absent attribute becomes null; only getOrd_flg
 * maps null to "".
 */
package galronor.master;

import galronor.model.LanItem;

import org.dom4j.Element;

/**
 * 商品分类
 */
public class t_group extends LanItem {
    // 门店ID
    private String shop_id;

    public t_group() {

    }

    /**
     * Only the shop and id are set; logo, name_en and ord_flg stay null until their setters run.
     */
    public t_group(String shopId, String groupId) {
        this.shop_id = shopId;
        this.setId(groupId);
    }

    public String getShopid() {

        return shop_id;
    }

    public void setShopid(String shopId) {

        this.shop_id = shopId;
    }

    // Logo

    private String logo;

    // 英文名
    private String name_en;
    // 跟单标志
    private String ord_flg;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String Logo) {
        logo = Logo;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String _name_en) {
        name_en = _name_en;
    }

    /**
     * Maps null to "" so callers can compare with equals directly; the other getters can return
     * null.
     */
    public String getOrd_flg() {
        return this.ord_flg == null ? "" : ord_flg;
    }

    public void setOrd_flg(String _ord_flg) {

        ord_flg = _ord_flg;
    }

    /**
     * 构造函数
     *
     * @param element
     */
    public t_group(Element element) {

        String id = "";
        String _shopId = "";
        String _l1 = "";
        String _l2 = "";
        String _l3 = "";
        String _logo = "";
        String _ord_flg = "";

        String _name_en = "";

        id = element.attributeValue("id");
        _shopId = element.attributeValue("shop_id");
        _l1 = element.attributeValue("l1");
        _l2 = element.attributeValue("l2");
        _l3 = element.attributeValue("l3");
        _logo = element.attributeValue("logo");
        _ord_flg = element.attributeValue("ord_flg");
        _name_en = element.attributeValue("name_en");

        this.setId(id);
        this.setShopid(_shopId);
        this.setL1(_l1);
        this.setL2(_l2);
        this.setL3(_l3);

        this.setLogo(_logo);
        this.setOrd_flg(_ord_flg);
        this.setName_en(_name_en);
    }
}
