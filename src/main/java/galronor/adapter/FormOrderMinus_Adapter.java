/*
 * Renders the dishes of an order as list rows, each showing the name, a count, and an optional
 * sub-item or memo line with its price. Each ListDish pairs a dish with num. A positive num turns
 * the row red, and once refresh has set the send flag, that row shows num instead of the dish
 * quantity and rescales its memo counts to it. Rows of other orders are dimmed while a
 * separate-payment selection is active, and the row at mSelectedIndex gets a highlight background.
 */
package galronor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Xml_Ini;
import galronor.semoor.FormOrderMinus;

public class FormOrderMinus_Adapter extends BaseAdapter{

    private LayoutInflater layoutInflater;
    private Context context;
    private FormOrderMinus.ListDish[] data;
    private int mSelectedIndex = -1;                     //選択行
    /**
     * Set only through refresh; when true, rows with a positive num show num as their count and
     * scale memo option counts to it.
     */
    private boolean mOnSend = false;
    private FormOrderMinus.ListDish[] listDish;
    //コンストラクタ
    public FormOrderMinus_Adapter(Context context, FormOrderMinus.ListDish[] data) {
        this.context = context;
        this.data = data;
        //レイアウトインフレータの生成
        this.layoutInflater = LayoutInflater.from(context);

    }
    //選択行保持
    public void setmSelectedIndex(int ind)
    {
        mSelectedIndex = ind;
    }
    //選択行取得
    public int getmSelectedIndex()
    {
        return mSelectedIndex;
    }
    @Override
    public int getCount() {
        return this.data.length;
    }

    @Override
    public Object getItem(int position) {
        return this.data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void refresh2(FormOrderMinus.ListDish [] items)
    {
        this.data = items;
        notifyDataSetChanged();
    }
    /**
     * Unlike refresh2, also sets the send flag, which changes how rows with a positive num show
     * their count and memo.
     */
    public void refresh(FormOrderMinus.ListDish [] items,boolean OnSend)
    {
        this.data = items;
        this.mOnSend = OnSend;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FormOrderMinus.ListDish item = data[position];
        if (item == null) {
            return null;
        }
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.formorderminus_listview_item, null);
        }
        TextView text1 = ViewHolder.get(convertView, R.id.dish_name);
        TextView dish_num1 = ViewHolder.get(convertView, R.id.dish_num);
        TextView memoname1 = ViewHolder.get(convertView, R.id.memoname);
        TextView memo_sum1 = ViewHolder.get(convertView, R.id.memo_sum);
        // A shop id of "1" marks the dish name with a leading ●.
        if(item.dish.getShop_id().equals("1")){
            text1.setText("●" + item.dish.getName());
        }else{
            text1.setText(item.dish.getName());
        }

        // memo_count holds the count shown in the row and is reused below to scale the sub or memo
        // price.
        int memo_count = 0;
        // A positive num is shown in red; only with the send flag set does the count come from num
        // rather than the dish quantity.
        if( item.num > 0 ) {
            text1.setTextColor(Color.RED);
            dish_num1.setTextColor(Color.RED);
            memoname1.setTextColor(Color.RED);
            if(mOnSend == true){
                memo_count = item.num;
                dish_num1.setText(Mod_Common.ToString(memo_count));
            }else{
                memo_count = Mod_Common.ToInt(item.dish.getQuantity());
                dish_num1.setText(Mod_Common.ToString(memo_count));
            }
        }else{
            // In order flag mode 2, with a separate-payment id other than "0" chosen, dishes whose
            // order id differs from it get the dimmed color; every other row with no num gets the
            // normal color.
            if( Xml_Ini.iniSmartPhone_order_flg == 2
                    && !Mod_Common.mSepratePaySelectId.equals("0")
                    && !Mod_Common.mSepratePaySelectId.equals(item.dish.getOrder_id())){
                text1.setTextColor(Color.parseColor("#a9a9a9"));
                dish_num1.setTextColor(Color.parseColor("#a9a9a9"));
                memoname1.setTextColor(Color.parseColor("#a9a9a9"));
            }else{
                text1.setTextColor(Color.parseColor("#55A4A2"));
                dish_num1.setTextColor(Color.parseColor("#55A4A2"));
                memoname1.setTextColor(Color.parseColor("#55A4A2"));
            }
            memo_count = Mod_Common.ToInt(item.dish.getQuantity());
            dish_num1.setText(Mod_Common.ToString(memo_count));
        }

