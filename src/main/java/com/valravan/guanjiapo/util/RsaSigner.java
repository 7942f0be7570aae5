/*
 * Signs UTF-8 text with an RSA private key given as Base64 PKCS#8 data and returns the signature
 * as Base64, using SHA-256 or SHA-1 according to a flag.
 */
package com.valravan.guanjiapo.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    public static String sign(String plainText, String privateKeyBase64, boolean isRsa2) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKeyBase64));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance(getAlgorithm(isRsa2));
            signature.initSign(priKey);
            signature.update(plainText.getBytes("UTF-8"));
            // Any failure while decoding the key, choosing the algorithm or signing is printed and
            // turns into a null return, so callers must check for null.
            return Base64Codec.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getAlgorithm(boolean isRsa2) {
        return isRsa2 ? "SHA256WithRSA" : "SHA1WithRSA";
    }
}
