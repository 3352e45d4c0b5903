// Stand-in for OpenCV's Android loader: loads the native library of the real OpenCV jar
// (org.openpnp:opencv, which carries it for Linux x86_64 and aarch64) into this process.
package org.opencv.android;

public final class OpenCVLoader {

    private OpenCVLoader() {
    }

    /** True when OpenCV's native library is loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            return false;
        }
    }
}
