/*
 * Menu item built from a catalogue XML element, carrying prices, flags, a quantity, and memo and
 * sub-item selections kept as encoded strings. setMemo, setMemo01 and setSub parse those strings,
 * look each id up through Mod_Master, and cache the display text and the extra per-unit price in
 * MemoString/MemoPrice and SubString/SubPrice. getSumPrice then combines price, those cached
 * amounts, quantity and the xNumber multiplier. addMemo and addSub only append, so the cached
 * fields stay stale until a setter reparses the whole string.
 */
package galronor.master;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.model.LanItem;

import org.dom4j.Element;

/**
 * 产品
 */
public class t_dish extends LanItem implements Serializable, Cloneable {
    // 顺序
    public int index;
    // 跟单flg
    public String ord_flg = "";
    public String tmp = "";
    // 标签
    private String tag;
    // 所属分类ID
    private String groupid;
    // 所属餐ID
    private String mealid;
    // 单价
    private float price;
    private float mprice;
    private float price_mn;
    // 基础单价
    private float base_price;
    // 必须选项（备注）
    private String mustMemo = "";
    // 修改过价格
    public boolean hasChangedPrice = false;
    // 备注
    private String memo = "";
    // 备注多选输入
    public boolean bMemoMultiInput = false;
    // 套餐多选输入
    public boolean bSetMultiInput = false;
    // 附加 备注随机
    private boolean bRandom_memmo = false;
    // memo pricemap列表
    public List<Map<String, Object>> memoList = new ArrayList<>();
    private String ink = "";
    // 数量
    private double quantity;
    // 备注文字
    public String MemoString;
    // 子商品文字
    public String SubString;
    // JAN码
    public String janStr = "";
    // 从RFID识别来的
    public boolean bFromRfid = false;

    /**
     * Held and returned as given; setSubInfo parses sub, not this field.
     */
    private String subMemo = "";
    // 增加备注 × 次数
    private int xNumber = 1;

    // 备注金额
    public double MemoPrice;
    // 子商品 汁物
    private String sub = "";

    // 子商品金额
    public double SubPrice;
    // 终端
    private int line;
    private int printdel;
    // 备注组
    private String memogroup;
    // 随机备注组
    private String random_memogroup;
    // 子商品组
    private String subgroup;
    // 0-表示不需要输入金额，1-表示需要输入金额
    private int price_input_flg;
    // 错误标志（从后台传到前台）
    private String err_str = "";
    // 门店
    private String shop_id = "1";

    // status
    private int status = 0;

    // ORDER_ID
    private String order_id = "1";
    // ORDERLIST表主键
    private int orderlist_id;

    // 饮料标志
    private int drink_flg;
    // 酒标志
    private int alcohol_flg;

    /**
     * Leaves every field at its declared default: quantity 0, xNumber 1, shop_id and order_id "1",
     * and empty memo and sub.
     */
    public t_dish() {
    }

