/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or "" when MD5 is
 * unavailable.
 */
package com.valravan.guanjiapo.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5加密
 */
public class Md5Util {


	public static String md5(String plainText) {
		try {
			// Null is hashed as the empty string, and bytes use the platform default charset.
			if (plainText == null){
				plainText = "";
			}
			// 创建具有指定算法名称的信息摘要
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());// 使用指定的字节数组更新摘要
			byte digest[] = md.digest();// 通过执行诸如填充之类的最终操作完成哈希计算
			StringBuilder buf = new StringBuilder(32);
			for (byte digestByte : digest) {
				// Bytes are signed, so -1 is shifted to 255, which prints as "ff".
				int i = digestByte;
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				// With the zero added above, 10 becomes "0a", so each byte is always two
				// characters.
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}


}
