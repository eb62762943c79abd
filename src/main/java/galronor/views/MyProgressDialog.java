/*
 * Progress dialog that logs every show and dismiss and cannot be cancelled by the user. By default
 * it closes itself after 15 seconds through a delayed runnable on mHandler. A dismiss while the
 * dialog is not showing schedules one more attempt 1.5 seconds later.
 */
package galronor.views;

import android.content.Context;
import android.os.Handler;

import galronor.common.Mod_File;
import galronor.semoor.BaseProgressDialog;

/**
 * 加个默认的Close runnable
 * 
 */
public class MyProgressDialog extends BaseProgressDialog {
	Handler mHandler = new Handler();
	private String m_tag;

	public MyProgressDialog(Context context, String tag) {
		super(context);
		this.m_tag = tag;
	}

	Runnable mDefaultCloseRunnable = new Runnable() {
		@Override
		public void run() {
			Mod_File.WriteLog("ProgressDialog", "auto close");
			dismiss();
		}
	};

	@Override
	public void show() {
		show(true);
	}

	/**
	 * Passing false, like showWithoutTimeout, leaves the dialog open until dismiss is called.
	 */
	public void show(boolean isHaveTimeOut) {
		Mod_File.WriteLog("ProgressDialog", m_tag + "->show");
		setCancelable(false);
		super.show();
		// 默认15秒
		if (isHaveTimeOut)
			mHandler.postDelayed(mDefaultCloseRunnable, 15 * 1000);
	}

	public void showWithoutTimeout() {
		Mod_File.WriteLog("ProgressDialog", m_tag + "->show");
		setCancelable(false);
		super.show();
	}

	@Override
	public void dismiss() {
		try {
			Mod_File.WriteLog("ProgressDialog", m_tag + "->dismiss in");
			if (super.isShowing()) {
				Mod_File.WriteLog("ProgressDialog", m_tag + "->dismiss");
				mHandler.removeCallbacks(mDefaultCloseRunnable);
				super.dismiss();
			} else {
				// bRetryOnece is never reset, so each dialog gets at most one delayed retry in its
				// lifetime.
				if (bRetryOnece == false) {
					bRetryOnece = true;
					// 未显示时，延迟再尝试一次 dismiss
					mHandler.removeCallbacks(mDefaultCloseRunnable);
					mHandler.postDelayed(mDefaultCloseRunnable, 1500);
				}
			}
		} catch (Exception ex) {
			Mod_File.WriteLog("ProgressDialog",
					" MyProcessDialog.dismiss error:" + ex.getMessage());
		}
	}

	private boolean bRetryOnece = false;

}
