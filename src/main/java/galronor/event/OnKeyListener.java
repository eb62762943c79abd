/*
 * Extends the key-down callback with a key-up callback taking the same arguments.
 */
package galronor.event;

import android.view.KeyEvent;

/**
 * 按键   接口
 *
 */


public interface OnKeyListener extends OnKeyDownListener {

	public void onKeyUp(int keyCode, KeyEvent event);

}
