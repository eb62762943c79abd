/*
 * Shows a dialog where the user picks one of four display languages, with the entry matching the
 * system language chosen in advance. On confirm, the chosen code goes into the first slot of
 * Mod_Common.langSetArr and is passed to FormMain.WriteSemoorXmlLanguage. After that the optional
 * callback runs and the dialog dismisses itself.
 */
package galronor.semoor;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_SoundPool;

public class SelectLanguage extends BaseDialog
        implements android.view.View.OnClickListener {
    private Spinner spinnerVer;

    private Button confirmBtn;

    private Context context;

    private String[] params = new String[2];

    /**
     * Implemented by the caller to continue its own flow once a language has been confirmed;
     * closeMe invokes it right before dismissal.
     */
    public interface LanguageSelectCallBack {
        public void advanceOperate();
    }

    public SelectLanguage.LanguageSelectCallBack callBack = null;

    public void setCallBack(SelectLanguage.LanguageSelectCallBack pCallBack) {
        callBack = pCallBack;
    }

    /**
     * The no-title feature and content view are set before initViews, because findViewById can
     * only resolve the button and spinner once the layout is attached.
     */
    public SelectLanguage(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectlanguage);

        getWindow().setBackgroundDrawableResource(R.color.white);

        this.context = context;

        initViews();

    }

    private void initViews() {
        confirmBtn = (Button) findViewById(R.id.license_checkbtn);
        confirmBtn.setOnClickListener(this);

        spinnerVer = (Spinner) findViewById(R.id.spinner_country);
        // The order of these entries fixes the spinner positions that onClick maps to codes: 0 cn,
        // 1 ja, 2 en, 3 cnt.
        List<String> spnList = new ArrayList<String>();
        spnList.add("简体中文");
        spnList.add("日本語");
        spnList.add("English");
        spnList.add("繁體中文");
        ArrayAdapter aDapter = new ArrayAdapter(
                context,
                android.R.layout.simple_spinner_item,
                spnList);

        aDapter.setDropDownViewResource(
                android.R.layout.simple_dropdown_item_1line);
        spinnerVer.setAdapter(aDapter);

        // Position 1 (ja) is kept when the system language ends in none of the checked suffixes. A
        // value ending in "cnt" does not end in "cn", so it still reaches the last branch and
        // selects position 3.
        int selectIndex = 1;
        String lng = Mod_Common.getSystemLanguage();
        if (lng.endsWith("cn")) {
            selectIndex = 0;
        } else if (lng.endsWith("en")) {
            selectIndex = 2;
        } else if (lng.endsWith("ja")) {
            selectIndex = 1;
        } else if (lng.endsWith("cnt")) {
            selectIndex = 3;
        }
        spinnerVer.setSelection(selectIndex);

    }

    /**
     * The callback runs while the dialog is still showing; with no callback set, the dialog is
     * just dismissed.
     */
    public void closeMe() {
        if (callBack != null) {
            callBack.advanceOperate();
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every click, before the confirm button is identified.
        Mod_SoundPool.play("soundtest");
        if (v == confirmBtn) {


            // For an ArrayAdapter the item id equals the position, so verPos is the list index
            // from initViews; any other value falls back to ja.
            int verPos = (int) spinnerVer.getSelectedItemId();
            switch (verPos) {
                case 0:
                    Mod_Common.langSetArr[0] = "cn";
                    break;
                case 1:
                    Mod_Common.langSetArr[0] = "ja";
                    break;
                case 2:
                    Mod_Common.langSetArr[0] = "en";
                    break;
                case 3:
                    Mod_Common.langSetArr[0] = "cnt";
                    break;
                default:
                    Mod_Common.langSetArr[0] = "ja";
                    break;
            }

            // The chosen code is written before closeMe, so the callback runs after the new
            // setting has been stored.
            FormMain.WriteSemoorXmlLanguage(Mod_Common.langSetArr[0], 0);

            closeMe();

        }
    }

}
