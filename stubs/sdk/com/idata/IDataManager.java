// Stand-in for the handheld's "idata" barcode scanner service; no real device: it keeps its settings, and no code is in front of the scanner.
package com.idata;

import android.os.IScanImageCallBackListener;
import android.os.IScanListener;
import android.os.IScanListener2;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

public class IDataManager {
    private final Properties settings = new Properties();

    public int getEngineType() {
        return 0;
    }

    /** The scanner switches on and off and scans, but no code is in front of it, so nothing is ever reported. */
    public void openScan() {
    }

    public void closeScan() {
    }

    public void startScan() {
    }

    public void stopScan() {
    }

    public void resetScan() {
        settings.clear();
    }

    public void SetBooleanValue(String key, boolean value) {
        settings.setProperty(key, String.valueOf(value));
    }

    public boolean GetBooleanValue(String key, boolean def) {
        return Boolean.parseBoolean(settings.getProperty(key, String.valueOf(def)));
    }

    public void SetIntValue(String key, int value) {
        settings.setProperty(key, String.valueOf(value));
    }

    public int GetIntValue(String key, int def) {
        return Integer.parseInt(settings.getProperty(key, String.valueOf(def)));
    }

    public void SetStringValue(String key, String value) {
        settings.setProperty(key, value);
    }

    public String GetStringValue(String key, String def) {
        return settings.getProperty(key, def);
    }

    public void SetBarcodeStatus(int type, boolean enable) {
        SetBooleanValue("barcode_" + type, enable);
    }

    public void setProperty(int id, int value) {
        SetIntValue("property_" + id, value);
    }

    public void SetSystemProperties(String key, String value) {
        System.setProperty(key, value);
    }

    public String getDecodeVersion(int type) {
        return "";
    }

    /** Loads settings from a file; -1 when it can't be read. */
    public int importConfig(String path) {
        try (Reader r = new FileReader(path)) {
            settings.load(r);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Saves the settings to a file; -1 when it can't be written. */
    public int exportConfig(String path) {
        try (Writer w = new FileWriter(path)) {
            settings.store(w, null);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** No image has been taken. */
    public byte[] GetLastImage() {
        return null;
    }

    /** No code is found in the image. */
    public String getImageDecode(String path) {
        return "";
    }

    /** Nothing is scanned, so listeners are never called. */
    public void registerScanListener(IScanListener l) {
    }

    public void unregisterScanListener(IScanListener l) {
    }

    public void registerScanListener2(IScanListener2 l) {
    }

    public void unregisterScanListener2(IScanListener2 l) {
    }

    public void registerScanImageListener(IScanImageCallBackListener l) {
    }

    public void unregisterScanImageListener(IScanImageCallBackListener l) {
    }
}
