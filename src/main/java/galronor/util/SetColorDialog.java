/*
 * Shows a colour picker dialog with twelve colour buttons and a back button. Each press plays the
 * "click" sound and then becomes a call on the dialogCallBack2 registered through setCallBack.
 * Both constructors load the system_setcolor layout and then run initViews, which looks up the
 * buttons and routes every click to onClick. While callBack is null, onClick makes no calls. An
 * integer flag is kept alongside through setFlag and getFlag, and onClick also raises it.
 */
package galronor.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_SoundPool;
import galronor.semoor.BaseDialog;

public class SetColorDialog extends BaseDialog implements
        View.OnClickListener {

    /**
     * Receives every button press. It stays null until setCallBack is called, and until then back
     * and colour presses only play the sound.
     */
    private dialogCallBack2 callBack;
    private TextView txtTitle;
    private TextView txtMessage;
    private Button btnMessage1;
    private Button btnMessage2;
    private Button btnBack;
    private Button btncolor1,btncolor2,btncolor3,btncolor4,btncolor5,btncolor6
            ,btncolor7,btncolor8,btncolor9,btncolor10,btncolor11,btncolor12;
    /**
     * Starts at 1. setFlag replaces it, and it rises by one for each press of the second message
     * button while a callback is set.
     */
    private int messageType = 1;
    private Context context;

    /**
     * Sizes the window to five sixths of the screen in each direction; for example, a 1080 by 1920
     * display gives 900 by 1600 pixels. The dialog cannot be dismissed with the back key or an
     * outside touch.
     */
    public SetColorDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.system_setcolor);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = context.getResources().getDisplayMetrics().heightPixels * 5 / 6;
        params.width = context.getResources().getDisplayMetrics().widthPixels * 5 / 6;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the same layout itself and keeps the default window size and background.
     */
    public SetColorDialog(Context c, boolean cancelable) {
        super(c);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.system_setcolor, null);
        setContentView(layout);
        this.context = c;
        initViews();
    }

    /**
     * Relies on setContentView having run, because findViewById searches the dialog's content.
     * Each button registers this dialog as its listener, so onClick sees all presses.
     */
    private void initViews() {

        btnBack = (Button) findViewById(R.id.btnback);
        btnBack.setOnClickListener(this);
        btncolor1 = (Button)findViewById(R.id.btnsetColor1);
        btncolor2 = (Button)findViewById(R.id.btnsetColor2);
        btncolor3 = (Button)findViewById(R.id.btnsetColor3);
        btncolor4 = (Button)findViewById(R.id.btnsetColor4);
        btncolor5 = (Button)findViewById(R.id.btnsetColor5);
        btncolor6 = (Button)findViewById(R.id.btnsetColor6);
        btncolor7 = (Button)findViewById(R.id.btnsetColor7);
        btncolor8 = (Button)findViewById(R.id.btnsetColor8);
        btncolor9 = (Button)findViewById(R.id.btnsetColor9);
        btncolor10 = (Button)findViewById(R.id.btnsetColor10);
        btncolor11 = (Button)findViewById(R.id.btnsetColor11);
        btncolor12 = (Button)findViewById(R.id.btnsetColor12);

        btncolor1.setOnClickListener(this);
        btncolor2.setOnClickListener(this);
        btncolor3.setOnClickListener(this);
        btncolor4.setOnClickListener(this);
        btncolor5.setOnClickListener(this);
        btncolor6.setOnClickListener(this);
        btncolor7.setOnClickListener(this);
        btncolor8.setOnClickListener(this);
        btncolor9.setOnClickListener(this);
        btncolor10.setOnClickListener(this);
        btncolor11.setOnClickListener(this);
        btncolor12.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Identifies the pressed button by reference comparison. The null-callback branch sits before
     * the colour checks, so a colour press with no callback ends after the sound instead of
     * dereferencing callBack.
     */
    public void onClick(View v) {
        Mod_SoundPool.play("click");
        if (v == btnBack) {
            if (callBack != null) {
                callBack.advanceOperateLeft();
            }
        } else if (v == btnMessage1) {
            if (callBack != null) {
                callBack.advanceOperateRight();
            }
        } else if (v == btnMessage2) {
            if (callBack != null) {
                messageType++;
                callBack.advanceOperateRight();
            }
        } else if (callBack == null) {
            // No callback set yet, so a colour button does nothing.
        } else if (v == btncolor1) {
            // Button N maps to ReturnColorN; for example, btnsetColor5 calls ReturnColor5.
            callBack.ReturnColor1();
        } else if (v == btncolor2) {
            callBack.ReturnColor2();
        } else if (v == btncolor3) {
            callBack.ReturnColor3();
        } else if (v == btncolor4) {
            callBack.ReturnColor4();
        } else if (v == btncolor5) {
            callBack.ReturnColor5();
        } else if (v == btncolor6) {
            callBack.ReturnColor6();
        } else if (v == btncolor7) {
            callBack.ReturnColor7();
        } else if (v == btncolor8) {
            callBack.ReturnColor8();
        } else if (v == btncolor9) {
            callBack.ReturnColor9();
        } else if (v == btncolor10) {
            callBack.ReturnColor10();
        } else if (v == btncolor11) {
            callBack.ReturnColor11();
        } else if (v == btncolor12) {
            callBack.ReturnColor12();
        }
    }

    public void setCallBack(dialogCallBack2 callBack) {
        this.callBack = callBack;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", and either one leaves the current title
     * unchanged.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }
    }

    public void setLeftBtnText(String txtBtn) {
        if (!TextUtils.isEmpty(txtBtn)) {
            btnBack.setText(txtBtn);
        }
    }

    public void setRightBtnText(final String txtBtn) {
    }

    public void setMessageBtnText_1(String txtBtn) {
        btnMessage1.setText(txtBtn);
    }

    /**
     * txtBtn must not be null, since equals is called on it. An empty string hides the button with
     * GONE, so it also stops taking layout space.
     */
    public void setMessageBtnText_2(String txtBtn) {
        if (txtBtn.equals("")) {
            btnMessage2.setVisibility(View.GONE);
        } else {
            btnMessage2.setText(txtBtn);
            btnMessage2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if the back button has not been looked up.
     */
    public void setLeftBtnVisible(boolean isFlag) {
        if (btnBack != null) {
            if (isFlag) {
                btnBack.setVisibility(View.VISIBLE);
            } else {
                btnBack.setVisibility(View.GONE);
            }
        }
    }

    public void setMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            txtMessage.setText(text);
        }
    }

    public String getMessage() {
        return txtMessage.getText().toString();
    }

    public void setFlag(int flag) {
        messageType = flag;
    }

    public int getFlag() {
        return messageType;
    }

    /**
     * Implemented by the host. advanceOperateLeft answers the back button, advanceOperateRight
     * answers the message buttons, and ReturnColor1 to ReturnColor12 answer the colour buttons of
     * the same number.
     */
    public interface dialogCallBack2 {
        public void advanceOperateLeft();

        public void advanceOperateRight();

        public void ReturnColor1();

        public void ReturnColor2();

        public void ReturnColor3();

        public void ReturnColor4();

        public void ReturnColor5();

        public void ReturnColor6();

        public void ReturnColor7();

        public void ReturnColor8();

        public void ReturnColor9();

        public void ReturnColor10();

        public void ReturnColor11();

        public void ReturnColor12();
    }
}
