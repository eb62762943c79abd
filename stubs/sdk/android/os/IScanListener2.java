// Stand-in for the barcode scanner service's second listener for scan results (a handheld ROM type, not in the SDK).
package android.os;

public interface IScanListener2 {
}
