/*
 * Wraps the "idata" system service, cast to IDataManager, in a barcode-scanner facade:
 * open/start/stop/close, settings written under fixed string keys, listener registration, config
 * import and export, and image decoding. The service is looked up once in the constructor and
 * shared by every method. Only getEngineType, open, close, scan_start and scan_stop check it for
 * null; the other methods call it directly and need the service to exist.
 */
package com.example.iscandemo;

import android.content.Context;
import android.os.IScanImageCallBackListener;
import android.os.IScanListener;
import android.os.IScanListener2;

import com.idata.IDataManager;

import java.lang.reflect.Method;

public class iScanInterface {
    private Context mContext;
    private IDataManager iDataManager;

    public iScanInterface(Context ctx) {
        mContext = ctx;
        // getSystemService returns null when no service has this name, which leaves iDataManager
        // null for the guarded methods to skip.
        iDataManager = (IDataManager)mContext.getSystemService("idata");
    }

    public int getEngineType() {
        if (iDataManager != null) {
            return iDataManager.getEngineType();
        }

        // 0 is returned when the service is missing, not an engine type reported by the service.
        return 0;
    }

    public void open() {
        if(iDataManager!=null)
            iDataManager.openScan();
    }

    public void close() {
        if(iDataManager!=null)
            iDataManager.closeScan();
    }

    public void scan_start() {
        if(iDataManager!=null)
            iDataManager.startScan();
    }

    public void scan_stop() {
        if(iDataManager!=null)
            iDataManager.stopScan();
    }

    public void lockScanKey(boolean bFlag) {
        iDataManager.SetBooleanValue("key_lock_Scankey",bFlag);
    }

    /**
     * The output mode is stored under "key_broadcast"; the action and extra name used for it are
     * set through setBroadcastAction and setBroadcastExtra.
     */
    public void setOutputMode (int nValue) {
        iDataManager.SetIntValue("key_broadcast",nValue);
    }

    public void enablePlayBeep(boolean flag) {
        iDataManager.SetBooleanValue("key_beep", flag);
    }

    public void enableFailurePlayBeep(boolean flag) {
        iDataManager.SetBooleanValue("key_fail_beep", flag);
    }

    public void enablePlayVibrate(boolean flag) {
        iDataManager.SetBooleanValue("key_vibrate",flag);
    }

    public void lightSet(boolean bFlag) {
        iDataManager.SetBooleanValue("key_light",bFlag);
    }

    public void enableAddKeyValue(int nValue) {
        iDataManager.SetIntValue("key_terminator",nValue);
    }

    public void addPrefix (String strValue) {
        iDataManager.SetStringValue("key_prefix",strValue);
    }

    public void addSuffix (String strValue) {
        iDataManager.SetStringValue("key_suffix",strValue);
    }

    public void filterCharacter (String strValue) {
        iDataManager.SetStringValue("key_filter_character",strValue);
    }

    /**
     * The key is spelled "key_continus_scan"; setReleaseDecode writes the same key.
     */
    public void continuousScan (boolean enable) {
        iDataManager.SetBooleanValue("key_continus_scan", enable);
    }

    public void effortScan (boolean enable) {
        iDataManager.SetBooleanValue("key_effort", enable);
    }
    public void setTimeOut(int nTime) {
        iDataManager.SetIntValue("key_outtime",nTime);
    }

    public void setIntervalTime(int nTime) {
        iDataManager.SetIntValue("key_interval_time",nTime);
    }

    public void setEncodeFormart (int nIndex) {
        iDataManager.SetIntValue("key_charset",nIndex );
    }

    public void setDelete(boolean enable) {
        iDataManager.SetBooleanValue("key_deletect", enable);
    }

    public void resetScan() {
        iDataManager.resetScan();
    }

    public void setCenterMode(int nMode) {
        iDataManager.SetIntValue("key_center_mode",nMode);
    }

    public void setAimLightMode(int nMode) { iDataManager.SetIntValue("key_aim_light",nMode); }

    public void setMultiBarEnable(boolean enable) {
        iDataManager.SetBooleanValue("key_decode_multi_enable",enable);
    }

    public void setMultiBarPreciseStatus(boolean enable) {
        iDataManager.SetBooleanValue("key_decode_multy_exactlynbarcodes",enable);
    }

    public void setMultiBarNumber(int number) {
        iDataManager.SetIntValue("key_multi_number",number);
    }

    public void setEnableAimID(boolean enable) {
        iDataManager.SetBooleanValue("key_enable_aimid", enable);
    }

    /**
     * GetBooleanValue is given false as the default, the value returned when the key is unset.
     */
    public boolean getEnableAimID() {
        return iDataManager.GetBooleanValue("key_enable_aimid", false);
    }

    public void setBarcodeEnable(int type, boolean enable) {
        iDataManager.SetBarcodeStatus(type,enable);
    }

    /**
     * Goes through the same SetBarcodeStatus call as setBarcodeEnable, so property IDs and barcode
     * types are passed in one shared numbering.
     */
    public void setBarcodePropertyEnable(int proType, boolean enable) {
        iDataManager.SetBarcodeStatus(proType,enable);
    }

    public void setBatchReadingEnable(boolean enable){
        iDataManager.SetBooleanValue("key_batch_reading",enable);
    }

    /**
     * The Boolean is unboxed here, so passing null throws NullPointerException; the choice is
     * written as the string "1" or "0" to a system property.
     */
    public void enableBackKey(Boolean enable) {
        if (enable) {
            iDataManager.SetSystemProperties("persist.sys.udef.backkey","1");
        }
        else {
            iDataManager.SetSystemProperties("persist.sys.udef.backkey","0");
        }

    }
    public void importQRConfig(String string) {
        iDataManager.SetStringValue("custom_import_config",string);
    }

