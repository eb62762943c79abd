// Stand-in for the UHF reader SDK's manager base class; no real device (the module's power supply is not switched).
package com.uhf.base;

import android.content.Context;

import gx.rfidlib.GXLib;
import slr.rfidlib.SLRLib;

public abstract class UHFManager {
    public static Context con;
    protected static KeyInfo mKeyInfo = new KeyInfo();
    private static UHFModuleType type;
    private static UHFManager instance;

    /** The one manager for the module: the app's own implementation for the type, or null for a type it has none for. */
    public static synchronized UHFManager getUHFImplSigleInstance(UHFModuleType moduleType) {
        if (instance == null || type != moduleType) {
            type = moduleType;
            instance = moduleType == UHFModuleType.GX_MODULE ? new GXLib()
                    : moduleType == UHFModuleType.SLR_MODULE ? new SLRLib() : null;
        }
        return instance;
    }

    public static UHFModuleType getType() {
        return type;
    }

    public boolean powerOn() {
        return true;
    }

    public boolean powerOff() {
        return true;
    }

    /**
     * The flag is ignored in this stub, so the module's baud never changes with it.
     */
    public void isHighUHFBaud(boolean high) {
    }

    public abstract boolean setBaud(int baud);
    public abstract boolean setGen2Decode(int mode);
    public abstract int getGen2Decode();
    public abstract boolean setGen2Target(int target);
    public abstract int getGen2Target();
    public abstract int powerGet();
    public abstract boolean powerSet(int power);
    public abstract boolean frequencyModeSet(int mode);
    public abstract int frequencyModeGet();
    public abstract int frequencyModeGetNotFixedFreq();
    public abstract boolean startInventoryTag();
    public abstract boolean stopInventory();
    public abstract String[] readTagFromBuffer();
    public abstract boolean setQuickModeParams(int a, int b, int c, int d, int e);
    public abstract boolean setReadWritePower(int readPower, int writePower);
    public abstract int[] getReadWritePower();
    public abstract boolean filterSet(int bank, int start, int len, String data, int rule);
    public abstract boolean lockMen(String pwd, int bank, int start, int len, String data, int area, int type);
    public abstract boolean unlockMen(String pwd, int bank, int start, int len, String data, int area, int type);
    public abstract boolean writeDataToEpc(String pwd, int start, int len, String data);
    public abstract boolean writeTag(String pwd, int bank, int start, int len, String filter, int area, int from, int count, String data);
    public abstract String readTag(String pwd, int bank, int start, int len, String filter, int area, int from, int count);
    public abstract boolean killTag(String pwd, int bank, int start, int len, String data);
    public abstract String hardwareVerGet();
    public abstract String firmwareVerGet();
    public abstract boolean updateFirmware(String file, String model);
    public abstract boolean readTagModeSet(int mode, int address, int len, int rfu);
    public abstract int readTagModeGet();
    public abstract boolean sessionModeSet(int session);
    public abstract int sessionModeGet();
    public abstract boolean slrInventoryModeSet(int mode);
    public abstract int slrInventoryModelGet();
    public abstract String getModuleTemp();
    public abstract boolean setWriteMode(int mode);
    public abstract boolean inventoryWaitTime_Set(int time, int sleep, boolean flag);
    public abstract int[] inventoryWaitTime_Get();
    public abstract int frequenceRange_Set(int a, int b, int[] table, int c);
    public abstract int[] frequenceRange_Get();
    public abstract String getLibVer();
    public abstract String getUHFModuleType();
    public abstract boolean inventoryISO6BAnd6CTag(boolean flag, int a, int b);
    public abstract int inventoryModelGet();
    public abstract boolean inventoryModelSet(int mode, boolean flag);
    public abstract boolean powerTransmitted(int power);
    public abstract int getLossPower(int value);
    public abstract boolean setRFIDProtocolStandard(int protocol);
    public abstract int getRFIDProtocolStandard();
    public abstract boolean checkLockTag6B(int index, String match);
    public abstract boolean lockTag6B(int index, String match);
    public abstract boolean writeTag6B(int start, String data, String match);
    public abstract String readTag6B(int area, int start, int len, String match);
    public abstract int[] getPowerCompensationr();
    public abstract boolean setPowerCompensationr(int a, int b, int c, int d, int e, int f);
    public abstract boolean setFasTidMode(int mode);
    public abstract boolean setTidRepetition(boolean allow);
    public abstract boolean lockTagGJB(String pwd, int a, int b, int c, String d, int area, int param);
    public abstract String readTagGJB(String pwd, int a, int b, int c, String d, int area, int start, int len);
    public abstract boolean writeTagGJB(String pwd, int a, int b, int c, String d, int area, int start, String data);
    public abstract boolean killTagGJB(String pwd, int a, int b, int c, String d);
    public abstract boolean lockTagGB(String pwd, int a, int b, int c, String d, int area, int param);
    public abstract String readTagGB(String pwd, int a, int b, int c, String d, int area, int start, int len);
    public abstract boolean writeTagGB(String pwd, int a, int b, int c, String d, int area, int start, String data);
    public abstract boolean killTagGB(String pwd, int a, int b, int c, String d);
    public abstract boolean lockGBTag(String pwd, int a, int b, int c, String d, int area, int type, int e);
    public abstract boolean unlockGBTag(String pwd, int a, int b, int c, String d, int area, int type, int e);
    public abstract boolean writeGBTag(String pwd, int a, int b, int c, String d, int area, int start, int len, String data);
    public abstract String readGBTag(String pwd, int a, int b, int c, String d, int area, int start, int len);
    public abstract boolean killGBTag(String pwd, int a, int b, int c, String d);
    public abstract boolean updateFirmwareRm(String file, String model);
    public abstract boolean filterSetGB(int area, String data);
}
