/*
 * Shows the customisation entries of one dish, passed as the addoGroup extra "subgroup", as a
 * paged list with a total quantity. It also handles the add, delete, cancel and OK buttons. With
 * status 0 the OK button adds a new order line through Order.Add. With status 1 it edits an
 * existing line through Order.Subtract followed by Order.Add. DishNow and DishCount step through
 * several units of one dish: before the last unit each action moves on, by relaunching
 * FormSubGroup with the updated extra or by reloading this screen, and at the last unit it returns
 * to group selection, dish selection or the order screen. Other screens reach this instance
 * through Mod_Init.g_FormDishSub to call setNum and setPrice.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.adapter.FormDishSub_Adapter;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Xml_Ini;
import galronor.master.t_dish;
import galronor.model.Order;
import galronor.model.addoGroup;
import galronor.util.MarqueeTextView;
import galronor.util.TraningModeThread;

/**
 * 品目カスタマイズ設定画面クラス
 */
public class FormDishSub extends BascActivity implements View.OnClickListener {

    /**
     * Pending quantity text; LoadData uses it once instead of intent_subgroup.quantity and then
     * clears it.
     */
    private String      Num = "";
    /**
     * Price handed in through setPrice; if it is still empty when OK is pressed with status 0, the
     * master price is used.
     */
    private String      Price = "";
    private Button      btnAdd;
    private Button      btnCancel;
    private Button      btnOK;
    private Button      btnDelete;
    private MarqueeTextView      dishSubName;
    private TextView    totalNum;
    private ViewPager       listView;
    private FormDishSub_Adapter m_Adapter;
    /**
     * The extra is changed in place (quantity, DishNow, subindex, subgroupsdata) and passed on to
     * the next screen.
     */
    private addoGroup   intent_subgroup;

    private List<String> dishList = new ArrayList<String>();

    /**
     * The group of the dish selection screen is saved here so the last confirmed unit can reopen
     * that screen.
     */
    private String      groupID = "";
    private String      groupName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so other screens can call setNum and setPrice on this instance; onDestroy
        // clears it.
        Mod_Init.g_FormDishSub = this;
        Intent intent = getIntent();
        intent_subgroup = (addoGroup) intent.getSerializableExtra("subgroup");
        String dishId = intent_subgroup.id;
        // The customisation entries are joined with "," into the addo string that is passed to the
        // price input screen.
        String addo = Mod_Common.ToString(intent_subgroup.subgroupsdata, ",");
        // Dishes whose price input flag is above 0 open the price input screen first.
        if (Mod_Master.getDish(dishId).getPrice_input_flg() > 0) {
            Mod_CommonSpe.startFormPriceInput(Mod_Master.getDish(dishId), " ", addo, "", "1");
        }

