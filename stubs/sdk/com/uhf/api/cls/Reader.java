// Stand-in for the SLR UHF reader module API; no real device: the module opens, keeps its settings and finds no tag in range.
package com.uhf.api.cls;

import java.io.File;
import java.lang.reflect.Field;
import java.util.EnumMap;

public class Reader {
    public enum READER_ERR { MT_OK_ERR, MT_CMD_FAILED_ERR, MT_NO_TAG_ERR }

    public enum Mtr_Param {
        MTR_PARAM_CUSTOM, MTR_PARAM_FREQUENCY_HOPTABLE, MTR_PARAM_FREQUENCY_REGION, MTR_PARAM_POTL_GEN2_SESSION,
        MTR_PARAM_POTL_GEN2_TAGENCODING, MTR_PARAM_POTL_GEN2_TARGET, MTR_PARAM_POTL_GEN2_WRITEMODE,
        MTR_PARAM_READER_VERSION, MTR_PARAM_RF_ANTPOWER, MTR_PARAM_RF_TEMPERATURE, MTR_PARAM_SAVEINMODULE,
        MTR_PARAM_SAVEINMODULE_BAUD, MTR_PARAM_TAG_EMBEDEDDATA, MTR_PARAM_TAG_FILTER
    }

    public enum Region_Conf { RG_PRC2, RG_PRC, RG_EU3, RG_NA }

    public enum IT_MODE { IT_MODE_CT, IT_MODE_E7CT, IT_MODE_E7v2 }

    /** No module type is known to the stand-in. */
    public enum Module_Type {}

    public enum Lock_Obj {
        LOCK_OBJECT_KILL_PASSWORD, LOCK_OBJECT_ACCESS_PASSWD, LOCK_OBJECT_BANK1, LOCK_OBJECT_BANK2, LOCK_OBJECT_BANK3;

        public byte value() {
            return (byte) (1 << ordinal());
        }
    }

    public enum Lock_Type {
        KILL_PASSWORD_UNLOCK, KILL_PASSWORD_LOCK, ACCESS_PASSWD_UNLOCK, ACCESS_PASSWD_LOCK, BANK1_UNLOCK, BANK1_LOCK,
        BANK2_UNLOCK, BANK2_LOCK, BANK3_UNLOCK, BANK3_LOCK;

        public short value() {
            return (short) ordinal();
        }
    }

    public class TAGINFO {
        public byte[] EpcId;
        public int RSSI;
        public int EmbededDatalen;
        public byte[] EmbededData;
    }

    public class Default_Param {
        public boolean isdefault;
        public Mtr_Param key;
        public Integer val;
    }

    public class AntPowerConf {
        public AntPower[] Powers = new AntPower[16];
        public int antcnt;
    }

    public class AntPower {
        public int antid;
        public short readPower;
        public short writePower;
    }

    public class CustomParam_ST {
        public String ParamName;
        public byte[] ParamVal;
    }

    public class TagFilter_ST {
        public int bank, startaddr, isInvert, flen;
        public byte[] fdata;
    }

    public class ReaderVersion {
        public String hardwareVer, softwareVer;
    }

    public class EmbededData_ST {
        public byte[] accesspwd;
        public int bank, startaddr, bytecnt;
    }

    public class HoptableData_ST {
        public int lenhtb;
        public int[] htb;
    }

    public class HardwareDetails {
        public Module_Type module;
    }

    public static class TagMetaFlags {
        public boolean IsEmdData, IsRSSI;
    }

    private final EnumMap<Mtr_Param, Object> params = new EnumMap<>(Mtr_Param.class);
    private boolean open;
    private READER_ERR last = READER_ERR.MT_OK_ERR;

    private READER_ERR answer(READER_ERR err) {
        last = open ? err : READER_ERR.MT_CMD_FAILED_ERR;
        return last;
    }

    /**
     * The port and antenna count are ignored here; the stub only marks itself open, whereas the
     * real call connects to the module on the named serial port.
     */
    public READER_ERR InitReader_Notype(String port, int antennas) {
        open = true;
        return answer(READER_ERR.MT_OK_ERR);
    }

    public void CloseReader() {
        open = false;
    }

    /**
     * This succeeds when the file exists and sends nothing over the port, whereas a real firmware
     * load writes the file to the module.
     */
    public static READER_ERR FirmwareLoadFromSerialPort(String port, String file) {
        return new File(file).isFile() ? READER_ERR.MT_OK_ERR : READER_ERR.MT_CMD_FAILED_ERR;
    }

    public void GetLastDetailError(ErrInfo info) {
        info.derrcode = last.ordinal();
        info.errstr = last.name();
    }

    /** No tag comes into range, so the listeners are never called. */
    public void addReadListener(ReadListener l) {
    }

    public void addReadExceptionListener(ReadExceptionListener l) {
    }