    /**
     * Returns whatever the inherited clone yields, cast to t_dish; if that throws
     * CloneNotSupportedException, the result is null.
     */
    @Override
    public t_dish clone() {
        t_dish o = null;
        try {
            o = (t_dish) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * 构造函数
     *
     * @param element
     */
    public t_dish(Element element) {

        // Every local is overwritten below by attributeValue, which yields null for any attribute
        // the element lacks, so missing attributes reach the setters as null.
        String id = "";
        String l1 = "";
        String l2 = "";
        String l3 = "";

        String _groupid = "";
        String _mealid = "";
        String _shop_id = "";
        String _price = "";
        String _memogroup = "";//备注组
        String _price_input_flg = "";//是否需要输入时价
        String _subgroup = "";//子商品组
        String _picPath = "";
        String _drink_flg = "";
        String _alcohol_flg = "";

        String _memo_multi = "";
        String _sub_multi = "";

        id = element.attributeValue("id");
        l1 = element.attributeValue("l1");
        l2 = element.attributeValue("l2");
        l3 = element.attributeValue("l3");

        _groupid = element.attributeValue("group_id");
        _mealid = element.attributeValue("meal_id");
        _shop_id = element.attributeValue("shop_id");
        _price = element.attributeValue("price");
        _memogroup = element.attributeValue("memogroup");
        _price_input_flg = element.attributeValue("price_input_flg");
        _subgroup = element.attributeValue("subgroup");
        _picPath = element.attributeValue(Mod_Init.T_DISH_IMG);
        _drink_flg = element.attributeValue("drink_flg");
        _alcohol_flg = element.attributeValue("alcohol_flg");

        _memo_multi = element.attributeValue("memo_multi");
        _sub_multi = element.attributeValue("sub_multi");

        // ord_flg becomes null when the attribute is absent, while janStr keeps its "" default
        // because it is assigned only when jan exists.
        this.ord_flg = element.attributeValue("ord_flg");
        if (element.attributeValue("jan") != null)
            this.janStr = element.attributeValue("jan");

        // Only a value converting to 1 turns multi-input on; any other converted value leaves the
        // flag false.
        if (Mod_Common.ToInt(_memo_multi) == 1)
            this.bMemoMultiInput = true;
        else
            this.bMemoMultiInput = false;

        if (Mod_Common.ToInt(_sub_multi) == 1)
            this.bSetMultiInput = true;
        else
            this.bSetMultiInput = false;

        this.setId(id);
        this.setL1(l1);
        this.setL2(l2);
        this.setL3(l3);

        this.setGroupid(_groupid);
        this.setMealid(_mealid);
        this.setShop_id(_shop_id);

        // price and base_price start from the same attribute, so base_price keeps the catalogue
        // price after setPrice or addPrice later changes price.
        this.setPrice(Mod_Common.Tofloat(_price));
        this.setBasePrice(Mod_Common.Tofloat(_price));
        this.setPrice_input_flg(Mod_Common.ToInt(_price_input_flg));
        // The raw memogroup feeds both setters, which split it by entry: memogroup keeps entries
        // whose code part does not start with m, and random_memogroup keeps those that do.
        this.setMemogroup(_memogroup);
        this.setRandomMemoGroup(_memogroup);
        this.setSubgroup(_subgroup);

        // A non-empty image attribute registers the dish id in the shared
        // Mod_Init.g_RecommendedDishs as a side effect of parsing, once per constructed dish.
        if (_picPath != null) {
            if (!_picPath.equals("")) {
                Mod_Init.g_RecommendedDishs.add(id);
            }
        }
        this.setDrink_flg(_drink_flg);
        this.setAlcohol_flg(_alcohol_flg);
    }

    public String getInk() {

        return ink;
    }

    public String getSubMemo() {

        return subMemo;
    }

    public void setSubMemo(String eMem) {
        subMemo = eMem;
    }

    /**
     * 设置附加 备注随机
     */
    public void setRandmemo(boolean random) {

        bRandom_memmo = random;
    }

    /**
     * 回传附加 备注随机
     */
    public boolean getRandmemo() {

        return bRandom_memmo;
    }

    public void setInk(String iNk) {

        ink = iNk;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMustMemo() {

        return mustMemo;
    }

    public void setMustMemo(String eMemo) {

        mustMemo = eMemo;
    }

    public String getMealid() {
        return mealid;
    }

    public void setMealid(String mealid) {
        this.mealid = mealid;
    }

    public double getQuantity() {
        return quantity;
    }

    /**
     * Returns the new total; a negative qu lowers quantity with no lower bound, unlike
     * subQuantity.
     */
    public double addQuantity(double qu) {

        quantity = quantity + qu;
        return quantity;
    }

    /**
     * Subtracts only when qu is at most quantity, so a subtraction never yields a negative value;
     * 2 minus 3 leaves 2 unchanged.
     */
    public void subQuantity(double qu) {
        if (quantity >= qu)
            quantity = quantity - qu;
    }

    public void setQuantity(double qu) {
        quantity = qu;
    }

    /**
     * MemoPrice and SubPrice are per-unit extras cached by the memo and sub parsers or by
     * setMemoPrice. With multi-input memos, the memo amount is multiplied by xNumber instead of
     * quantity. For example, quantity 2, price 100, SubPrice 0, MemoPrice 30 and xNumber 3 give
     * 2×100 + 30×3 = 290, compared with 2×(100+30) = 260 otherwise.
     */
    public double getSumPrice() {

        if (bMemoMultiInput)
            return quantity * (price + SubPrice) + MemoPrice * xNumber;
        else
            return quantity * (price + MemoPrice + SubPrice);
    }

    public float getPrice() {
        return price;
    }

    /**
     * Converts with Mod_Common.Tofloat and delegates; the float overload assigns the value to
     * price rather than adding it to the current one.
     */
    public void addPrice(String _price) {
        this.addPrice(Mod_Common.Tofloat(_price));
    }

    public void addPrice(float pr) {

        price = pr;
    }

    public void setPrice(String _price) {
        this.setPrice(Mod_Common.Tofloat(_price));
    }

    public void setPrice(float _price) {
        this.price = _price;
    }

    public float getBasePrice() {

        return base_price;
    }

    public void setBasePrice(String _price) {

        this.setBasePrice(Mod_Common.Tofloat(_price));
    }

    public void setBasePrice(float _price) {

        this.base_price = _price;
    }

    public float getmPrice() {
        return mprice;
    }

    public void setmPrice(float pr) {

        mprice = pr;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * getSumPrice and getMemo41 apply xNumber only when bMemoMultiInput is true.
     */
    public void setmNumber(int nm) {

        xNumber = nm;
    }

    public int getmNumber() {
        return xNumber;
    }

    /**
     * Raises the multiplier by one from its starting value of 1.
     */
    public void addmNumber() {
        xNumber = xNumber + 1;
    }

    /**
     * Overrides the amount computed from memo; the next setMemo, setMemo01 or setMemoInfo call
     * recomputes and replaces it.
     */
    public void setMemoPrice(float sPrice) {
        MemoPrice = sPrice;

    }

    /**
     * Builds a string by repeating the first part of each part!count entry count times, with
     * entries split first on , and then on |. The count is multiplied by xNumber when
     * bMemoMultiInput is set. For memo "A!2|B!1" with multi-input and xNumber 2, the result is
     * "AAAABB"; without multi-input it is "AAB". The raw first part is repeated, not a looked-up
     * name.
     */
    public String getMemo41() {

        String[] ltmp = this.getMemo().split(",");

        String _name = "";
        int _number = 0;
        String temp_Count = "";

        String str = "";

        for (int j = 0; j < ltmp.length; j++) {
            String[] mMemoInfo = ltmp[j].split("\\|");
            for (int t = 0; t < mMemoInfo.length; t++) {
                if (!mMemoInfo[t].equals("")) {
                    String[] memotmp = mMemoInfo[t].split("!");
                    // Entries that do not split into exactly two parts on ! are skipped, and a
                    // count of zero or less adds nothing in the repeat loop below.
                    if (memotmp.length == 2) {
                        temp_Count = memotmp[1];
                        _number = 0;
                        if (this.bMemoMultiInput) {
                            _number = Mod_Common.ToInt(temp_Count)
                                    * this.xNumber;
                        } else {
                            _number = Mod_Common.ToInt(temp_Count);
                        }
                        _name = memotmp[0];
                    } else
                        continue;

                    for (int i = 0; i < _number; i++) {
                        str = str + _name;
                    }

                }

            }
        }

        return str;
    }

    /**
     * 设置子商品（汁物）
     */
    private void setSubInfo() {
        // Parses sub, a list of dishId!count entries separated by , or |, into SubString and
        // SubPrice. Each id is looked up with Mod_Master.getDish, and unknown ids and counts of
        // zero or less are skipped. Names are joined with single spaces and gain ×count unless the
        // count text is exactly "1". Example: "7!1|8!2" with dish 7 named X at 100 and dish 8
        // named Y at 50 gives "X Y×2" and SubPrice 200.
        String _name = "";
        String _subName = "";
        String split = "";

        // Both outputs are reset first so they reflect only the current sub string, not earlier
        // calls.
        SubString = "";

        SubPrice = 0;

        String[] ltmp = this.sub.split(",");
        for (int j = 0; j < ltmp.length; j++) {
            if (ltmp[j] == null) {
                continue;
            }

            String[] mSubInfo = ltmp[j].split("\\|");
            for (int t = 0; t < mSubInfo.length; t++) {

                String[] subtmp = mSubInfo[t].split("!");

                if (subtmp.length == 2) {
                    String id = subtmp[0];
                    String nm = subtmp[1];

                    t_dish _main = Mod_Master.getDish(id);
                    if (_main != null) {

                        double count = Mod_Common.ToDouble(nm);
                        if (count > 0) {
                            _subName = _main.getName();
                            if (nm.equals("1"))
                                _name = _name + split + _subName;
                            else
                                _name = _name + split + _subName + "×" + nm;

                            SubPrice += _main.getPrice() * Mod_Common.ToDouble(nm);

                            // The separator becomes a space only after the first accepted entry,
                            // so the text has no leading space.
                            split = " ";
                        }
                    }
                }
            }

        }

        SubString = _name;
    }

    /**
     * 添加子商品（汁物）
     */
    public void addSub(String substr) {

        // Appends raw text without reparsing, so SubString and SubPrice stay stale. Because
        // setSubInfo is private, calling setSub with the full string is the only way to refresh
        // them. The caller must supply any , or | separator.
        this.sub = this.sub + substr;
    }

    public void setSub(String _sub) {

        this.sub = _sub;
        this.setSubInfo();
    }

    public String getSub() {
        return this.sub;
    }

    /**
     * 设置备注数据
     */
    public void setMemoInfo() {

        // Parses memo, a list of memoId!count entries separated by , or |, into MemoString and a
        // per-unit MemoPrice, using t_memo entries from Mod_Master.getMemo. Example: "5!1|6!3"
        // with memo 5 named A at 10 and memo 6 named B at 20 gives "A B×3" and MemoPrice 10 + 60 =
        // 70. Unknown ids and malformed entries are skipped.
        String _memoID;
        int _count;
        String temp_Count;
        String _memoName = "";
        String split = "";

        MemoString = "";
        MemoPrice = 0;

        String[] ltmp = this.memo.split(",");
        for (int j = 0; j < ltmp.length; j++) {

            if (ltmp[j] == null) {

                continue;

            }
            String[] mMemoInfo = ltmp[j].split("\\|");
            for (int t = 0; t < mMemoInfo.length; t++) {
                String[] memotmp = mMemoInfo[t].split("!");

                if (memotmp.length == 2) {

                    _memoID = memotmp[0];
                    temp_Count = memotmp[1];

                } else

                    continue;

                t_memo _main = Mod_Master.getMemo(_memoID);

                if (_main != null) {

                    if (temp_Count.equals("1")) {

                        if (_memoName.equals(""))
                            _memoName = _main.getName();
                        else
                            _memoName = _memoName + split + _main.getName();

                    } else {
                        // Counts that are neither "1" nor above 1, such as "0", add no name but
                        // still set the separator, and their price term is still added, giving 0
                        // for "0".
                        _count = Mod_Common.ToInt(temp_Count);
                        if (_count > 1) {
                            if (_memoName.equals(""))
                                _memoName = _main.getName() + "×"
                                        + temp_Count;
                            else
                                _memoName = _memoName + split + _main.getName()
                                        + "×" + temp_Count;
                        }

                    }

                    MemoPrice += _main.getPrice() * Mod_Common.ToDouble(temp_Count);

                    split = " ";
                }

            }

        }

        MemoString = _memoName;
    }

    /**
     * 设置备注数据01
     */
    public void setMemoInfo01() {

        // Uses the same parsing and text as setMemoInfo, but each memo's price term is halved: the
        // "5!1|6!3" example there yields MemoPrice (10 + 60) / 2 = 35.
        String _memoID;
        int _count;
        String temp_Count;
        String _memoName = "";
        String split = "";

        MemoString = "";
        MemoPrice = 0;

        String[] ltmp = this.memo.split(",");
        for (int j = 0; j < ltmp.length; j++) {

            if (ltmp[j] == null) {

                continue;

            }
            String[] mMemoInfo = ltmp[j].split("\\|");
            for (int t = 0; t < mMemoInfo.length; t++) {
                String[] memotmp = mMemoInfo[t].split("!");

                if (memotmp.length == 2) {

                    _memoID = memotmp[0];
                    temp_Count = memotmp[1];

                } else

                    continue;

                t_memo _main = Mod_Master.getMemo(_memoID);

                if (_main != null) {

                    if (temp_Count.equals("1")) {

                        if (_memoName.equals(""))
                            _memoName = _main.getName();
                        else
                            _memoName = _memoName + split + _main.getName();

                    } else {
                        _count = Mod_Common.ToInt(temp_Count);
                        if (_count > 1) {
                            if (_memoName.equals(""))
                                _memoName = _main.getName() + "×"
                                        + temp_Count;
                            else
                                _memoName = _memoName + split + _main.getName()
                                        + "×" + temp_Count;
                        }

                    }

                    MemoPrice += (_main.getPrice() * Mod_Common
                            .ToDouble(temp_Count)) / 2;

                    split = " ";
                }

            }

        }

        MemoString = _memoName;
    }

    /**
     * Appends raw text without reparsing; MemoString and MemoPrice stay stale until setMemo,
     * setMemo01 or setMemoInfo runs. The caller supplies any separators.
     */
    public void addMemo(String memostr) {

        this.memo = this.memo + memostr;
    }

    /**
     * Replaces the memo string and recomputes the cached text and the full price.
     */
    public void setMemo(String _memo) {

        this.memo = _memo;
        this.setMemoInfo();
    }

    /**
     * 设置备注01
     *
     * @param _memo
     */

    public void setMemo01(String _memo) {

        // Replaces memo and recomputes using the half-price rule of setMemoInfo01.
        this.memo = _memo;
        this.setMemoInfo01();
    }

    public int getLine() {
        return line;
    }

    public void setLine(String _line) {
        this.setLine(Mod_Common.ToInt(_line));
    }

    public void setLine(int _line) {
        this.line = _line;
    }

    public int getPrintdel() {
        return printdel;
    }

    public void setPrintdel(int _del) {
        this.printdel = _del;
    }

    /**
     * Returns "" instead of null so callers can split or compare without a null check.
     */
    public String getMemogroup() {
        return memogroup == null ? "" : memogroup;
    }

    /**
     * Keeps only the |-separated id!code entries whose code does not start with m, rejoined with
     * |; null or "" is stored unchanged. Example: "1!a|2!m3|4" becomes "1!a", while "4", which has
     * no !, is dropped both here and in setRandomMemoGroup.
     */
    public void setMemogroup(String memotag) {
        if (memotag != null) {
            if (!memotag.equals("")) {
                String[] tmp = memotag.split("\\|");
                String split = "";
                memotag = "";
                for (int i = 0; i < tmp.length; i++) {
                    String[] tt = tmp[i].split("!");
                    // split drops trailing empty strings, so a two-part result always has a
                    // non-empty second part and substring(0, 1) cannot fail.
                    if (tt.length == 2) {
                        if (!tt[1].substring(0, 1).equals("m")) {
                            memotag += (split + tmp[i]);
                            split = "|";
                        }
                    }
                }
            }
        }
        this.memogroup = memotag;
    }

    /**
     * Complement of setMemogroup that keeps only entries whose code starts with m, so "1!a|2!m3|4"
     * becomes "2!m3".
     */
    public void setRandomMemoGroup(String memotag) {
        if (memotag != null) {
            if (!memotag.equals("")) {
                String[] tmp = memotag.split("\\|");
                String split = "";
                memotag = "";
                for (int i = 0; i < tmp.length; i++) {
                    String[] tt = tmp[i].split("!");
                    if (tt.length == 2) {
                        if (tt[1].substring(0, 1).equals("m")) {
                            memotag += (split + tmp[i]);
                            split = "|";
                        }
                    }
                }
            }
        }
        this.random_memogroup = memotag;
    }

    public String getSubgroup() {
        return subgroup == null ? "" : subgroup;
    }

    public void setSubgroup(String str) {
        this.subgroup = str;
    }

    public int getPrice_input_flg() {
        return price_input_flg;
    }

    public void setPrice_input_flg(int _price_input_flg) {
        this.price_input_flg = _price_input_flg;
    }

    public String getErr_str() {
        return Mod_Common.NLSTR(err_str);
    }

    public void setErr_str(String err_str) {
        this.err_str = err_str;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {

        this.shop_id = shop_id;
    }

    public float getPrice_mn() {
        return price_mn;
    }

    public void setPrice_mn(float price_mn) {
        this.price_mn = price_mn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getOrderlist_id() {
        return orderlist_id;
    }

    public void setOrderlist_id(int orderlist_id) {
        this.orderlist_id = orderlist_id;
    }

    public int getDrink_flg() {
        return drink_flg;
    }

    /**
     * Converts with Mod_Common.ToInt and stores the value via the int overload;
     * setAlcohol_flg(String) works the same way.
     */
    public void setDrink_flg(String _drink_flg) {
        this.setDrink_flg(Mod_Common.ToInt(_drink_flg));
    }

    public void setDrink_flg(int _drink_flg) {
        this.drink_flg = _drink_flg;
    }

    public int getAlcohol_flg() {
        return alcohol_flg;
    }

    public void setAlcohol_flg(String _alcohol_flg) {
        this.setAlcohol_flg(Mod_Common.ToInt(_alcohol_flg));
    }

    public void setAlcohol_flg(int _alcohol_flg) {
        this.alcohol_flg = _alcohol_flg;
    }

    /**
     * Copies the values of getL1, getL2 and getL3 from another item onto this one.
     */
    public void setAllName(LanItem _item) {
        this.setL1(_item.getL1());
        this.setL2(_item.getL2());
        this.setL3(_item.getL3());
    }

    /**
     * Returns 2 when either sub or memo is non-empty and 1 otherwise. Neither string is parsed, so
     * entries that parse to nothing still count.
     */
    public int getRows() {
        if (!this.getSub().equals("")) {
            return 2;
        } else if (!this.getMemo().equals("")) {
            return 2;
        } else {
            return 1;
        }
    }

}
