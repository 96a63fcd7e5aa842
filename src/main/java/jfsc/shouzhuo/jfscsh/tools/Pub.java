/*
 * Hashes text to a lowercase hexadecimal MD5 string.
 */
package jfsc.shouzhuo.jfscsh.tools;

import java.security.MessageDigest;

public class Pub {
	/** 小写十六进制的MD5 */
	public static String MD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff maps the signed byte into 0..255, so byte -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
