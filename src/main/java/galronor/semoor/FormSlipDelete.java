/*
 * Looks up a slip by number and opens the delete confirmation screen with the reply. The number
 * comes either from the field or from a table chosen in FormTableSelect. OK sends the typed number
 * through del_ticket. The table button fetches table data with net_BE, opens the table picker and
 * sets a static listener. That listener either opens FormSlipSelect for a table with several slips
 * or fetches the table's slip with net_BD and passes it to del_ticket. The field never raises the
 * soft keyboard; touching it opens a shared numeric dialog.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.model.Btn;
import galronor.util.TraningModeThread;

public class FormSlipDelete extends ControlActivity implements View.OnClickListener
{
    private Button btnOK;
    private Button btnBack;
    private Button btnTable;

    private EditText etOrderNo;
    Btn txt;

    private String m_id;
    private String m_name;

    private CommonNumDialog m_CommonNumDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the layout so del_ticket and the nested callbacks, which pass
        // Mod_Init.g_FormSlipDelete as their context, reach this instance; FormSlipDeleteConfirm
        // also finishes this screen through the same field.
        Mod_Init.g_FormSlipDelete = this;

        setContentView(R.layout.fvdeleteslip_layout);

        initView();

        Mod_Common.closeKeyboard(this);
    }


    private void initView()
    {
        btnOK = (Button) this.findViewById(R.id.btn2);
        btnBack = (Button) this.findViewById(R.id.btn1);
        btnTable = (Button) this.findViewById(R.id.tableno_btn);

        etOrderNo = (EditText) this.findViewById(R.id.tablenoet);

        btnOK.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnTable.setOnClickListener(this);

        // Not focusable, so a tap never brings up the system keyboard; text arrives only through
        // the number dialog opened by OnTouchLister.
        etOrderNo.setFocusable(false);
        etOrderNo.setOnTouchListener(new OnTouchLister(etOrderNo));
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


    /**
     * Sends the slip index plus ",1" through net_EC, so "123" becomes "123,1". Only a reply that
     * passes chkSocketData and splits into exactly five fields opens FormSlipDeleteConfirm, which
     * reads fields 1 to 4. Any other reply is dropped without a message. In single mode a null
     * reply still reaches chkSocketData.
     */
    public void del_ticket(String slipindex)
    {
        Mod_Socket.net_EC(Mod_Init.g_FormSlipDelete, slipindex + "," + 1, new Mod_Interface.OnSocketRetListener() {
            @Override
            public void onSocketRet(String json) {
                if ((Mod_Init.bSingleMode || json != null) && Mod_Socket.chkSocketData(json)) {
                    String ret[] = Mod_Socket.GetSocketArr(json);
                    if (ret.length == 5) {
                        Intent intent = new Intent(Mod_Init.g_FormSlipDelete, FormSlipDeleteConfirm.class);
                        intent.putExtra("ret", ret);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == btnOK) {
            // An empty field does nothing; the text is sent as typed, with no trimming.
            if (!etOrderNo.getText().toString().equals("")) {
                del_ticket(etOrderNo.getText().toString());
            }
        } else if (v == btnBack) {
            this.finish();
        } else if (v == btnTable) {
            // The raw net_BE reply goes to FormTableSelect with type "K", started from the main
            // form rather than this screen.
            Mod_Socket.net_BE(Mod_Init.g_FormSlipDelete, new Mod_Interface.OnSocketRetListener() {
                @Override
                public void onSocketRet(String json) {
                    if ((Mod_Init.bSingleMode || json != null) && Mod_Socket.chkSocketData(json)) {
                        Intent intent = new Intent();
                        intent.putExtra("ret", json);
                        intent.putExtra("type", "K");
                        intent.setClass(Mod_Init.g_FormMain, FormTableSelect.class);
                        Mod_Init.g_FormMain.startActivity(intent);

                        // The listener is a static field, so each press replaces the previous one;
                        // the table picker calls it with the chosen table id.
                        Mod_Interface.FormTableSelectConfirmListener = new Mod_Interface.FormOnItemClickListener() {
                            @Override
                            public void OnItemClick(String ret) {
                                if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(ret)) {
                                    String tableinfo = Mod_Init.g_FormTableSelect.has_TableInfo.get(ret);
                                    String Slip = "";

                                    if (tableinfo != null) {
                                        String[] tmp_arr = tableinfo.split(",");

                                        // The third comma field holds the table's slips, separated
                                        // by "|"; for "a,b,12|15" Slip becomes "12|15".
                                        Slip = tmp_arr[2];
                                    }

                                    // "12|15" splits into two parts and opens FormSlipSelect with
                                    // Form "4" and request code 4, so the result returns to the
                                    // table picker. "12" or an empty string goes to net_BD
                                    // instead.
                                    if (Slip.split("\\|").length > 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("Slip", Slip);
                                        intent.putExtra("nowTableId", ret);
                                        intent.putExtra("Form", "4");
                                        intent.setClass(Mod_Init.g_FormTableSelect, FormSlipSelect.class);
                                        Mod_Init.g_FormTableSelect.startActivityForResult(intent, 4);

                                        return;
                                    } else {
                                        // One slip or none: net_BD asks for the table's slip, and
                                        // when the reply has at least three fields its third field
                                        // is passed to del_ticket.
                                        Mod_Socket.net_BD(Mod_Init.g_FormTableSelect, ret, new Mod_Interface.OnSocketRetListener() {
                                            @Override
                                            public void onSocketRet(String json) {
                                                if ((Mod_Init.bSingleMode || json != null) && Mod_Socket.chkSocketData(json)) {
                                                    String str[] = Mod_Socket.GetSocketArr(json);
                                                    if (str.length >= 3)
                                                        del_ticket(str[2]);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        };
                    }
                }
            });
        }
    }


    /**
     * Replaces keyboard entry on the number field with the numeric dialog.
     */
    public class OnTouchLister implements View.OnTouchListener
    {
        private EditText et;

        public OnTouchLister(EditText et)
        {
            super();
            this.et = et;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The input type is set to TYPE_NULL only for the native touch handling, so the cursor
            // still moves but no keyboard opens, and is then restored.
            int inType = et.getInputType(); // backup the input type
            et.setInputType(InputType.TYPE_NULL); // disable soft input
            et.onTouchEvent(event); // call native handler
            et.setInputType(inType); // restore input type

            // The dialog is built on the first touch and reused afterwards; each entered number is
            // copied into the field, and okOperate does nothing.
            if (m_CommonNumDialog == null){
                m_CommonNumDialog = new CommonNumDialog(Mod_Init.g_FormSlipDelete,5, R.style.dialog);
                m_CommonNumDialog.setCallBack(new CommonNumDialog.paydialogCallBack() {
                    @Override
                    public void numberOperate(String number) {
                        et.setText(number);
                    }

                    @Override
                    public void okOperate() {

                    }
                });
            }
            // The isShowing check stops a second show when the field is touched while the dialog
            // is already open.
            if((!m_CommonNumDialog.isShowing()) && (m_CommonNumDialog != null)){
                m_CommonNumDialog.setEdiText(et,0);
                m_CommonNumDialog.show();
            }
            // Returning false leaves the event unconsumed, so the view's default handling still
            // runs.
            return false;
        }

    }
}
