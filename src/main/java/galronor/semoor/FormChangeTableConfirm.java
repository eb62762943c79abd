/*
 * Confirms a table move (type "A") or a change of party size (any other type on OK, "B" in the
 * layout). onCreate reads table names, ids and two semicolon-separated headcount strings from the
 * Intent. initView picks the visible layout blocks from type and Xml_Ini.iman. OK sends net_E1 for
 * a move or net_E3 for a headcount change. Each socket callback may forward reply text to the main
 * form through sendMsg(401, ...), then closes this screen, the customer-count screen and the
 * table-selection screen through Mod_Init globals.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.common.Xml_Ini;
import galronor.util.TraningModeThread;

public class FormChangeTableConfirm extends ControlActivity implements View.OnClickListener {

    private LinearLayout sex_Layout, customer_Layout, customerNum_Layout, tableMove_Layout;
    private TextView changedName, src_customers, des_customers, tableNewName, tableCurrentName;
    private TextView src_man, des_man, src_woman, des_woman, src_child, des_child;
    private TextView txt_title;
    private Button btnOK, btnBack;// 确定按钮 ；返回按钮
    /**
     * Defaults to "A" when the Intent has no "type" extra.
     */
    private String type = "A";// 页面类型
    // A: 更换桌位
    // B: 更换人数
    private String deskNoNowName = "";// 选择换桌时，那张桌子的名字
    private String deskNoOldName = "";// 被换桌时的名字
    private String deskNoNow = "";// 选择换桌时，那张桌子的Id
    private String deskNoOld = "";// 被换桌时的Id

    /**
     * Filled with exactly three entries in the order men, women, children when the Intent extra is
     * present; otherwise left empty, and initView skips its display.
     */
    private List<String> customersNumArrNow = new ArrayList<String>();// 选择换桌时，那张桌子的就餐人数
    private List<String> customersNumArrOld = new ArrayList<String>();// 被换桌时的就餐人数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mod_Init.g_FormChangeTableConfirm = this;
        Intent intent = getIntent();
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }
        if (intent.getStringExtra("deskNoNowName") != null) {
            deskNoNowName = intent.getStringExtra("deskNoNowName");
        }
        if (intent.getStringExtra("deskNoOldName") != null) {
            deskNoOldName = intent.getStringExtra("deskNoOldName");
        }
        if (intent.getStringExtra("deskNoNow") != null) {
            deskNoNow = intent.getStringExtra("deskNoNow");
        }
        if (intent.getStringExtra("deskNoOld") != null) {
            deskNoOld = intent.getStringExtra("deskNoOld");
        }

        // Three parts are used as given, a single part is padded with two "0" entries, and any
        // other count becomes three zeros. For example, "2;1;0" gives [2,1,0], "3" gives [3,0,0]
        // and "2;1" gives [0,0,0]. split drops trailing empty strings, so "2;;" also gives
        // [2,0,0].
        if (intent.getStringExtra("customersNumStrNow") != null) {
            String customersNumStr = intent.getStringExtra("customersNumStrNow");
            String[] customersNumArrTemps = customersNumStr.split(";");
            if (customersNumArrTemps.length == 3) {
                customersNumArrNow.add(customersNumArrTemps[0]);
                customersNumArrNow.add(customersNumArrTemps[1]);
                customersNumArrNow.add(customersNumArrTemps[2]);

            } else if (customersNumArrTemps.length == 1) {// 只有男的数据
                customersNumArrNow.add(customersNumArrTemps[0]);
                customersNumArrNow.add("0");
                customersNumArrNow.add("0");
            } else {
                customersNumArrNow.add("0");
                customersNumArrNow.add("0");
                customersNumArrNow.add("0");
            }
        }

        // Same parsing as the current-table counts, applied to the previous table.
        if (intent.getStringExtra("customersNumStrOld") != null) {
            String customersNumStr = intent.getStringExtra("customersNumStrOld");
            String[] customersNumArrTemps = customersNumStr.split(";");
            if (customersNumArrTemps.length == 3) {
                customersNumArrOld.add(customersNumArrTemps[0]);
                customersNumArrOld.add(customersNumArrTemps[1]);
                customersNumArrOld.add(customersNumArrTemps[2]);

            } else if (customersNumArrTemps.length == 1) {// 只有男的数据
                customersNumArrOld.add(customersNumArrTemps[0]);
                customersNumArrOld.add("0");
                customersNumArrOld.add("0");
            } else {
                customersNumArrOld.add("0");
                customersNumArrOld.add("0");
                customersNumArrOld.add("0");
            }
        }
        // The layout is inflated only after both lists are parsed, because initView reads them.
        setContentView(R.layout.changnum_confirm_layout);
        initView();
    }

    private void initView() {
        sex_Layout = findViewById(R.id.customertype_sex);
        customer_Layout = findViewById(R.id.customer_layout);
        customerNum_Layout = findViewById(R.id.customer_num_layout);
        tableMove_Layout = findViewById(R.id.tablechange_layout);

        changedName = findViewById(R.id.txt_tableno);
        src_customers = findViewById(R.id.src_customers);
        des_customers = findViewById(R.id.des_customers);
        tableNewName = findViewById(R.id.txt_newtable);
        tableCurrentName = findViewById(R.id.txt_currenttable);
        txt_title = findViewById(R.id.title);

        src_man = findViewById(R.id.src_man);// 被换桌时的就餐人数
        des_man = findViewById(R.id.des_man);
        src_woman = findViewById(R.id.src_woman);
        des_woman = findViewById(R.id.des_woman);
        src_child = findViewById(R.id.src_child);// 被换桌时的就餐人数
        des_child = findViewById(R.id.des_child);

        btnOK = findViewById(R.id.btn2);
        btnBack = findViewById(R.id.btn1);

        btnOK.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // Move mode shows the old and new table names instead of the single table name used for a
        // headcount change.
        if (type.equals("A")) {
            // 被更换就餐人数 （来源桌头显示），更换后人数：（目的桌头显示）
            customerNum_Layout.setVisibility(View.GONE);
            tableMove_Layout.setVisibility(View.VISIBLE);
            tableNewName.setText(deskNoNowName);// 换桌子：新桌子名称
            tableCurrentName.setText(deskNoOldName);// 换桌子：老桌子名称
            txt_title.setText(getString(R.string.table_move_title));
            // When iman is 2, the men/women/children breakdown is shown; otherwise only the single
            // total row is shown.
            if (Xml_Ini.iman == 2) {
                sex_Layout.setVisibility(View.VISIBLE);
                customer_Layout.setVisibility(View.GONE);
            } else {
                sex_Layout.setVisibility(View.GONE);
                customer_Layout.setVisibility(View.VISIBLE);
            }

        } else if (type.equals("B")) {
            changedName.setText(deskNoNowName);
            customerNum_Layout.setVisibility(View.VISIBLE);
            tableMove_Layout.setVisibility(View.GONE);
            txt_title.setText(getString(R.string.change_customers_title));
            if (Xml_Ini.iman == 2) {
                sex_Layout.setVisibility(View.VISIBLE);
                customer_Layout.setVisibility(View.GONE);
            } else {
                sex_Layout.setVisibility(View.GONE);
                customer_Layout.setVisibility(View.VISIBLE);
            }
        }
        // 来源人数
        if (customersNumArrOld.size() == 3) {
            src_customers.setText(customersNumArrOld.get(0));
            src_man.setText(customersNumArrOld.get(0));
            src_woman.setText(customersNumArrOld.get(1));
            src_child.setText(customersNumArrOld.get(2));
        }
        // 目的人数
        if (customersNumArrNow.size() == 3) {
            des_customers.setText(customersNumArrNow.get(0));
            des_man.setText(customersNumArrNow.get(0));
            des_woman.setText(customersNumArrNow.get(1));
            des_child.setText(customersNumArrNow.get(2));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume with TrainingMode below 2 starts a new TraningModeThread and replaces the
        // global reference.
        if (Mod_Common.TrainingMode < 2) {
            // 启动训练模式线程
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnOK) {
            // Moves the order from deskNoOld to deskNoNow, logging before the request and again
            // when the reply arrives.
            if (type.equals("A")) {
                String strNewTableId = deskNoNow;
                String strCurrTableId = deskNoOld;
                String strMamNum = Mod_Common.getManNum();// 人员
                Mod_File.WriteLog("Move Table from " + strCurrTableId + " to " + strNewTableId);
                Mod_Socket.net_E1(Mod_Common.gContext, Mod_Init.nowMultiSlip, strCurrTableId, strNewTableId, strMamNum, new Mod_Interface.OnSocketRetListener() {
                    @Override
                    public void onSocketRet(String responseFromServer) {
                        String[] sData;
                        Mod_File.WriteLog("Move End");

                        // When chkSocketData rejects the reply, its second field, if present, is
                        // forwarded to the main form as message 401.
                        if (!Mod_Socket.chkSocketData(responseFromServer)) {
                            sData = Mod_Socket.GetSocketArr(responseFromServer);
                            if (sData.length > 1) {
                                String sRet = sData[1];
                                Mod_Init.g_FormMain.sendMsg(401, sRet);
                            }
                        }
                        // The three screens are closed whatever the reply, but only while the
                        // table-selection form exists; the current table id is taken from that
                        // form first.
                        if (Mod_Init.g_FormTableSelect != null) {
                            Mod_Common.setNowTableId(Mod_Init.g_FormTableSelect.SelectTableId);
                            Mod_Common.finish(Mod_Init.g_FormChangeTableConfirm);// 关闭本页面
                            Mod_Common.finish(Mod_Init.g_FormCustomersNum);//关闭上一级页面
                            Mod_Common.finish(Mod_Init.g_FormTableSelect);

                        }
                    }
                });
            } else {// 修改人数
                // These ids feed only the log line; net_E3 receives just the slip and the
                // headcount from Mod_Common.getManNum.
                String strNewTableId = Mod_Init.g_FormCustomersNum.nowTableId;
                String strCurrTableId = Mod_Init.g_FormTableSelect.SelectTableId_Last;
                String strMamNum = Mod_Common.getManNum();// 人员
                Mod_File.WriteLog("Move Table from " + strCurrTableId + " to " + strNewTableId);
                Mod_Socket.net_E3(Mod_Common.gContext, Mod_Init.nowMultiSlip, strMamNum, new Mod_Interface.OnSocketRetListener() {
                    @Override
                    public void onSocketRet(String responseFromServer) {
                        String[] sData;
                        if (!Mod_Socket.chkSocketData(responseFromServer)) {
                            sData = Mod_Socket.GetSocketArr(responseFromServer);
                            if (sData.length > 1) {
                                String sRet = sData[1];
                                Mod_Init.g_FormMain.sendMsg(401, sRet);
                            }
                        } else {
                            Mod_File.WriteLog("Change OK");
                        }
                        // After a headcount change, the current table becomes the customer-count
                        // form's table id before the three screens are closed.
                        if (Mod_Init.g_FormCustomersNum != null) {
                            Mod_Common.setNowTableId(Mod_Init.g_FormCustomersNum.nowTableId);
                            Mod_Common.finish(Mod_Init.g_FormChangeTableConfirm);// 关闭本页面
                            Mod_Common.finish(Mod_Init.g_FormCustomersNum);// 关闭上一级页面
                            Mod_Common.finish(Mod_Init.g_FormTableSelect);// 关闭桌位页面
                        }
                    }
                });
            }
        } else if (v == btnBack) {
            // Back closes only this screen and sends no request.
            finish();
        }
    }
}
