/*
 * Shows a keypad screen, loaded from fvExitLogin.xml, that gates leaving the app behind a code.
 * BascLayout reports each parsed button to onAddBtn, which keeps the error and pwd buttons. It
 * reports each button release to onTouchBtnUp, which builds the entry in str_pwd, masks it in pwd
 * and, on ok, either asks for exit confirmation or shows an error. The exit itself is left to
 * whatever listener is registered in Mod_Interface.FormExitLoginListener.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import jp.galronor.semoorstaff.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.model.Btn;

import org.dom4j.Element;

/**
 * 【画面】アプリ終了ログイン
 */
public class FormExitLogin extends BascActivity {
    /**
     * Set only from onAddBtn while the XML loads; onTouchBtnUp uses both, so the layout must
     * define buttons named "error" and "pwd".
     */
    private Btn error, pwd;
    /**
     * Holds the names of the pressed key buttons joined together; cleared by "ce".
     */
    private String str_pwd = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mod_Init.g_FormExitLogin = this;

        LayoutMain = new BascLayout(this, new Mod_Interface.OnLayoutListener() {

            @Override
            public void onAddBtn(Element e, Btn btn) {
                String name = btn.getName();
                if (name.equals("error")) {
                	error = btn;
                } else if (name.equals("pwd")) {
                	pwd = btn;
                	pwd.setBtnType("lab");
                }
            }

            @Override
            public void onParseXmlPage(String formName, Element e,
                    LinearLayout layoutMain, int windowWidth, int windowHeight) {
            }

            @Override
            public void onTouchBtnUp(Btn btn) {
                String name = btn.getName();
                if (name.equals("cancel")) {
                    FormExitLogin.this.finish();
                    
                } else if (name.equals("ok")) {
                    // Exact comparison against a fixed code, so an extra or a missing key press
                    // fails and only sets the error text.
                    if (str_pwd.equals("1111")) {
                    	Mod_CommonSpe.MessageBox2Show("fvExitLogin/confirmTitle",
                    			Mod_Common.gContext.getString(R.string.exit_confirm),
                    			new Mod_Interface.OnClickOkListener() {
                			@Override
							public void onClickOk() {
								// When no listener is registered, confirming does nothing and this
								// screen stays open.
								if (Mod_Interface.FormExitLoginListener != null) {
							    	Mod_Interface.FormExitLoginListener.onClickOk();
							    }
							}
                		});
                    	
                    } else {
                        error.setText("fvExitLogin/error");
                    }
                    
                } else if (name.equals("ce")) {
                    str_pwd = "";
                    pwd.setText("");
                    
                } else if (name.equals("")) {
                    
                } else {
                    // Any other named button counts as a key: pressing "1" then "2" makes str_pwd
                    // "12" while pwd shows "**".
                    str_pwd += name;
                    pwd.addText("*");
                }
            }
            
            @Override
            public void onTouchBtnDown(Btn btn) {
            }

            @Override
            public void onScrollTo() {
            }
        });

        setContentView(LayoutMain);
        // Loaded after the listener and the content view are in place, so onAddBtn fills error and
        // pwd before any touch arrives.
        LayoutMain.LoadXml("fvExitLogin.xml");
    }
}
