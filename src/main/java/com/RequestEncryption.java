package com;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the key file.
 */
public final class RequestEncryption {

	private RequestEncryption() {
	}

	/**
	 * Writes the key unchanged to the file dir + fileName, creating dir first.
	 *
	 * @param dir the folder, ending with '/'
	 * @param fileName the file name
	 * @param key the key bytes
	 * @throws IOException when the file cannot be written
	 */
	public static void setTdcn(String dir, String fileName, byte[] key) throws IOException {
		// The result of mkdirs is ignored; if the folder is still missing, opening the stream
		// below throws an IOException.
		new File(dir).mkdirs();
		// dir must end with '/', since the path is plain concatenation: "keys/" + "a.bin" gives
		// "keys/a.bin".
		FileOutputStream fos = new FileOutputStream(new File(dir + fileName));
		try {
			fos.write(key);
			fos.flush();
		} finally {
			fos.close();
		}
	}

}
