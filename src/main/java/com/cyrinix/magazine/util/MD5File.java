/*
 * Compares two files by the MD5 digest of their whole contents; the first stream is read and
 * closed before the second.
 */
package com.cyrinix.magazine.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

//按MD5比较两个文件
public class MD5File {

	/**
	 * Reads both streams to the end, closes them and compares their MD5 digests.
	 */
	public static boolean isTheSameFile(FileInputStream first, FileInputStream second)
			throws IOException {
		return Arrays.equals(md5(first), md5(second));
	}

	private static byte[] md5(FileInputStream fis) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, length);
			}
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			// Wraps the missing-algorithm error so that callers handle only IOException.
			throw new IOException(e);
		} finally {
			fis.close();
		}
	}
}
