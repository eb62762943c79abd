/*
 * Callback invoked with an Android key code and its KeyEvent on key-down.
 */
package galronor.event;

import android.view.KeyEvent;

/**
 * 按键   接口
 *
 */


public interface OnKeyDownListener {
	public void onKeyDown(int keyCode, KeyEvent event);
}
