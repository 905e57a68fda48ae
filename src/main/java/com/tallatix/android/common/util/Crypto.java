package com.tallatix.android.common.util;

import android.util.Base64;

/**
 * Base64 coding of the values sent to and read from the server.
 */
public final class Crypto {

	private Crypto() {
	}

	/**
	 * Encodes the data as Base64 on one line, so the value can go in a form field.
	 *
	 * @param data the data
	 * @return the Base64 bytes
	 */
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/**
	 * Decodes Base64 text.
	 *
	 * @param text the Base64 text
	 * @return the decoded bytes
	 */
	public static byte[] decode(String text) {
		// DEFAULT accepts line breaks, so wrapped and one-line text both decode. Malformed Base64
		// throws IllegalArgumentException.
		return Base64.decode(text, Base64.DEFAULT);
	}

}
