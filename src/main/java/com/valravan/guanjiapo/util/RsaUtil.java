/*
 * Decrypts RSA ciphertext that arrives as a hex string, using a PKCS#8 private key loaded from
 * Base64 text. decrypt turns the hex into bytes with hexToBytes and cuts the bytes into
 * modulus-sized blocks with splitBlocks. It then decrypts each block on its own with PKCS#1
 * padding and joins the plaintext pieces.
 */
package com.valravan.guanjiapo.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {
    /**
     * 加密秘钥
     */
    public static String privateKeyBase64 = "YOUR_PRIVATE_KEY_BASE64";

    /**
     * hex转byte
     */
    public static byte hexCharToByte(byte hexChar) {
        byte result;
        //0~~~9
        if (hexChar >= 48 && hexChar <= 57) {
            // ASCII arithmetic: '0' (48) to '9' (57) map to 0 to 9, and 'A' or 'a' map to 10.
            result = (byte) (hexChar - 48);
        } else if (hexChar >= 65 && hexChar <= 70) {
            //A~~~F
            result = (byte) (hexChar - 65 + 10);
        } else if (hexChar >= 97 && hexChar <= 102) {
            //a~~~f
            result = (byte) (hexChar - 97 + 10);
        } else {
            result = (byte) (hexChar - 48);
        }
        return result;
    }

    /**
     * hex转byte
     */
    public static byte[] hexToBytes(byte[] hex, int len) {
        int i = 0;
        int j = 0;
        // For an even length, each pair of characters makes one byte. For example, "3F" gives (3
        // << 4) + 15 = 63.
        byte[] bytes = new byte[len / 2];
        for (i = 0; i < ((len + 1) / 2); i++) {
            bytes[i] = hexCharToByte(hex[j++]); //高四位
            if (j >= len) {
                bytes[i] = (byte) (bytes[i] << 4);
            } else {
                // The second character of the pair becomes the low four bits, added to the first
                // character shifted left by four.
                bytes[i] = (byte) (hexCharToByte(hex[j++]) + (bytes[i] << 4)); //低四位
            }
        }
        return bytes;
    }

    /**
     * 密钥分段
     */
    public static byte[][] splitBlocks(byte[] data, int blockLen) {
        // Rounds up. With 300 bytes and blockLen 128 there are 2 full blocks plus 1 partial block,
        // so 3 blocks.
        int blockNums = data.length / blockLen; //分段数
        blockNums += (data.length % blockLen == 0 ? 0 : 1);
        byte[][] result = new byte[blockNums][];
        for (int i = 0; i < blockNums; i++) {
            byte[] oneByte = new byte[blockLen];
            // Only a partial last block takes this branch. It copies 300 % 128 = 44 bytes, and the
            // remaining 84 bytes of its blockLen array stay zero.
            if (i == blockNums - 1 && (data.length % blockLen != 0)) {
                System.arraycopy(data, i * blockLen, oneByte, 0, (data.length % blockLen));
            } else {
                System.arraycopy(data, i * blockLen, oneByte, 0, blockLen);
            }
            result[i] = oneByte;
        }
        return result;
    }

    /**
     * RSA 解密
     */
    public static String decrypt(String messageBase64url, RSAPrivateKey privateKey, String charset) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 初始化解密器
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // An RSA ciphertext block is as long as the modulus, so a 1024-bit key gives 128-byte
        // blocks. Input that isn't a whole number of such blocks leaves a zero-padded last block
        // for doFinal.
        int blockLen = privateKey.getModulus().bitLength() / 8;
        byte[] data = messageBase64url.getBytes();
        // The message string is read as hex text, not as Base64, despite its parameter name.
        byte[] inhex = hexToBytes(data, data.length);//HEX字符集
        byte[][] blocks = splitBlocks(inhex, blockLen);
        StringBuilder writer = new StringBuilder();
        for (byte[] block : blocks) {
            // Each block is decrypted and decoded with charset on its own. The strings are then
            // appended in order.
            writer.append(new String(cipher.doFinal(block), charset));
        }
        return writer.toString();
    }

    /**
     * 载入密钥
     */
    public static RSAPrivateKey loadPrivateKey(String privateKeyText) throws Exception {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] buffer = Base64Codec.decode(privateKeyText);
            KeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            // The three library failures each become a plain Exception with a short message. A
            // NullPointerException raised here is reported as empty key data.
            return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }
}
