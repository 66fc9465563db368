/*
 * Applies a repeating-key XOR to byte arrays and turns the result back into text. The two byte
 * methods run the same loop, so running either one twice gives back the original bytes. They
 * change the passed array in place and return that same array.
 */
package com.sylalor.necessary.utils;

import java.nio.charset.Charset;

public class EncryptionUtils {
    private static final String PASSWORD = "s^d(d_2-";

    /**
     * Key bytes come from the platform default charset. Data byte i is XORed with key byte i % key
     * length, so with an n-byte key, data byte n reuses key byte 0.
     */
    private static final byte[] ENCRYPTION_KEYS = PASSWORD.getBytes();

    public static byte[] encrypt(byte[] bytes, int length) {
        try {
            int keysLength = ENCRYPTION_KEYS.length;
            // Only the first length bytes change. A length larger than the array throws partway
            // through, and the exception is caught and printed, leaving the bytes before it
            // already changed.
            for (int i = 0; i < length; i++) {
                bytes[i] = (byte) (bytes[i] ^ ENCRYPTION_KEYS[i % keysLength]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static byte[] decrypt(byte[] bytes, int length) {
        try {
            int keysLength = ENCRYPTION_KEYS.length;
            // Same loop as encrypt, because XOR with the same key undoes itself.
            for (int i = 0; i < length; i++) {
                bytes[i] = (byte) (bytes[i] ^ ENCRYPTION_KEYS[i % keysLength]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static String decrypt(byte[] bytes) {
        // Below API 14 the platform default charset decodes the result; from API 14 on UTF-8 is
        // named explicitly. Either way the input array is changed in place first.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new String(EncryptionUtils.decrypt(bytes, bytes.length));
        } else {
            return new String(EncryptionUtils.decrypt(bytes, bytes.length), Charset.forName("UTF-8"));
        }
    }

}
