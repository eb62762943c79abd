/*
 * Carries one order line as public fields: item ids and names, price and quantity strings, memos,
 * slip and line codes, status flags and tax settings. setAmount derives the subtotal from quantity
 * and unit price, and the getters return the stored strings. Copies come from either the partial
 * copy constructor or a shallow clone.
 */
package galronor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import galronor.common.Mod_Common;

public class OrderData implements Serializable, Cloneable {

    public String alcohol = "0";
    public String arrived = "0";//到达标志 0:没到达 1:以到达
    public int iType = 0;
    public int iMainNo = 0;
    public int iSubNo = 0;
    public String sPItemId = "";
    public String sPLU = "";
    public String sPItemName = "";
    public String sPItemNameEn = "";
    public String sCItemId = "";
    public String sCItemName = "";
    public String sDisplayName = "";
    public String sKanaName = "";
    public String sDeptCd;
    public String sPrintFlag = "";
    public String autograph_memo;
    public String artPrice = "";
    public String realPrice = "";
    public String memberPrice = "";
    public String artOldNum = "0";
    // 新注文数
    public String artNewNum = "0";
    // 小計
    public String Amount = "0";
    // 実際（扣除社員折卡）
    public String realAmount = "0";
    // 割引金額
    public String discountAmount = "0";
    /**
     * A list of maps, one per memo entry. Both copy paths share this list with the original, so
     * changing it through a copy also changes it in the original.
     */
    public List<Map<String, Object>> memoList = new ArrayList<Map<String, Object>>();
    public String slip_cd = "";
    public String slip_ecd = "";
    public String line_cd = "";
    public String orderkey = "";
    public String order_time = "";
    // 是否是新注文的
    public boolean isNew = true;
    // 是否修改数量
    public boolean isModify = true;
    public boolean isModifyMemo = true;

    // 是否正常注文
    public String timing_flg = "0";//1或者2为退单，0为正常单
    public String useTime = "";
    // 是否要删除的
    public boolean delFlg = false;
    public int delLineCd = 0;
    public int index = 0;

    /*
     * 通知某个客人该商品准备好了
     */
    public String operate_flg = "0";
    // ２：处理　９：キャンセル
    public String operate_value = "";
    // 2:已处理  3：已取消
    public String operate_result = "0";

    // TAX flag改正区分　０：なし　１：外税　２：内税　３：非課税
    public int tax_flg;

    public int tax_rate;

    public int non_commission_flg;

    public int print_de1;

    public int print_de2;

    public int print_de3;

    public int print_de4;

    public int print_de5;

    public int ctax_flg;

    public int tax_id;

    public String tax_name = "";

    public String sDeptDiscountAmt = "0";
    public boolean isDeptSale;

    public OrderData() {
        isDeptSale = false;
    }

    /**
     * Copies only Amount and memoList. Every other field keeps its declared default, including
     * isDeptSale, which stays false.
     */
    public OrderData(OrderData order) {
        this.Amount = order.Amount;
        this.memoList = order.memoList;
    }

    /**
     * 小計を計算する
     */
    public void setAmount() {
        // Amount and realAmount get the same value, the quantity times the unit price. For
        // example, artNewNum "2" and artPrice "150" give 2 × 150 = 300 before Mod_Common.ToString
        // formats it.
        this.realAmount = Amount = Mod_Common.ToString(Mod_Common.ToDouble(artNewNum) * Mod_Common.ToDouble(artPrice));
        // The discount is reset to an empty string, not to its declared default "0".
        this.discountAmount = "";
    }

    public String getFomatNum() {
        return String.valueOf(artNewNum);
    }

    public String getFomatAmount() {
        return Amount;
    }

    public String getRealAmount() {
        return realAmount;
    }

    /**
     * 複製
     */
    @Override
    public OrderData clone() {
        OrderData o = null;
        try {
            // Object.clone copies fields shallowly, so memoList and the other references are
            // shared with the original.
            o = (OrderData) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // The class implements Cloneable, so super.clone does not throw here and o is never null.
        return o;
    }
}
