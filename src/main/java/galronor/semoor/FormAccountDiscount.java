/*
 * Collects an optional bill discount for one table and passes it on to FormStaffAccount. onCreate
 * reads the table, man, slip and sum extras, and the sum is shown as read-only text. The discount
 * field can only be filled through a numeric dialog that opens when the field is touched. onClick
 * either stops with a toast or starts FormStaffAccount with the same extras plus "discount" and a
 * "reason" code: "0" from the confirm button, and "1" to "4" from the four reason buttons.
 */
package galronor.semoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.util.TraningModeThread;

public class FormAccountDiscount extends BascActivity implements View.OnClickListener {
    private Button btnBack;
    private Button btnR_Late;
    private Button btnR_Service;
    private Button btnR_BadCook;
    private Button btnR_Complaint;
    private Button btnConfirm;

    private EditText discountAmount;
    private TextView totalAmount;
    private String lab_sum;
    private String table;
    private String slip;
    private String man;

    private CommonNumDialog cdialog;   //輸入數字dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the shared static reference before initView, because the dialog and every outgoing
        // intent use Mod_Init.g_FormAccountDiscount as their context.
        Mod_Init.g_FormAccountDiscount = this;
        setContentView(R.layout.formaccountdiscount_layout);
        Intent intent = getIntent();
        table = intent.getStringExtra("table");
        man = intent.getStringExtra("man");
        slip = intent.getStringExtra("slip");
        // The sum stays as text here; each branch of onClick parses it with Mod_Common.ToInt when
        // comparing or forwarding it.
        lab_sum = intent.getStringExtra("sum");
        initView();
    }

    private void initView() {
        discountAmount = (EditText) findViewById(R.id.txt_discountamount);
        totalAmount = (TextView) findViewById(R.id.txt_totalamount);
        // Because the field cannot take focus, the soft keyboard does not open, so the touch
        // listener's dialog is the only way to enter a value.
        discountAmount.setFocusable(false);
        totalAmount.setText(lab_sum);

        btnBack = (Button) findViewById(R.id.btn1);
        btnConfirm = (Button) findViewById(R.id.btn2);
        btnR_Late = (Button) findViewById(R.id.btn_reason1);
        btnR_Service = (Button) findViewById(R.id.btn_reason2);
        btnR_BadCook = (Button) findViewById(R.id.btn_reason3);
        btnR_Complaint = (Button) findViewById(R.id.btn_reason4);

        btnBack.setOnClickListener(this);
        btnR_Late.setOnClickListener(this);
        btnR_Service.setOnClickListener(this);
        btnR_BadCook.setOnClickListener(this);
        btnR_Complaint.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        discountAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                // The dialog is built once, on the first touch, and reused on later touches, so
                // its callbacks always write into this same field.
                if (cdialog == null) {  //輸入數量dialog
                    cdialog = new CommonNumDialog(Mod_Init.g_FormAccountDiscount, 9, R.style.dialog);
                    cdialog.setCallBack(new CommonNumDialog.paydialogCallBack() {  //實作dialog

                        @Override
                        public void numberOperate(String strOperate) {
                            // Each number operation replaces the whole field text with the string
                            // the dialog supplies, rather than appending to it.
                            discountAmount.setText(strOperate);

                        }

                        @Override
                        public void okOperate() {
                            // OK in the dialog acts as a press of Confirm, so it goes through the
                            // same check in onClick.
                            btnConfirm.performClick();
                        }


                    });
                }

                if (!cdialog.isShowing() && cdialog != null) {
                    cdialog.setEdiText(discountAmount, 0);
                    cdialog.show();


                }

                // Returning false leaves the touch unconsumed, so the EditText still gets its
                // normal touch handling.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While TrainingMode is below 2, each resume starts a new training thread and stores it in
        // the shared Mod_Common.gTraningModeThread, replacing any earlier reference.
        if (Mod_Common.TrainingMode < 2) {
            // 執行緒 訓練系統
            Mod_Common.gTraningModeThread = new TraningModeThread(this);
            Mod_Common.gTraningModeThread.start();
        }
    }

    @Override
    public void onClick(View v) {
        // The base activity's click handling runs first, for every button, before the branches
        // below.
        super.onClick(v);
        if (v == btnBack) {
            finish();
        } else if (v == btnConfirm) {
            // Confirm goes ahead only with an empty field or a value of 0 or less. For example,
            // "500" shows discount_err1 and stops, while "" or "0" go on and send discount "0".
            if (discountAmount.getText().toString().length() > 0 && Integer.parseInt(discountAmount.getText().toString()) > 0) {
                Mod_Common.ToastmakeText(this, getString(R.string.discount_err1));
                return;
            }
            Mod_File.WriteLog("No Reason Account");
            Intent intent = new Intent();
            intent.putExtra("sum", Mod_Common.ToString(Mod_Common.ToInt(lab_sum)));
            intent.putExtra("discount", "0");
            intent.putExtra("reason", "0");
            intent.putExtra("table", table);
            intent.putExtra("man", man);
            intent.putExtra("slip", slip);
            intent.setClass(Mod_Init.g_FormAccountDiscount, FormStaffAccount.class);
            // This screen is not finished, so it stays on the back stack under FormStaffAccount.
            startActivity(intent);
            Mod_File.WriteLog("Open Final Account from ok");

        } else if (v == btnR_Late) {
            // A reason button needs a discount; an empty field shows discount_err2 and nothing is
            // sent.
            if (discountAmount.getText().toString().equals("")) {
                Mod_Common.ToastmakeText(this, getString(R.string.discount_err2));
                return;
            }
            // A discount larger than the sum is rejected, but an equal one passes. With a sum of
            // "1000", a discount of "1000" is sent and "1200" shows discount_err3.
            if (Mod_Common.ToInt(discountAmount.getText().toString()) > Mod_Common.ToInt(lab_sum)) {
                Mod_Common.ToastmakeText(this, getString(R.string.discount_err3));
                return;
            }
            Mod_File.WriteLog("Reason1 Account");
            Intent intent = new Intent();
            intent.putExtra("sum", Mod_Common.ToString(Mod_Common.ToInt(lab_sum)));
            // The discount is forwarded as the raw field text, while the sum goes through ToInt
            // and ToString.
            intent.putExtra("discount", discountAmount.getText().toString());
            // Reason code "1" belongs to btnR_Late; the next three branches repeat the same checks
            // with "2", "3" and "4".
            intent.putExtra("reason", "1");
            intent.putExtra("table", table);
            intent.putExtra("man", man);
            intent.putExtra("slip", slip);
            intent.setClass(Mod_Init.g_FormAccountDiscount, FormStaffAccount.class);
            startActivity(intent);
            Mod_File.WriteLog("Open Final Account from 1");
        } else if (v == btnR_Service) {
            if (discountAmount.getText().toString().equals("")) {
                Mod_Common.ToastmakeText(this, getString(R.string.discount_err2));
                return;
            }
            if (Mod_Common.ToInt(discountAmount.getText().toString()) > Mod_Common.ToInt(lab_sum)) {
                Mod_Common.ToastmakeText(this, getString(R.string.discount_err3));
                return;
            }
            Mod_File.WriteLog("Reason2 Account");
            Intent intent = new Intent();
            intent.putExtra("sum", Mod_Common.ToString(Mod_Common.ToInt(lab_sum)));
            intent.putExtra("discount", discountAmount.getText().toString());
            // Same checks as the previous branch, with reason code "2" for btnR_Service.
            intent.putExtra("reason", "2");
            intent.putExtra("table", table);
            intent.putExtra("man", man);
            intent.putExtra("slip", slip);
            intent.setClass(Mod_Init.g_FormAccountDiscount, FormStaffAccount.class);
            startActivity(intent);
            Mod_File.WriteLog("Open Final Account from 2");
        } else if (v == btnR_BadCook) {
            if (discountAmount.getText().toString().equals("")) {
                Mod_Common.ToastmakeText(this, getString(R.string.discount_err2));
                return;
            }
            if (Mod_Common.ToInt(discountAmount.getText().toString()) > Mod_Common.ToInt(lab_sum)) {
                Mod_Common.ToastmakeText(this, getString(R.string.discount_err3));
                return;
            }
            Mod_File.WriteLog("Reason3 Account");
            Intent intent = new Intent();
            intent.putExtra("sum", Mod_Common.ToString(Mod_Common.ToInt(lab_sum)));
            intent.putExtra("discount", discountAmount.getText().toString());
            // Reason code "3" for btnR_BadCook.
            intent.putExtra("reason", "3");
            intent.putExtra("table", table);
            intent.putExtra("man", man);
            intent.putExtra("slip", slip);
            intent.setClass(Mod_Init.g_FormAccountDiscount, FormStaffAccount.class);
            startActivity(intent);
            Mod_File.WriteLog("Open Final Account from 3");
        } else if (v == btnR_Complaint) {
            if (discountAmount.getText().toString().equals("")) {
                Mod_Common.ToastmakeText(this, getString(R.string.discount_err2));
                return;
            }
            if (Mod_Common.ToInt(discountAmount.getText().toString()) > Mod_Common.ToInt(lab_sum)) {
                Mod_Common.ToastmakeText(this, getString(R.string.discount_err3));
                return;
            }
            Mod_File.WriteLog("Reason4 Account");
            Intent intent = new Intent();
            intent.putExtra("sum", Mod_Common.ToString(Mod_Common.ToInt(lab_sum)));
            intent.putExtra("discount", discountAmount.getText().toString());
            // Reason code "4" for btnR_Complaint.
            intent.putExtra("reason", "4");
            intent.putExtra("table", table);
            intent.putExtra("man", man);
            intent.putExtra("slip", slip);
            intent.setClass(Mod_Init.g_FormAccountDiscount, FormStaffAccount.class);
            startActivity(intent);
            Mod_File.WriteLog("Open Final Account from 4");
        }

    }

}