    public void saveImageMode(int index) {
        iDataManager.SetIntValue("key_save_image", index);

    }

    public void setBroadcastAction(String strVal) {
        iDataManager.SetStringValue("key_broad_action",strVal);
    }

    /**
     * Writer and reader both use "key_broad_lable", so the values stay paired.
     */
    public void setBroadcastExtra (String strVal) {
        iDataManager.SetStringValue("key_broad_lable",strVal);
    }

    public String getBroadcastAction() {
        return  iDataManager.GetStringValue("key_broad_action","");
    }

    public String getBroadcastExtra() {
        return  iDataManager.GetStringValue("key_broad_lable","");
    }
    public String getDecodeVersion(int type) { return iDataManager.getDecodeVersion(type); }

    /**
     * Enabling first turns off continuous scan and failure beep, the same keys as continuousScan
     * and enableFailurePlayBeep; disabling leaves those two settings as they were.
     */
    public void setReleaseDecode(boolean enable) {
        if (enable) {
            iDataManager.SetBooleanValue("key_continus_scan", false);
            iDataManager.SetBooleanValue("key_fail_beep", false);
        }
        iDataManager.SetBooleanValue("decode_enable_laseronly",enable);
    }

    /**
     * Enabling writes 1 to property 3009 and the language to 3008; disabling writes 0 to both, so
     * the language is cleared too.
     */
    public void setOCREnable(boolean enable, int language) {
        if (enable) {
            iDataManager.setProperty(3009,1);
            iDataManager.setProperty(3008,language);
        }
        else {
            iDataManager.setProperty(3009,0);
            iDataManager.setProperty(3008,0);
        }
    }

    /**
     * Generic accessors: the typed methods above are these calls with fixed keys, and the getters
     * pass false, 0 or "" as defaults.
     */
    public void setBooleanValue(String strKey, boolean value) {
        iDataManager.SetBooleanValue(strKey, value);
    }

    public boolean getBooleanValue(String strKey) {
        return iDataManager.GetBooleanValue(strKey, false);
    }

    public void setIntValue(String strKey, int value) {
        iDataManager.SetIntValue(strKey, value);
    }

    public int getIntValue(String strKey) {
        return iDataManager.GetIntValue(strKey, 0);
    }

    public void setStringValue(String strKey, String strValue) {
        iDataManager.SetStringValue(strKey, strValue);
    }

    public String getStringValue(String strKey) {
        return  iDataManager.GetStringValue(strKey, "");
    }

    /**
     * Each register call should be matched by its unregister call with the same object; the three
     * listener kinds use separate IDataManager methods.
     */
    public void registerScan(IScanListener iScanBinder) {
        iDataManager.registerScanListener(iScanBinder);
    }

    public void unregisterScan(IScanListener iScanBinder) {
        iDataManager.unregisterScanListener(iScanBinder);
    }
    public void registerScan2(IScanListener2 iScanBinder2) {
        iDataManager.registerScanListener2(iScanBinder2);
    }

    public void unregisterScan2(IScanListener2 iScanBinder2) {
        iDataManager.unregisterScanListener2(iScanBinder2);
    }

    public void registerScanImage(IScanImageCallBackListener iScanImageBinder) {
        iDataManager.registerScanImageListener(iScanImageBinder);
    }

    public void unregisterScanImage(IScanImageCallBackListener iScanImageBinder) {
        iDataManager.unregisterScanImageListener(iScanImageBinder);
    }

    /**
     * Writes a system property through SetSystemProperties, not the key-value store that
     * setStringValue uses.
     */
    public void setProperty(String strKey, String strValue) {
        iDataManager.SetSystemProperties(strKey,strValue);
    }

    /**
     * Only -1 counts as failure: a result of 0 or -2 still returns true. userExportConfig applies
     * the same rule.
     */
    public boolean userImportConfig(String strFilePath) {
        int nResult = iDataManager.importConfig(strFilePath);
        if (-1 != nResult) {
            return true;
        }
         return false;
    }

    public boolean userExportConfig(String strFilePath) {
        int nResult = iDataManager.exportConfig(strFilePath);
        if( -1 != nResult) {
            return true;
        }
        return false;
    }

    public byte[] getLastImage() {
        return iDataManager.GetLastImage();
    }

    /**
     * Probes by reflection for IDataManager.registerScanResultListener(IScanResultListener).
     * getMethod throws instead of returning null, so a missing class or method reaches the catch
     * and yields false.
     */
    public boolean isIScanPlus() {
        try {
            Class<?> iDataManagerClass = Class.forName("com.idata.IDataManager");
            Class<?> iScanResultListenerClass = Class.forName("android.os.IScanResultListener");
            Method method = iDataManagerClass.getMethod("registerScanResultListener",iScanResultListenerClass);

            return method != null;
        }
        catch (Exception e) {
            return false;
        }
    }

    public String decodeImage(String strFilePath) {
        return iDataManager.getImageDecode(strFilePath);
    }

    /**
     * Encodes the path into the key itself and reads it back as a string, e.g. "/sdcard/a.jpg"
     * becomes the key "get_idata_image_decode,/sdcard/a.jpg".
     */
    public String decodeImagePlus(String strFilePath) {
        return getStringValue("get_idata_image_decode," + strFilePath);
    }
}