        setContentView(R.layout.formdishsub_layout);
        initView();
    }

    /**
     * 画面部品初期化
     */
    private void initView() {
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnCancel = (Button) findViewById(R.id.btnback);
        btnOK = (Button) findViewById(R.id.btnOk);
        btnDelete = (Button) findViewById(R.id.btn_delete);

        dishSubName = (MarqueeTextView ) findViewById(R.id.dishsub_name);
        totalNum = (TextView) findViewById(R.id.dishsub_num);
        listView = (ViewPager) findViewById(R.id.dishsub_listview);

        btnAdd.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // LoadData must run after totalNum is looked up, since it writes to it, and before the
        // adapter is built on dishList.
        LoadData();

        m_Adapter = new FormDishSub_Adapter(Mod_Init.g_FormDishSub, dishList);
        listView.setAdapter(m_Adapter);

        // A non-empty ink is shown in parentheses after the name.
        if (! intent_subgroup.ink.equals("") )
            dishSubName.setText(intent_subgroup.name+"("+intent_subgroup.ink+")");
        else
            dishSubName.setText(intent_subgroup.name);

        // When displayOrder is non-zero and the dish selection screen is still alive, its group is
        // copied into Mod_Common and into these fields, and that screen is finished. If it is
        // already gone, the group saved earlier in Mod_Common is used instead.
        if( Mod_Init.g_FormDishSelect != null && Xml_Ini.displayOrder != 0 ){
            Mod_Common.groupID = Mod_Init.g_FormDishSelect.groupID;
            Mod_Common.groupName = Mod_Init.g_FormDishSelect.groupName;

            groupID = Mod_Common.groupID;
            groupName = Mod_Common.groupName;

            Mod_Common.finish(Mod_Init.g_FormDishSelect);
            Mod_Init.g_FormDishSelect = null;

        }else if( Mod_Init.g_FormDishSelect == null && Xml_Ini.displayOrder != 0 ) {
            groupID = Mod_Common.groupID;
            groupName = Mod_Common.groupName;
        }

    }

    /**
     * 画面遷移処理
     * @param show 遷移先指定
     */
    public void startActivity(int show){
        Intent intent = new Intent();
        // Sends the given subindex back to FormSubGroup with the same extra and closes this
        // screen.
        intent_subgroup.subindex = show;
        intent.putExtra("subgroup",  intent_subgroup);
        Mod_CommonSpe.startActivity(FormSubGroup.class, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh training-mode thread is started on every resume while TrainingMode is below 2.
        if (Mod_Common.TrainingMode < 2){
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }
    }

    /**
     * カスタマイズリスト構築
     */
    private void LoadData(){
        dishList.clear();
        // Each non-null entry becomes one row. Its items are separated by "|" and each item is
        // "id!num". e.g. "A!1|B!2" gives "nameA,nameB×2". Unknown IDs, malformed items and
        // non-positive amounts add nothing, and a null entry adds no row at all.
        for(int i = 0; i < intent_subgroup.subgroupsdata.length; i++){
            String subdata = intent_subgroup.subgroupsdata[i];
            String dishName = "";
            String symbal = "";
            if(subdata != null){
                String[] item = subdata.split("\\|");
                for (int j = 0; j < item.length; j++){
                    String[] dishInfo = item[j].split("!");
                    if (dishInfo.length == 2){
                        // カスタマイズデータ解析
                        String dish_id = dishInfo[0],num = dishInfo[1];
                        t_dish setDish = Mod_Master.getDish(dish_id);
                        if(setDish != null){
                            if(num.equals("1")){
                                // 数量が「1」の場合には商品名のみを設定
                                dishName += symbal + setDish.getName();
                            }else if(Mod_Common.ToDouble(num)>0) {
                                // 数量が「1以外」の場合には、商品名+数量を設定
                                dishName += symbal + setDish.getName() + "×" + num;
                            }
                            // The separator is switched on only after the first positive item, so
                            // the text never starts with a comma.
                            if(Mod_Common.ToDouble(num)>0){
                                // 区切は「,」
                                symbal = ",";
                            }
                        }
                    }
                }
                dishList.add(dishName);
            }
        }

        double totalAmt = 0.0;
        if(Num.equals(""))
            totalAmt = intent_subgroup.quantity;
        else {
            totalAmt = Mod_Common.ToDouble(Num);
            Num = "";
        }
        totalNum.setText(Mod_Common.ToQuantity(totalAmt));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Add hands the current extra to viewSubConfirm and closes this screen.
        if (v == btnAdd) {
            Intent intent2 =new Intent(Mod_Init.g_FormDishSub,viewSubConfirm.class);
            intent2.putExtra("subgroup",  intent_subgroup);
            startActivity(intent2);
            finish();
        } else if (v == btnDelete) {
            Mod_CommonSpe.MessageBox2Show(null, Mod_Common.gContext.getString(R.string.del_msg), new Mod_Interface.OnClickOkListener() {
                @Override
                public void onClickOk() {
                    // After confirmation, a quantity above 1 is decreased by one in place. At
                    // exactly 1 the unit is dropped and the flow moves on. A quantity between 0
                    // and 1 matches neither branch, so nothing changes.
                    if (intent_subgroup.quantity > 1){
                        intent_subgroup.quantity--;
                        LoadData();
                        m_Adapter.notifyDataSetChanged();
                    }
                    else if(intent_subgroup.quantity == 1){
                        if (intent_subgroup.status == 0){//初始值时
                            if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
                                intent_subgroup.DishNow++;
                                Intent intent = new Intent();
                                intent_subgroup.subindex = -1;
                                intent.putExtra("subgroup", intent_subgroup);
                                Mod_CommonSpe.startActivity(FormSubGroup.class, intent);
                                finish();
                            } else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {
                                finish();
                            }
                        }else if(intent_subgroup.status == 1){//修改情况
                            if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
                                intent_subgroup.DishNow++;
                                // For an existing line, the order line matching the dish ID and
                                // its old addo is reduced before moving to the next unit.
                                Order.Subtract(intent_subgroup.id,intent_subgroup.addo);
                                LoadData();
                                m_Adapter.notifyDataSetChanged();
                            }else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {//如果是最后一个
                                Order.Subtract(intent_subgroup.id, intent_subgroup.addo);
                                Mod_CommonSpe.startFormOrder();
                                finish();
                            }
                        }
                    }
                }
            });
        } else if (v == btnCancel) {
            // With status 0, cancel returns to FormSubGroup with subindex -2. With status 1, it
            // moves to the next unit, or to the order screen after the last unit, without changing
            // the order.
            if (intent_subgroup.status == 0){/// 为初始值
                Intent intent = new Intent();
                intent_subgroup.subindex = -2;
                intent.putExtra("subgroup", intent_subgroup);
                Mod_CommonSpe.startActivity(FormSubGroup.class, intent);
                finish();
            }else if(intent_subgroup.status == 1){//如果是修改
                if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
                    intent_subgroup.DishNow++;
                    LoadData();
                    m_Adapter.notifyDataSetChanged();
                }else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {
                    Mod_CommonSpe.startFormOrder();
                    finish();
                }
            }
        } else if (v == btnOK) {
            if (intent_subgroup.status == 0) {//初始值
                if (Price.equals("")) {
                    // The master price is passed through ToInt and back to a string before it is
                    // handed to Order.Add.
                    Price = Mod_Common.ToString(Mod_Common.ToInt(Mod_Master.getDish(intent_subgroup.id).getPrice()));
                }
                double updateID = Order.Add(intent_subgroup.id, Mod_Common.ToString(intent_subgroup.subgroupsdata, ","), "", intent_subgroup.ink, intent_subgroup.quantity, "", Price, Mod_Init.g_FormDishSub,intent_subgroup.subMemodata);

                // A result of -1 from Order.Add keeps this screen open with nothing advanced.
                if (updateID == -1)
                    return;
                if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
                    intent_subgroup.DishNow++;
                    Intent intent = new Intent();
                    intent_subgroup.subindex = -1;
                    intent.putExtra("subgroup", intent_subgroup);
                    Mod_CommonSpe.startActivity(FormSubGroup.class, intent);
                    finish();
                } else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {
                    // With no saved group, or with displayOrder 0, the flow returns to group
                    // selection. Otherwise the saved group in Mod_Common is cleared and dish
                    // selection is reopened for that group.
                    if (groupID.equals("") || groupName.equals("") || Xml_Ini.displayOrder == 0) {
                        Intent intent = new Intent(FormDishSub.this,FormGroupSelect.class);
                        startActivity(intent);
                    } else {
                        Mod_Common.groupID = "";
                        Mod_Common.groupName = "";

                        Intent intent = new Intent(FormDishSub.this,FormDishSelect.class);
                        intent.putExtra("GroupID", groupID);
                        intent.putExtra("GroupName", groupName);
                        startActivity(intent);
                    }
                    finish();
                }
            } else if (intent_subgroup.status == 1) {//修改
                String itemid = intent_subgroup.id;
                String old_addo = intent_subgroup.addo;
                String new_addo = Mod_Common.ToString(intent_subgroup.subgroupsdata,",");
                double quantity = intent_subgroup.quantity;
                // The order line is replaced only when the customisation changed or the quantity
                // is above 1. Example: old "a,b", new "a,c", quantity 1: the a,b line is
                // subtracted and an a,c line is added. subgroupsdata is then reset to the old addo
                // and the quantity to 1, ready for the next unit.
                if(!old_addo.equals(new_addo) || quantity > 1){
                    Order.Subtract(itemid, old_addo);
                    Order.Add(itemid, new_addo, quantity,Mod_Init.g_FormDishSub,intent_subgroup.subMemodata);
                    intent_subgroup.subgroupsdata = old_addo.split(",");
                    intent_subgroup.quantity = 1;
                }
                if (intent_subgroup.DishNow < intent_subgroup.DishCount) {
                    intent_subgroup.DishNow++;
                    LoadData();
                    m_Adapter.notifyDataSetChanged();
                } else if (intent_subgroup.DishNow == intent_subgroup.DishCount) {
                    Mod_CommonSpe.startFormOrder();
                    finish();
                }
            }
        }
    }

    /**
     * 数量設定
     * @param Num 　数量
     */
    public void setNum(String Num) {
        // The text is shown as given, the parsed value becomes the unit quantity, and Num is
        // cleared so LoadData keeps reading intent_subgroup.quantity.
        this.Num = Num;
        totalNum.setText(Num);
        intent_subgroup.quantity = Mod_Common.ToDouble(this.Num);
        this.Num = "";
    }

    /**
     * 価格設定
     * @param Price 　価格
     */
    public void setPrice(String Price) {
        this.Price = Price;
    }

    @Override
    protected void onDestroy() {
        // When displayOrder is 0, the dish selection screen is also finished here; the memo
        // screens are finished in every case.
        super.onDestroy();
        Mod_Init.g_FormDishSub = null;
        if (Xml_Ini.displayOrder == 0) {
            Mod_Common.finish(Mod_Init.g_FormDishSelect);
            Mod_Init.g_FormDishSelect = null;
        }
        Mod_Common.finish(Mod_Init.g_FormMemoGroup);
        Mod_Common.finish(Mod_Init.g_FormMemoDetail);
    }
}
