/*
 * Shows the slip from the five-field reply passed as the "ret" extra and deletes it after a second
 * confirmation. OK opens a message box, and its OK sends net_EB with the slip number. A reply that
 * fails chkSocketData has its second field sent to the main form as message 401. When the table
 * picker is registered, it, the slip-delete screen and this screen are then closed. Back closes
 * only this screen.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Master;
import galronor.common.Mod_Socket;
import galronor.util.TraningModeThread;

public class FormSlipDeleteConfirm extends BascActivity implements
        View.OnClickListener {

    private Button btnOK;
    private Button btnBack;

    private TextView txt_OrderNo;
    private TextView txt_TableName;
    private TextView txt_MenuNum;
    private TextView txt_TotalAmount;

    /**
     * Reply fields from FormSlipDelete: index 1 table id, 2 slip number, 3 menu count, 4 total
     * amount; index 0 is not read here.
     */
    String ret[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fvslipdeleteconfirm_layout);

        initView();
    }

    private void initView() {
        btnOK = (Button) this.findViewById(R.id.btn2);
        btnBack = (Button) this.findViewById(R.id.btn1);

        btnOK.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        txt_OrderNo = (TextView) this.findViewById(R.id.txt_dishno);
        txt_TableName = (TextView) this.findViewById(R.id.txt_tablename);
        txt_MenuNum = (TextView) this.findViewById(R.id.txt_menunum);
        txt_TotalAmount = (TextView) this.findViewById(R.id.txt_totalamount);

        Intent intent = this.getIntent();
        ret = intent.getStringArrayExtra("ret");
        txt_OrderNo.setText(ret[2]);
        // The table id is resolved to its name from master data.
        txt_TableName.setText(Mod_Master.getTable(ret[1]).getName());
        txt_MenuNum.setText(ret[3]);
        // The total is parsed to a double and then formatted as a price string.
        txt_TotalAmount.setText(Mod_Common.ToPrice(Mod_Common.ToDouble(ret[4])));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //告诉系统是否是训练模式
        if (Mod_Common.TrainingMode < 2) {
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click before the buttons are checked.
        super.onClick(v);
        if (v == btnOK) {
            Mod_CommonSpe.MessageBox2Show(
                    Mod_Common.gContext
                            .getString(R.string.fvSlipDeleteconfirm_msgTitle),
                    Mod_Common.gContext.
                            getString(R.string.slip_delete_confirm),
                    new Mod_Interface.OnClickOkListener() {
                        @Override
                        public void onClickOk() {
                            Mod_Socket.net_EB(Mod_Init.g_FormView, ret[2], new Mod_Interface.OnSocketRetListener() {

                                @Override
                                public void onSocketRet(String json) {
                                    // In single mode even a null reply is processed.
                                    if (Mod_Init.bSingleMode || json != null) {
                                        if (!Mod_Socket.chkSocketData(json)) {
                                            String ret[] = Mod_Socket.GetSocketArr(json);
                                            if (ret.length > 1) {
                                                // json is reused to hold the second field, the text
                                                // forwarded to the main form.
                                                json = ret[1];
                                                Mod_Init.g_FormMain.sendMsg(401, json);
                                            }
                                        }
                                        // The screens close only when Mod_Init.g_FormTableSelect
                                        // is set; otherwise this screen stays open after the
                                        // reply.
                                        if (Mod_Init.g_FormTableSelect != null) {
                                            Mod_Common.finish(Mod_Init.g_FormTableSelect);
                                            Mod_Common.finish(Mod_Init.g_FormSlipDelete);
                                            FormSlipDeleteConfirm.this.finish();
                                        }
                                    }
                                }

                            });

                        }
                    });
        } else if (v == btnBack) {
            // Back closes only this screen, leaving the slip-delete screen under it.
            this.finish();
        }
    }


}