        double memoQuantityDouble = 0;

        // A sub item takes precedence over a memo, and with neither, both memo views are hidden.
        // In both branches the price text is filled but its view is kept GONE.
        if( !item.dish.getSub().equals("") ){
            memoname1.setVisibility(View.VISIBLE);
            memo_sum1.setVisibility(View.GONE);
            if(item.num>0){
                // Per-unit price times the shown count: SubPrice 100 plus price 500 over quantity
                // 3 gives 200, and a shown count of 2 gives 400.
                memoQuantityDouble = (item.dish.SubPrice + item.dish.getPrice()) / item.dish.getQuantity();
                memo_sum1.setText(Mod_Common.ToPrice(memoQuantityDouble * (double)memo_count));
            }else{
                memo_sum1.setText(Mod_Common.ToPrice(item.dish.SubPrice + item.dish.getPrice()));
            }
            memoname1.setText(item.dish.SubString);
        }else if( !item.dish.getMemo().equals("") ) {
            memoname1.setVisibility(View.VISIBLE);
            memo_sum1.setVisibility(View.GONE);
            if(item.num>0){
                // Same scaling for the memo price: MemoPrice 300 over quantity 3 is 100 a unit,
                // which is then multiplied by the shown count.
                memoQuantityDouble = item.dish.MemoPrice / item.dish.getQuantity();
                memo_sum1.setText(Mod_Common.ToPrice(memoQuantityDouble * (double)memo_count));
            }else{
                memo_sum1.setText(Mod_Common.ToPrice( item.dish.MemoPrice));
            }
            // Only when sending a memo that is not multi-input are the option counts rescaled to
            // num; otherwise MemoString is shown as stored.
            if(mOnSend == true && item.dish.bMemoMultiInput == false){
                ////****************商品のメモ表示対応****************////
                String[] split1 = item.dish.MemoString.split(" ");
                String memo1 = "";
                // Walks the space-separated tokens of MemoString, which take the form name×count.
                for (int i = 0;i<split1.length;i++){
                    String[] split2 = split1[i].split("×");
                    if(split2.length == 2) {
                        int memo_count1 = Mod_Common.ToInt(split2[1]);
                        // Rescales by num over the dish quantity with integer division: count 4,
                        // num 1 and quantity 2 give 4*1/2 = 2, so "A×4" becomes "A×2".
                        int count = item.num *memo_count1 / (int)item.dish.getQuantity();
                        memo1 = memo1 + split2[0] + "×" + count+" ";
                    }else{
                        // A token that does not split into exactly two parts keeps only its text
                        // before the first ×, which for a token with no × is the whole token.
                        memo1 += split2[0] + " ";
                    }
                }
                ////****************商品のメモ表示対応****************////
                memoname1.setText(memo1);
            }else{
                memoname1.setText(item.dish.MemoString);
            }
        }
        else{
            memoname1.setVisibility(View.GONE);
            memo_sum1.setVisibility(View.GONE);
        }

        // The selected row gets the highlight background; every other row is reset explicitly,
        // since a recycled view keeps the color from its last use.
        if (mSelectedIndex == position) {
            convertView.setBackgroundColor(Color.parseColor("#F7BA83"));

        }//選択していない行の色を設定します
        else {
            convertView.setBackgroundColor(Color.parseColor("#FFF2CC"));
        }
        return convertView;
    }
    /**
     * Same child-view cache as in the NFC card adapter: a SparseArray in the row's tag, keyed by
     * view id.
     */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if(viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if(childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

}
