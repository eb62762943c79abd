/*
 * Callback that receives result string arrays, an inventory rate, and key-down events.
 */
package galronor.event;

public interface BackResult extends OnKeyDownListener {
	public void postResult(String[] data);

	public void postInventoryRate(long i);
}
