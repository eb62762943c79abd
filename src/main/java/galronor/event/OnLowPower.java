/*
 * Callback whose chargeChange receives the new charging state as a boolean.
 */
package galronor.event;

/**
 * 充电状态变化   接口
 *
 */


public interface OnLowPower {
	public void chargeChange(boolean isCharge);
}
