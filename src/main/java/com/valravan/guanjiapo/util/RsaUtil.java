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
    public static byte hexCharToByte(byte byte1) {
        byte result;
        //0~~~9
        if (byte1 >= 48 && byte1 <= 57) {
            result = (byte) (byte1 - 48);
        } else if (byte1 >= 65 && byte1 <= 70) {
            //A~~~F
            result = (byte) (byte1 - 65 + 10);
        } else if (byte1 >= 97 && byte1 <= 102) {
            //a~~~f
            result = (byte) (byte1 - 97 + 10);
        } else {
            result = (byte) (byte1 - 48);
        }
        return result;
    }

    /**
     * hex转byte
     */
    public static byte[] hexToBytes(byte[] byte1, int len) {
        int i = 0;
        int j = 0;
        byte[] byte2 = new byte[len / 2];
        for (i = 0; i < ((len + 1) / 2); i++) {
            byte2[i] = (byte) hexCharToByte(byte1[j++]); //高四位
            if (j >= len) {
                byte2[i] = (byte) (byte2[i] << 4);
            } else {
                byte2[i] = (byte) (hexCharToByte(byte1[j++]) + (byte2[i] << 4)); //低四位
            }
        }
        return byte2;
    }

    /**
     * 密钥分段
     */
    public static byte[][] splitBlocks(byte[] byte1, int blockLen) {
        int blockNums = byte1.length / blockLen; //分段数
        blockNums += (byte1.length % blockLen == 0 ? 0 : 1);
        byte[][] result = new byte[blockNums][];
        for (int i = 0; i < blockNums; i++) {
            byte[] oneByte = new byte[blockLen];
            if (i == blockNums - 1 && (byte1.length % blockLen != 0)) {
                System.arraycopy(byte1, i * blockLen, oneByte, 0, (byte1.length % blockLen));
            } else {
                System.arraycopy(byte1, i * blockLen, oneByte, 0, blockLen);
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
        int blockLen = privateKey.getModulus().bitLength() / 8;
        byte[] data = messageBase64url.getBytes();
        byte[] inhex = hexToBytes(data, data.length);//HEX字符集
        byte[][] blocks = splitBlocks(inhex, blockLen);
        StringBuilder writer = new StringBuilder();
        for (byte[] block : blocks) {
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
            RSAPrivateKey key = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }
}
