// Stand-in for the barcode scanner service's listener for scanned images (a handheld ROM type, not in the SDK).
package android.os;

public interface IScanImageCallBackListener {
}