    /**
     * Settings are only kept in memory so that ParamGet can return them, and they never reach a
     * module. While the reader is closed they are dropped, and answer reports MT_CMD_FAILED_ERR.
     */
    public READER_ERR ParamSet(Mtr_Param key, Object val) {
        if (open) {
            if (val == null) params.remove(key);
            else params.put(key, val);
        }
        return answer(READER_ERR.MT_OK_ERR);
    }

    /** Copies back what was set under the key; a setting never made fails. */
    public READER_ERR ParamGet(Mtr_Param key, Object out) {
        Object val = params.get(key);
        if (val == null) return answer(READER_ERR.MT_CMD_FAILED_ERR);
        try {
            if (out instanceof Object[]) ((Object[]) out)[0] = val;
            else if (out instanceof int[]) System.arraycopy(val, 0, out, 0, Math.min(((int[]) val).length, ((int[]) out).length));
            else for (Field f : out.getClass().getFields()) f.set(out, f.get(val));
        } catch (IllegalAccessException e) {
            return answer(READER_ERR.MT_CMD_FAILED_ERR);
        }
        return answer(READER_ERR.MT_OK_ERR);
    }

    /**
     * The module is always null here, since this Module_Type has no constants.
     */
    public READER_ERR GetHardwareDetails(HardwareDetails details) {
        details.module = null;
        return answer(READER_ERR.MT_OK_ERR);
    }

    /**
     * The mode and values are ignored, so nothing is configured.
     */
    public READER_ERR Set_IT_Params(IT_MODE mode, Object[] values) {
        return answer(READER_ERR.MT_OK_ERR);
    }

    public READER_ERR StartReading(int[] ants, int antcnt, BackReadOption option) {
        return answer(READER_ERR.MT_OK_ERR);
    }

    public READER_ERR AsyncStartReading(int[] ants, int antcnt, int option) {
        return answer(READER_ERR.MT_OK_ERR);
    }

    public READER_ERR AsyncStartReading_IT(IT_MODE mode, int[] ants, int antcnt, int option) {
        return answer(READER_ERR.MT_OK_ERR);
    }

    public READER_ERR StopReading() {
        return answer(READER_ERR.MT_OK_ERR);
    }

    public READER_ERR AsyncStopReading() {
        return answer(READER_ERR.MT_OK_ERR);
    }

    public READER_ERR AsyncStopReading_IT() {
        return answer(READER_ERR.MT_OK_ERR);
    }

    /**
     * The count is fixed at 0 because this stub reads no tag.
     */
    public READER_ERR AsyncGetTagCount(int[] count) {
        count[0] = 0;
        return answer(READER_ERR.MT_OK_ERR);
    }

    public READER_ERR TagInventory_Raw(int[] ants, int antcnt, short timeout, int[] count) {
        count[0] = 0;
        return answer(READER_ERR.MT_NO_TAG_ERR);
    }

    public READER_ERR GetNextTag(TAGINFO info) {
        return answer(READER_ERR.MT_NO_TAG_ERR);
    }

    public READER_ERR AsyncGetNextTag(TAGINFO info) {
        return answer(READER_ERR.MT_NO_TAG_ERR);
    }

    public READER_ERR GetTagData(int ant, char bank, int address, int words, byte[] data, byte[] pwd, short timeout) {
        return answer(READER_ERR.MT_NO_TAG_ERR);
    }

    public READER_ERR WriteTagData(int ant, char bank, int address, byte[] data, int len, byte[] pwd, short timeout) {
        return answer(READER_ERR.MT_NO_TAG_ERR);
    }

    public READER_ERR WriteTagEpcEx(int ant, byte[] epc, int len, byte[] pwd, short timeout) {
        return answer(READER_ERR.MT_NO_TAG_ERR);
    }

    public READER_ERR LockTag(int ant, byte obj, short type, byte[] pwd, short timeout) {
        return answer(READER_ERR.MT_NO_TAG_ERR);
    }

    public READER_ERR KillTag(int ant, byte[] pwd, short timeout) {
        return answer(READER_ERR.MT_NO_TAG_ERR);
    }

    /** Hex digits to bytes, two digits a byte; digits missing at the end count as 0. */
    public void Str2Hex(String hex, int len, byte[] out) {
        for (int i = 0; i < len / 2; i++) {
            out[i] = (byte) (digit(hex, 2 * i) << 4 | digit(hex, 2 * i + 1));
        }
    }

    private static int digit(String hex, int i) {
        return i < hex.length() ? Character.digit(hex.charAt(i), 16) : 0;
    }

    public void Hex2Str(byte[] data, int len, char[] out) {
        String hex = bytes_Hexstr(data);
        hex.getChars(0, len * 2, out, 0);
    }

    public static String bytes_Hexstr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
