/*
 * Thin wrappers that hand encrypted bytes or a file path to native code and return the decrypted
 * result as bytes or a String.
 */
package com.renvozo.core.util;

public class CryptUtil {
    private static native byte[] nativeDeCryptBytes2Bytes(byte[] strIn, boolean isSwap);

    private static native byte[] nativeDeCryptFile2Bytes(String file, boolean isSwap);

    private static native String nativeDeCryptBytes2String(byte[] strIn, boolean isSwap);

    private static native String nativeDeCryptFile2String(String file, boolean isSwap);

    public static byte[] deCryptBytes2Bytes(byte[] strIn, boolean isSwap) {
        // Null or empty input returns null without reaching native code, e.g. new byte[0] yields
        // null.
        return strIn != null && strIn.length > 0 ? nativeDeCryptBytes2Bytes(strIn, isSwap) : null;
    }

    public static byte[] deCryptFile2Bytes(String file, boolean isSwap) {
        // Only null is screened here; an empty path still goes to native code.
        return file != null ? nativeDeCryptFile2Bytes(file, isSwap) : null;
    }

    public static String deCryptBytes2String(byte[] strIn, boolean isSwap) {
        return strIn != null && strIn.length > 0 ? nativeDeCryptBytes2String(strIn, isSwap) : null;
    }

    public static String deCryptFile2String(String file, boolean isSwap) {
        return file != null ? nativeDeCryptFile2String(file, isSwap) : null;
    }
}
