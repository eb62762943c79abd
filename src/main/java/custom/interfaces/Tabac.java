/*
 * Wraps a UHF reader singleton, chosen by module type in the constructor, and turns its boolean,
 * null or -1 results into int status codes: 0 for success and 1 for failure. Power calls pass
 * straight through. The tag read methods append their results to a list the caller supplies.
 * getPowerRange picks a min/max power pair from the module type and its reported version string,
 * and puts the pair into a caller's map.
 */
package custom.interfaces;

import android.text.TextUtils;

import com.uhf.base.UHFManager;
import com.uhf.base.UHFModuleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tabac {

    public UHFManager uhfManager;

    public Tabac(UHFModuleType moduleType) {
        // Every instance for the same module type works through the one reader object returned
        // here, so power state is shared between instances.
        uhfManager = UHFManager.getUHFImplSigleInstance(moduleType);
    }

    public int powerOn() {
        return uhfManager.powerOn() ? 0 : 1;
    }

    public int powerOff() {
        return uhfManager.powerOff() ? 0 : 1;
    }

    public int readTagTids(List<String> list) {
        // On success the single string returned is added to the list; a null result adds nothing
        // and reports 1.
        String tid = uhfManager.readTag("00000000", 0, 0, 0, "", 2, 0, 6);
        if (tid == null) {
            return 1;
        }
        list.add(tid);
        return 0;
    }

    public int connectCom(String mPort, int mBaud) {
        return 0;
    }

    public int disconnectCom() {
        return 0;
    }

    public int readTags(int membank, int offset, int length, String keyword, List<Map<String, String>> list) {
        String tid;
        // An odd length is refused before the reader is touched; for example, length 5 returns 1
        // at once, while length 6 reads 3 units.
        if (length % 2 != 0) {
            return 1;
        }
        String readData = uhfManager.readTag(keyword, 0, 0, 0, "", membank, offset, length / 2);
        HashMap<String, String> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(readData)) {
            return 1;
        }
        if (membank == 2) {
            // Reading the TID bank: the data itself is the TID
            tid = readData;
            readData = tid;
        }
        else {
            // Any bank other than 2 needs a second read that is keyed on the data just read. The
            // offset and length are scaled, so offset 2 and length 4 pass 32 and 32.
            tid = uhfManager.readTag(keyword, membank, offset * 16, length * 8, readData, 2, 0, 6);
            if (TextUtils.isEmpty(tid)) {
                return 1;
            }
        }
        // One map per call is added, always holding both keys, "tid" and "data".
        hashMap.put("tid", tid);
        hashMap.put("data", readData);
        list.add(hashMap);
        return 0;
    }

    public int writeTag(int membank, int offset, int length, String pwd, String writeData) {
        if (length % 2 != 0) {
            return 1;
        }
        // The full length is passed through here. readTags, by contrast, halves it.
        return !uhfManager.writeTag(pwd, 0, 0, 0, "", membank, offset, length, writeData) ? 1 : 0;
    }

    public int setPower(int power) {
        return uhfManager.powerSet(power) ? 0 : 1;
    }

    public int getPower(Map map) {
        int power = uhfManager.powerGet();
        // The reader signals failure with -1. Any other value is stored under the key "powder",
        // which is the key a caller must read.
        if (power == -1) {
            return 1;
        }
        map.put("powder", power);
        return 0;
    }

    public int getPowerRange(Map map) {
        String hardwareVer;
        Integer maxPower = 33;
        Integer minPower = 5;
        // If the module type is neither of these two, the method returns 0 and leaves the map
        // untouched.
        if (UHFManager.getType() == UHFModuleType.SLR_MODULE) {
            hardwareVer = uhfManager.getUHFModuleType();
            if (TextUtils.isEmpty(hardwareVer)) {
                return 1;
            }
            // A version containing "5100" caps the max at 30 instead of 33, and the min stays 5.
            if (hardwareVer.contains("5100")) {
                map.put("min", minPower);
                map.put("max", 30);
            } else {
                map.put("min", minPower);
                map.put("max", maxPower);
            }
        } else if (UHFManager.getType() == UHFModuleType.UM_MODULE) {
            hardwareVer = uhfManager.hardwareVerGet();
            if (TextUtils.isEmpty(hardwareVer)) {
                return 1;
            }
            // charAt(0) cannot fail here because the empty check above has already returned. A
            // first character of 7, 4 or 5 gives 5..33, and any other gives 0..25.
            char firstChar = hardwareVer.charAt(0);
            if (firstChar == '7') {
                map.put("min", minPower);
                map.put("max", maxPower);
            } else if (firstChar != '4' && firstChar != '5') {
                map.put("min", 0);
                map.put("max", 25);
            } else {
                map.put("min", minPower);
                map.put("max", maxPower);
            }
        }
        return 0;
    }
}
