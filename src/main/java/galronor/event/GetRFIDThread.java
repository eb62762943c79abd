package galronor.event;

import com.uhf.base.UHFModuleType;

import java.util.ArrayList;
import java.util.List;

import custom.interfaces.Tabac;

/**
 * Reads the RFID tags in range until stopRead and posts the EPCs of each pass to backResult.
 */
public class GetRFIDThread extends Thread {
	private final BackResult backResult;
	private volatile boolean bRunning = true;

	public GetRFIDThread(BackResult backResult) {
		this.backResult = backResult;
	}

	@Override
	public void run() {
		Tabac tabac = new Tabac(UHFModuleType.GX_MODULE);
		tabac.powerOn();
		tabac.uhfManager.startInventoryTag();
		while (bRunning) {
			List<String> epcs = new ArrayList<String>();
			String[] tag;
			// each record is data, EPC, RSSI
			while ((tag = tabac.uhfManager.readTagFromBuffer()) != null) {
				if (tag[1] != null && !epcs.contains(tag[1])) {
					epcs.add(tag[1]);
				}
			}
			if (!epcs.isEmpty()) {
				backResult.postResult(epcs.toArray(new String[0]));
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				break;
			}
		}
		tabac.uhfManager.stopInventory();
		tabac.powerOff();
	}

	public void stopRead() {
		bRunning = false;
	}
}
