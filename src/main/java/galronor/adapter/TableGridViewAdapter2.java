/*
 * Draws each table as a tile in a grid, showing its code, name, first time and amount. The tile's
 * background colour comes from the table flag, then the settlement flag, then the stay flag. Tiles
 * are reused through GridViewHolder, so every field and colour is set again on each call. The tile
 * at m_SelectedIndex gets the red stroke border.
 */
package galronor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Init;
import galronor.model.TableData;

public class TableGridViewAdapter2 extends BaseAdapter {

    /**
     * Both parent sizes must be set before tiles are first inflated, because a tile's size is
     * fixed when it is inflated and kept when it is recycled.
     */
    public int parentWidth = 0;
    public int parentHeight = 0;

    private LayoutInflater inflater;
    private Context context;
    private List<TableData> itemList;
    /**
     * Position of the highlighted tile, or -1 when no tile is highlighted; it changes only through
     * setSelectedIndex.
     */
    private int m_SelectedIndex = -1;//button index

    public TableGridViewAdapter2(Context context, List<TableData> itemList) {
        this.context = context;
        this.itemList = itemList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replacing the list does not redraw the grid; the caller has to call notifyDataSetChanged
     * afterwards.
     */
    public void setItemList(List<TableData> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder h = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.table_item, null);
            h = new GridViewHolder();
            h.txtID = (TextView) convertView.findViewById(R.id.txtID);
            h.txtName = (TextView) convertView.findViewById(R.id.txtname);
            h.txtNum = (TextView) convertView.findViewById(R.id.txtnum);
            h.txtAmount = (TextView) convertView.findViewById(R.id.txtamount);
            h.txtTime = (TextView) convertView.findViewById(R.id.txttime);
            h.txtPeopleUnit = (TextView) convertView.findViewById(R.id.txtpeopleunit);
            h.layoutBg = (LinearLayout) convertView.findViewById(R.id.lilayout_content);
            convertView.setTag(h);
            // Tiles are sized so that two columns and five rows fill the parent, with 10 pixels
            // subtracted first. A 730 by 1010 parent gives tiles 360 wide and 200 high.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((parentWidth - 10) / 2, (int) ((parentHeight - 10) / 5.0f));
            convertView.setLayoutParams(layoutParams);
        } else {
            h = (GridViewHolder) convertView.getTag();
        }
        h.txtID.setText(itemList.get(position).table_code);
        h.txtName.setText(itemList.get(position).tablename);
        h.txtTime.setText((itemList.get(position).firstTime));
        h.txtNum.setText("");


        String temp = itemList.get(position).table_money;
        // A missing or empty amount is shown as 0 followed by the price unit.
        if (temp == null || temp.equals("")) {
            h.txtAmount.setText("0" + Mod_Init.PriceUnit);
        } else {
            h.txtAmount.setText(itemList.get(position).table_money + Mod_Init.PriceUnit);
        }

        //set as default color
        setTextViewColor(h, Color.BLACK);
        h.txtID.setTextColor(Color.GRAY);

        String str_table_flg = itemList.get(position).table_flg;
        // Table flags 0 and 3 set the colour directly. Any other flag falls through to the
        // settlement flag, and for settlement 0 or above, to the stay flag.
        if (str_table_flg.equals("0")) {
            h.layoutBg.setBackgroundColor(Color.WHITE);
        } else if (str_table_flg.equals("3")) {
            h.layoutBg.setBackgroundColor(Color.parseColor("#00FF00"));
        } else {
            // Settlement flag 3 uses a black background with white text. The ID stays grey because
            // setTextViewColor has just recoloured it.
            if (itemList.get(position).settlement_flg == 3) {
                h.layoutBg.setBackgroundColor(Color.BLACK);
                setTextViewColor(h, Color.WHITE);
                h.txtID.setTextColor(Color.GRAY);
            } else if (itemList.get(position).settlement_flg >= 0) {
                // background color depends on the stay flag
                if (itemList.get(position).stayflag == 0) {
                    h.layoutBg.setBackgroundColor(Color.parseColor("#00FFFF"));
                } else if (itemList.get(position).stayflag == 2) {
                    h.layoutBg.setBackgroundColor(Color.parseColor("#FF00FF"));
                } else if (itemList.get(position).stayflag == 1) {
                    h.layoutBg.setBackgroundColor(Color.parseColor("#FFFF00"));
                }
            } else {
                h.layoutBg.setBackgroundColor(Color.parseColor("#00FFFF"));
            }
        }
        // The selected tile gets the red stroke drawable, and every other tile gets the plain
        // stroke, so a recycled tile loses a stale highlight.
        if (m_SelectedIndex == position) {
            convertView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.table_item_stroke_red_bg));
        } else {
            convertView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.table_item_stroke_bg));
        }
        return convertView;
    }

    public void setSelectedIndex(int index) {
        m_SelectedIndex = index;
    }

    public int getSelectedIndex() {
        return m_SelectedIndex;
    }

    private static class GridViewHolder {
        TextView txtID, txtName, txtNum, txtAmount, txtTime, txtPeopleUnit;
        LinearLayout layoutBg;
    }

    /**
     * Sets one colour on all six text fields of a tile.
     */
    private void setTextViewColor(GridViewHolder h, int color) {
        h.txtID.setTextColor(color);
        h.txtName.setTextColor(color);
        h.txtNum.setTextColor(color);
        h.txtAmount.setTextColor(color);
        h.txtTime.setTextColor(color);
        h.txtPeopleUnit.setTextColor(color);
    }
}
