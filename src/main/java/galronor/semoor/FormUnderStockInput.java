/*
 * Edits the under-stock setting of one dish received through the launching Intent and forwards the
 * result to FormUnderStockConfirm. A positive incoming count is shown in the number field with the
 * reason spinner row hidden. A zero or negative value selects the spinner position equal to its
 * absolute value. The count changes through a CommonNumDialog opened on touch or through the add
 * and subtract buttons, and each path shows the reason row at 0 and hides it otherwise. On OK, a
 * zero count with a non-zero spinner position is sent as that position negated.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;

public class FormUnderStockInput extends ControlActivity implements View.OnClickListener {

    private TextView txt_DishID;
    private TextView txt_DishName;
    private TextView txt_Price;
    private EditText underStockNum;
    private Button btnOK;
    private Button btnBack;
    private Spinner emptySpinner;
    private LinearLayout layout_empty;
    private t_dish dish;
    private String dish_ID;
    private String dish_Name;
    private String dish_Num;
    private Button bnt_Add;
    private Button bnt_Sub;

    private CommonNumDialog m_CommonNumDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formunderstocknuminput);
        initView();
    }

    private void initView() {
        // The dish object fills the price label and is passed on unchanged to the confirm screen
        // when OK is pressed.
        dish = (t_dish) getIntent().getSerializableExtra("master_dish");
        txt_DishID = (TextView) findViewById(R.id.txt_orderno);
        txt_DishName = (TextView) findViewById(R.id.txt_dishname);
        txt_Price = (TextView) findViewById(R.id.txt_price);
        underStockNum = (EditText) findViewById(R.id.et_understock_num);
        dish_ID = getIntent().getStringExtra("dish_id");
        txt_DishID.setText(dish_ID);
        dish_Name = getIntent().getStringExtra("dish_name");
        txt_DishName.setText(dish_Name);
        txt_Price.setText(Mod_Common.ToPrice(dish.getPrice()));
        dish_Num = getIntent().getStringExtra("dish_num");
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        emptySpinner = (Spinner) findViewById(R.id.spinner_empty);
        /**获取Spinner控件**/

        List<String> list = new ArrayList<String>();
        // Spinner positions match the context menu item ids in FormUnderstock: positions 0 to 4
        // carry the same labels as ids 0 to 4, and the optional last entry is position 5, as is id
        // 5, so both screens encode a reason as the same negative number.
        list.add(getString(R.string.understock_empty1));
        list.add(getString(R.string.understock_empty2));
        list.add(getString(R.string.understock_empty3));
        list.add(getString(R.string.understock_empty4));
        list.add(getString(R.string.understock_empty6));
        if (Xml_Ini.show_with_remain_flg) {
            list.add(getString(R.string.understock_empty7));
        }
        /**添加Spinner控件**/
        ArrayAdapter<String> searchIndex_map = new ArrayAdapter<>(FormUnderStockInput.this, android.R.layout.simple_spinner_item, list);
        searchIndex_map.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        emptySpinner.setAdapter(searchIndex_map);

        // The incoming dish_num doubles as the reason code: "12" shows 12 with the reason row
        // hidden, "-2" selects position 2 and shows 0, and "0" selects position 0.
        if (Mod_Common.ToInt(dish_Num) > 0) {
            layout_empty.setVisibility(View.INVISIBLE);
            emptySpinner.setSelection(0);
            underStockNum.setText(dish_Num);
        } else {
            emptySpinner.setSelection(Math.abs(Mod_Common.ToInt(dish_Num)));
            underStockNum.setText("0");
        }
        // Without focus the field cannot be typed into directly, so edits arrive from the number
        // dialog or the +/- buttons.
        underStockNum.setFocusable(false);
        underStockNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dialog and its callback are built on the first touch and reused on later
                // touches.
                if (m_CommonNumDialog == null) {
                    m_CommonNumDialog = new CommonNumDialog(FormUnderStockInput.this, 3, R.style.dialog);
                    m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
                        @Override
                        public void numberOperate(String value) {
                            // A zero from the dialog writes "0" and reveals the reason row; any
                            // other value hides the row and is written as given.
                            if (Mod_Common.ToInt(value) == 0) {
                                underStockNum.setText("0");
                                layout_empty.setVisibility(View.VISIBLE);
                            } else {
                                layout_empty.setVisibility(View.INVISIBLE);
                                underStockNum.setText(value);
                            }
                        }

                        @Override
                        public void okOperate() {

                        }
                    });
                }
                if (!m_CommonNumDialog.isShowing()) {
                    if (m_CommonNumDialog != null) {
                        m_CommonNumDialog.setEdiText(underStockNum, 0);
                        m_CommonNumDialog.show();
                    }
                }
                // Returning false leaves the touch event to the field's normal handling as well.
                return false;
            }
        });

        btnBack = (Button) findViewById(R.id.btn1);
        btnOK = (Button) findViewById(R.id.btn2);
        btnBack.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        bnt_Sub = (Button) findViewById(R.id.button_sub);
        bnt_Add = (Button) findViewById(R.id.button_add);
        bnt_Sub.setOnClickListener(this);
        bnt_Add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnOK) {
            // Falls back to "1" when no dish object came with the Intent; otherwise the dish_id
            // extra is sent.
            String dishID = "1";
            if (dish != null) {
                dishID = dish_ID;
            }
            String destineNum = underStockNum.getText().toString();
            // A zero count with a reason chosen becomes the negated position, e.g. position 3
            // gives "-3"; position 0 leaves "0".
            if (destineNum.equals("0") && emptySpinner.getSelectedItemPosition() > 0) {
                destineNum = "-" + emptySpinner.getSelectedItemPosition();
            }

            Intent MyIntent = new Intent();
            MyIntent.putExtra("dish_id", dishID);
            MyIntent.putExtra("dish_name", dish_Name);
            MyIntent.putExtra("master_dish", dish);
            MyIntent.putExtra("srcquantity", dish_Num); //现有库存
            MyIntent.putExtra("desquantity", destineNum);//变更数量
            MyIntent.setClass(FormUnderStockInput.this, FormUnderStockConfirm.class);
            startActivity(MyIntent);
            // finish() removes this screen, so going back from the confirm screen skips it.
            finish();
        } else if (v == btnBack) {
            finish();
        } else if (v == bnt_Sub) {
            int value = Mod_Common.ToInt(underStockNum.getText().toString());
            // Subtract stops at 0 and add stops at 999; reaching 0 by subtracting shows the reason
            // row, while any add hides it.
            if (value == 0) {
                return;
            }
            value--;
            underStockNum.setText(Mod_Common.ToQuantity(value));
            if (value == 0) {
                layout_empty.setVisibility(View.VISIBLE);
            }
        } else if (v == bnt_Add) {
            int value = Mod_Common.ToInt(underStockNum.getText().toString());
            if (value == 999) {
                return;
            }
            value++;
            underStockNum.setText(Mod_Common.ToQuantity(value));
            layout_empty.setVisibility(View.INVISIBLE);
        }
    }
}
