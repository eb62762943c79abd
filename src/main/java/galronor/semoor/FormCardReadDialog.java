/*
 * Shows a dialog that collects a card number and a management number, then either hands them to a
 * caller-supplied callback or first registers them with the server. showInfor, reached through
 * Show, stores the mode and decides which fields can be edited. Save checks the management number
 * against the list given through setListData, and in "register" mode sends both numbers through
 * readNFCCardNo. The socket reply is posted through myHandler with what 0. showMsg then shows a
 * success or failure toast and, on success, calls the callback and dismisses. Save and Cancel do
 * nothing until setCallBack has supplied a callback.
 */
package galronor.semoor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Socket;
import galronor.util.CommonDialog;

/**
 * 读卡界面
 */

public class FormCardReadDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Filled by the constructor from "key:value" pairs split on ";". A segment with no ":" maps to
     * "1", so "a:5;b" gives {a=5, b=1}. Only the first two ":" parts are used, so "a:5:6" keeps
     * "5".
     */
    private Map<String, String> m_cardMap = new HashMap<>();
    private EditText tv_CardNo;
    private EditText mangeNoEditText;

    private LinearLayout mangeNoLayout;
    private Button bnt_Modify;
    private Button bnt_Cancel;
    private Button bnt_Save;

    /**
     * mCardNo and mMangeNo hold the values last passed to showInfor; the fields themselves are
     * what Save reads.
     */
    private String mCardNo = "";
    private String mMangeNo = "";
    /**
     * 0 when showInfor received an empty management number (first registration), 1 otherwise;
     * showMsg uses it only to pick the register or modify toast text.
     */
    private int iOpreate_flg = 0;
    private Context m_Context;
    /**
     * Set by showInfor. "register" sends Save through the server, "order" hides the management
     * number, and any other value passes the entered values straight to the callback.
     */
    private String mode = "";

    private TextView txt_title;

    public FormCardReadDialog(Context context, String cardNoString) {
        super(context);
        this.m_Context = context;
        // Publishes this instance in a static field; each new dialog replaces the previous
        // reference.
        Mod_Init.m_FormCardRead = this;
        // requestWindowFeature has to run before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 解析卡信息字符串,格式为 key:value;key:value
        String[] cardInfoArray = cardNoString.split(";");
        for (int i = 0; i < cardInfoArray.length; i++) {
            String[] cardInfo = cardInfoArray[i].split(":");
            if (cardInfo.length > 1) {
                m_cardMap.put(cardInfo[0], cardInfo[1]);
            } else {
                // 没有值时设为"1"
                m_cardMap.put(cardInfo[0], "1");
            }
        }
        setContentView(R.layout.formcardread);
        initView();
    }

    private void initView() {
        txt_title = findViewById(R.id.txt_title);
        tv_CardNo = findViewById(R.id.card_no);
        bnt_Modify = findViewById(R.id.Button_modify);
        bnt_Cancel = findViewById(R.id.Button_cancel);
        bnt_Save = findViewById(R.id.Button_save);
        mangeNoLayout = findViewById(R.id.layou_mangeno);
        mangeNoEditText = findViewById(R.id.edt_mangeno);

        // Starts with an empty card number; showInfor fills it later.
        tv_CardNo.setText("");

        bnt_Modify.setOnClickListener(this);
        bnt_Cancel.setOnClickListener(this);
        bnt_Save.setOnClickListener(this);
    }

    /**
     * Switches the card field to numeric input and enables Save only while the field is non-empty.
     * Each call adds another watcher.
     */
    public void textviewcardNoEtAddTextChangedListener() {
        if (tv_CardNo != null) {
            tv_CardNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            tv_CardNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() > 0) {
                        bnt_Save.setEnabled(true);
                    } else {
                        bnt_Save.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * removeMessages drops any queued message of the same type, so only the newest result reaches
     * handleMessage. The handler is bound to the looper of the thread that created the dialog, so
     * the socket callback's result is handled there rather than on the socket thread.
     */
    public void sendMsg(int mType, String msgString) {
        Message m = myHandler.obtainMessage();
        m.what = mType;
        m.obj = msgString;

        myHandler.removeMessages(mType);
        myHandler.sendMessage(m);        // 发送消息
    }

    final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled; any other type is ignored.
            if (msg.what == 0) {
                showMsg((String) msg.obj);
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Makes the management number editable and moves focus to it.
        if (v == bnt_Modify) {
            mangeNoEditText.setEnabled(true);
            mangeNoEditText.setFocusable(true);
            mangeNoEditText.setFocusableInTouchMode(true);
            mangeNoEditText.requestFocus();
            mangeNoEditText.findFocus();
        } else if (v == bnt_Cancel) {
            if (callBack != null) {
                callBack.advanceOperateCancel();
                mDimiss();
            }
        } else if (v == bnt_Save) {
            if (callBack != null) {
                // Duplicate check: count becomes 1 if any "manage_no" entry equals the trimmed
                // input. For example, with entries "12" and "30", an input of "30" opens the
                // overwrite prompt and "31" registers directly.
                if (mode.equals("register")) {
                    int count = 0;
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).get("manage_no").equals(mangeNoEditText.getText().toString().trim())) {
                                count = 1;
                            }
                        }
                    }

                    if (count == 0) {
                        // 管理号没有重复,直接登记
                        readNFCCardNo();
                    } else {
                        // 管理号已存在,询问是否覆盖
                        showCloseAlertDialog("\n" + "同一のロッカー番号が存在します。" + "\n");
                    }
                } else {
                    // 修改退回；
                    callBack.advanceOperate(tv_CardNo.getText().toString().trim(), Mod_Common.addZeroForNumL(mangeNoEditText.getText().toString().trim(), 4));
                    // Outside register mode no server call is made. The management number goes
                    // through Mod_Common.addZeroForNumL with width 4 before reaching the callback,
                    // whereas the register path passes it unpadded.
                    mDimiss();
                }
            }
        }
    }

    /**
     * Sends the trimmed card number and management number with the fixed arguments 1 and 0. When
     * chkSocketData accepts the reply, the second comma field of the second socket element becomes
     * the result, so an element "A,B" yields "B". Any other reply yields "", which showMsg treats
     * as failure.
     */
    private void readNFCCardNo() {
        // 向服务端登记卡号和管理号
        Mod_Socket.net_51(m_Context, tv_CardNo.getText().toString().trim(), mangeNoEditText.getText().toString().trim(), 1, 0, new Mod_Interface.OnSocketRetListener() {
            @Override
            public void onSocketRet(String responseFromServer) {
                String sRet = "";
                if (Mod_Socket.chkSocketData(responseFromServer)) {
                    String[] sData = Mod_Socket.GetSocketArr(responseFromServer);
                    String[] cardInfo = sData[1].split(",");
                    if (cardInfo.length > 1) {
                        sRet = cardInfo[1];
                    }
                }
                sendMsg(0, sRet);
            }
        });
    }

    /**
     * A non-empty msg means success. The {card_no} placeholder in the string resource is replaced
     * with the entered number, and the callback receives the trimmed, unpadded management number.
     */
    private void showMsg(String msg) {
        // 服务端返回的登记数据,有数据;没有数据;
        String strTipMessage;
        // The number is captured before mDimiss and the setText calls clear the fields, so the
        // toast still shows it.
        String cardNo = tv_CardNo.getText().toString().trim();
        if (!msg.equals("")) {
            // 登记成功,返回到登记界面。
            if (iOpreate_flg == 0) {
                strTipMessage = m_Context.getString(R.string.nfc_card_no_register_success).replace("{card_no}", cardNo);
            } else {
                strTipMessage = m_Context.getString(R.string.nfc_card_no_modify_success).replace("{card_no}", cardNo);
            }
            if (callBack != null) {
                callBack.advanceOperate(tv_CardNo.getText().toString().trim(), mangeNoEditText.getText().toString().trim());
                mDimiss();
            }
            tv_CardNo.setText("");
            mangeNoEditText.setText("");
            Mod_Common.ToastmakeText(m_Context, strTipMessage);// 提示；
        } else {
            // 登记失败提示
            if (iOpreate_flg == 0) {
                strTipMessage = m_Context.getString(R.string.nfc_card_no_register_faile).replace("{card_no}", cardNo);
            } else {
                strTipMessage = m_Context.getString(R.string.nfc_card_no_modify_faile).replace("{card_no}", cardNo);
            }
            Mod_Common.ToastmakeText(m_Context, strTipMessage);// 提示；
        }
    }

    /**
     * Shows the dialog first, then fills its fields for the given mode.
     */
    public void Show(String mode, String cardNo, String mangeNo) {
        show();
        showInfor(mode, cardNo, mangeNo);
    }

    public void showInfor(String mode, String cardNo, String mangeNo) {
        this.mode = mode;
        tv_CardNo.setText(cardNo);
        this.mCardNo = cardNo;
        this.mMangeNo = mangeNo;
        mangeNoEditText.setText(mangeNo);
        bnt_Save.setEnabled(true);
        mangeNoLayout.setVisibility(View.VISIBLE);

        // 第一次登记,注册
        if (mMangeNo.equals("")) {
            iOpreate_flg = 0;
            bnt_Modify.setVisibility(View.GONE);
            mangeNoEditText.setEnabled(true);
            mangeNoEditText.setFocusable(true);
            mangeNoEditText.setFocusableInTouchMode(true);

            tv_CardNo.setEnabled(false);
            tv_CardNo.setFocusable(false);
            tv_CardNo.setFocusableInTouchMode(false);
        } else {
            iOpreate_flg = 1;
            bnt_Modify.setVisibility(View.GONE);
            mangeNoEditText.setEnabled(true);
            mangeNoEditText.setFocusable(true);
            mangeNoEditText.setFocusableInTouchMode(true);

            tv_CardNo.setEnabled(false);
            tv_CardNo.setFocusable(false);
            tv_CardNo.setFocusableInTouchMode(false);
        }
        // Order mode overrides the states set above. The card number becomes editable, the
        // management number is hidden, and Save starts enabled only when a management number was
        // supplied.
        if (mode.equals("order")) { // 点餐,不需要管理号;
            tv_CardNo.setEnabled(true);
            tv_CardNo.setFocusable(true);
            tv_CardNo.setFocusableInTouchMode(true);
            mangeNoLayout.setVisibility(View.GONE);
            bnt_Modify.setVisibility(View.GONE);
            if (mMangeNo.equals("")) {
                bnt_Save.setEnabled(false);
            } else {
                bnt_Save.setEnabled(true);
            }
        }
    }

    /**
     * Locks the card number field against editing and focus.
     */
    public void CardNoCloseFocus() {
        tv_CardNo.setEnabled(false);
        tv_CardNo.setFocusable(false);
        tv_CardNo.setFocusableInTouchMode(false);
    }

    /**
     * Starts empty, so the duplicate check finds no match until setListData supplies rows.
     */
    private List<Map<String, String>> data = new ArrayList<>();

    public void setListData(List<Map<String, String>> data) {
        this.data = data;
    }

    public interface FormCardReadOperate {
        void advanceOperate(String CardNo, String MangeNo);

        void advanceOperateCancel();
    }

    /**
     * Receives every Save and Cancel outcome; while it is null, both buttons do nothing.
     */
    private FormCardReadOperate callBack;     // 定义一个接口对象

    public void setCallBack(FormCardReadOperate getfunction) {
        this.callBack = getfunction;
    }

    /**
     * Besides dismissing, clears the card number so a reused dialog does not show the old value.
     */
    private void mDimiss() {
        super.dismiss();
        tv_CardNo.setText("");
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * Created on first use and reused afterwards; its message and labels are set only on creation,
     * so later calls keep the first message text.
     */
    private CommonDialog CloseAlterDialog;

    private void showCloseAlertDialog(String strMeesage) {
        if (CloseAlterDialog == null) {
            CloseAlterDialog = new CommonDialog(m_Context, false);
            CloseAlterDialog.setCallBack(new CommonDialog.dialogCallBack() {
                @Override
                public void advanceOperateLeft() {
                    CloseAlterDialog.dismiss();
                    // 覆盖登记
                    readNFCCardNo();
                }

                @Override
                public void advanceOperateRight() {
                    // The right button skips the server call and passes the values to the callback
                    // unchanged, then dismisses.
                    CloseAlterDialog.dismiss();
                    if (callBack != null) {
                        callBack.advanceOperate(tv_CardNo.getText().toString().trim(), mangeNoEditText.getText().toString().trim());
                        mDimiss();
                    }
                }
            });
            CloseAlterDialog.setMessage(strMeesage);
            CloseAlterDialog.setLeftBtnText("置き換える");
            CloseAlterDialog.setRightText("登録しない");
        }

        // Prevents a second show while the prompt is already visible.
        if (CloseAlterDialog != null && !CloseAlterDialog.isShowing()) {
            CloseAlterDialog.show();
        }
    }
}
