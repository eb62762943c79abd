/*
 * Holds one static listener slot per form or dialog, plus the callback interfaces those slots use.
 * A caller stores a listener in a slot, and whichever code later reads that slot invokes it. Each
 * slot holds at most one listener at a time, so assigning a new one replaces the previous one.
 * Several slots share an interface type, such as OnClickOkListener or OnTouchBtnListener.
 */
package galronor.common;

import android.widget.LinearLayout;

import galronor.model.Btn;

import org.dom4j.Element;

/**
 * No slot has an initializer and nothing here assigns one, so each starts out null; code that
 * reads a slot must check for null before calling it.
 */
public class Mod_Interface {
    public static OnClickOkListener FormLoginListener;
    public static OnTouchBtnListener FormTableSelectListener;
    public static FormOnItemClickListener FormTableSelectConfirmListener;
    public static OnClickOkCancelWithResultListener FormTakeOutTableOrderListener;
    public static OnClickOkListener FormStaffLoginListener;
    public static OnTouchBtnListener FormOrderMinusListener;
    public static OnClickOkListener FormOrderOkListener;
    public static OnClickOkListener FormGroupListener;
    public static OnClickOkListener FormDishAddoListener;
    public static OnFormOrderListener FormOrderListener;
    public static OnTouchBtnListener FormSlipSelectListener;
    public static OnTouchBtnListener FormSlipConfirmListener;
    public static OnClickOkListener FormMessageBox1Listener1;
    public static OnClickOkListener FormMessageBox2Listener;
    public static OnClickOkCancelListener FormMessageBox2Listener2;
    public static OnSocketRetListener FormCustomersNumListener;
    public static OnSocketRetListener FormCustomersTypeListener;
    public static OnClickYesNoListener FormTableSelectChangeModeListener;
    public static OnClickOkListener FormAlcoholTypeListener;
    public static OnClickOkListener FormExitLoginListener;
    public static OnTouchBtnListener FormAccountListener;
    public static OnTouchBtnListener FormChangeTableConfirmListener;
    public static OnClickYesNoListener ApkDownloadListener;

    public interface OnBoolRetListener {
        void onBoolRet(Boolean b);
    }

    public interface OnIntRetListener {
        /**
         * Takes an int result. Its method name matches OnBoolRetListener's, so a class
         * implementing both interfaces receives both results through one overloaded name.
         */
        void onBoolRet(int result);
    }

    public interface OnSocketRetListener {
        void onSocketRet(String result);
    }

    public interface OnDialogListener {
        void onDialog();
    }

    public interface OnClickOkListener {
        void onClickOk();
    }

    public interface OnClickOkCancelListener {
        void onClickOk();

        void onClickCancel();
    }

    /**
     * Same shape as OnClickOkCancelListener, except that the OK callback carries a string result.
     */
    public interface OnClickOkCancelWithResultListener {
        void onClickOk(String result);

        void onClickCancel();
    }

    public interface OnClickNoListener {
        void onClickNo();
    }

    public interface OnClickYesNoListener {
        void onClickYes();

        void onClickNo();
    }

    /**
     * onParseXmlPage receives a dom4j page element, the target LinearLayout and two int size
     * parameters. onAddBtn receives the page element with each Btn.
     */
    public interface OnLayoutListener {
        void onScrollTo();

        void onTouchBtnDown(Btn btn);

        void onTouchBtnUp(Btn btn);

        void onParseXmlPage(String fileName, Element page, LinearLayout layout, int parameterWidth, int parameterHeight);

        void onAddBtn(Element page, Btn btn);

    }

    public interface OnTouchBtnListener {
        void onTouchBtn(Btn btn);
    }

    public interface OnFormOrderListener {
        void onClickOk();

        void onClickCancel();

        void onClickBack();
    }

    public interface FormOnItemClickListener {
        void OnItemClick(String value);
    }

    /**
     * A paging contract: four navigation methods, getPageCount and getPageNow queries, and
     * LoadData. The interface fixes no numbering base for pages.
     */
    public interface DataGridView {
        void firstPage();

        void nextPage();

        void prevPage();

        void lastPage();

        int getPageCount();

        int getPageNow();

        void LoadData();
    }
}
