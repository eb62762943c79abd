/*
 * Holds the shared progress dialog and dismisses it, then removes the "DialogShow" key from
 * Mod_Init.isLaneBusy.
 */
package galronor.common;

import android.app.ProgressDialog;

import galronor.views.MyProgressDialog;

public class Mod_ProgressDialog
{
    // 定义进度条的变量
    public static MyProgressDialog mpDialog;

    // 取消进度对话框
    public static void closeProgress() {
        closeProgress(mpDialog);
    }

    /**
     * A null dialog is ignored. If dismiss throws, the exception is printed and the busy key stays
     * set.
     */
    public static void closeProgress(ProgressDialog progress) {
        if (progress != null)
        {
            try
            {
                progress.dismiss();
                if (Mod_Init.isLaneBusy.containsKey("DialogShow"))
                {
                    Mod_Init.isLaneBusy.remove("DialogShow");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
