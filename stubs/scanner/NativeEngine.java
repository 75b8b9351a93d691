// Stands in for the native barcode scanning engine (a JNI library that no registry serves); it only records release().
package scanner;

public class NativeEngine {

    public int releases;

    public void release() {
        releases++;
    }
}
