/*
 * Encrypts text with an RSA public key and decrypts it with a private key, both keys given as
 * Base64 strings of X.509 and PKCS#8 encodings. The data is cut into fixed-size chunks, each chunk
 * goes through its own doFinal call, and the results are joined with subarray and addAll. The
 * output of encode is Base64, and decode expects that Base64 form as its input. Any exception is
 * printed and the bytes collected so far are returned, so a failure gives an empty or partial
 * result instead of throwing.
 */
package com.selvirex.driver.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaToolkit {
    /**
     * RSA最大解密密文大小
     */
    private static final int MAX_DECRYPT_BLOCK = 256;

    /**
     * Number of plaintext bytes passed to each encrypt call; encode moves its offset forward by
     * exactly this amount.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    public final static byte[] EMPTY_BYTE_ARRAY = new byte[0];
    private static final int KEY_SIZE = 2048;
    public static final String RSA = "RSA";
    /**
     * RSA算法/最小单位/填充方式
     */
    public static final String RSA_TRANSFORMATION = RSA + "/ECB/PKCS1Padding";

    /**
     * 公钥加密
     */
    public static String encode(final String input, String publicKey) {
        // Starts empty so that addAll can append each encrypted block; it stays empty if key
        // parsing fails.
        byte[] retval = new byte[0];
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey keyPublic = keyFactory.generatePublic(keySpec);
            final Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyPublic);

            // 开始加密
            final byte[] inputArray = input.getBytes(StandardCharsets.UTF_8);
            int inputLength = inputArray.length;
            int offset = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLength - offset > 0) {
                // Full chunks take 117 bytes and the last chunk takes the remainder: a 300-byte
                // input is encrypted as 117, 117 and 66 bytes, giving three cipher blocks
                // concatenated in order.
                if (inputLength - offset > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(subarray(inputArray, offset, offset + MAX_ENCRYPT_BLOCK));
                } else {
                    cache = cipher.doFinal(subarray(inputArray, offset, inputLength));
                }
                retval = addAll(retval, cache);
                i++;
                // The offset is recomputed from the chunk count rather than incremented, so it
                // always lands on a multiple of the block size.
                offset = i * MAX_ENCRYPT_BLOCK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 加密后进行Base64编码
        return Base64.encodeToString(retval, Base64.DEFAULT);
    }

    /**
     * 私钥解密
     */
    public static String decode(final String input, String privateKey) {
        byte[] retval = new byte[0];
        try {
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey keyPrivate = keyFactory.generatePrivate(pkcs8KeySpec);
            final Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyPrivate);

            // The input is Base64 text in the form encode produces, and it is decoded to raw
            // ciphertext before splitting.
            final byte[] inputArray = Base64.decode(input.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            int inputLength = inputArray.length;
            int offset = 0;
            byte[] cache;
            int i = 0;
            while (inputLength - offset > 0) {
                // Ciphertext is cut into 256-byte blocks, the output size of one RSA operation
                // with a 2048-bit key; a 512-byte input is decrypted as two blocks whose
                // plaintexts are joined.
                if (inputLength - offset > MAX_DECRYPT_BLOCK) {
                    cache = cipher.doFinal(subarray(inputArray, offset, offset + MAX_DECRYPT_BLOCK));
                } else {
                    cache = cipher.doFinal(subarray(inputArray, offset, inputLength));
                }
                retval = addAll(retval, cache);
                i++;
                offset = i * MAX_DECRYPT_BLOCK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bytes become a String in the platform default charset, which on Android is UTF-8,
        // the same encoding encode used.
        return new String(retval);
    }

    /**
     * 返回新数组，包含所提供数组的所有元素，后跟所提供值的所有元素。 结果数组将与所提供数组的类型相同
     *
     * @param array1 第一个数组，其中包含要添加到新数组起始处的元素（可能为 null）
     * @param array2 第二个数组，其中包含要添加到新数组末尾的元素（可能为 null）
     * @return 连接了值的新数组, 如果两个输入数组都是 null，则返回 null
     */
    public static byte[] addAll(final byte[] array1, final byte... array2) {
        // A null side gives a copy of the other side, so two nulls give null, and the result is
        // never one of the argument arrays.
        if (array1 == null) {
            return clone(array2);
        } else if (array2 == null) {
            return clone(array1);
        }
        final byte[] joinedArray = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, joinedArray, 0, array1.length);
        System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
        return joinedArray;
    }

    public static byte[] clone(final byte[] array) {
        if (array == null) {
            return null;
        }
        return array.clone();
    }


    /**
     * Out-of-range bounds are clamped rather than rejected: for a 10-byte array, bounds 8 and 20
     * give the last 2 bytes, and an empty or reversed range returns the shared EMPTY_BYTE_ARRAY.
     */
    public static byte[] subarray(final byte[] array, int startIndexInclusive, int endIndexExclusive) {
        if (array == null) {
            return null;
        }
        if (startIndexInclusive < 0) {
            startIndexInclusive = 0;
        }
        if (endIndexExclusive > array.length) {
            endIndexExclusive = array.length;
        }
        final int newSize = endIndexExclusive - startIndexInclusive;

        if (newSize <= 0) {
            return EMPTY_BYTE_ARRAY;
        }

        final byte[] subarray = new byte[newSize];
        System.arraycopy(array, startIndexInclusive, subarray, 0, newSize);
        return subarray;
    }
}
