package com.tallatix.android.common.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.tallatix.android.common.application.ApplicationData;

/**
 * File helpers. No method but readText throws: a failure returns false.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * Copies an asset into a folder under its own file name, creating the folder.
	 *
	 * @param assetPath the asset path
	 * @param destDir the target folder
	 * @return false if the asset is missing or cannot be copied
	 */
	public static boolean copyAssetToDir(String assetPath, String destDir) {
		InputStream is = null;
		try {
			is = ApplicationData.instance.getAssets().open(assetPath);
			File dir = new File(destDir);
			// mkdirs returns false when the folder already exists, so its result is not checked. A
			// folder that cannot be made surfaces as an exception in copy.
			dir.mkdirs();
			// Only the last path part names the file: "fonts/a.ttf" is written as destDir/a.ttf.
			copy(is, new File(dir, assetPath.substring(assetPath.lastIndexOf('/') + 1)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closed in finally, also when open or copy threw.
			close(is);
		}
	}

	/**
	 * Extracts every entry of a zip file, sub-folders included, into a folder.
	 *
	 * @param zipPath the zip file
	 * @param destDir the target folder
	 * @return false if the zip is missing or cannot be read
	 */
	public static boolean unzip(String zipPath, String destDir) {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names are taken as paths below destDir.
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// An entry can come before its folder entry, so the parent is made here.
					file.getParentFile().mkdirs();
					// copy reads only to the end of this entry; closeEntry then moves to the next.
					copy(zis, file);
				}
				zis.closeEntry();
			}
			// A failure part way leaves the entries already written in place.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(zis);
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 *
	 * @param path the file or folder
	 * @return true if it was deleted
	 */
	public static boolean delete(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		// Children go first, because File.delete fails on a non-empty folder. listFiles is null
		// for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				delete(children[i]);
			}
		}
		// The result is that of this file alone. A child that could not be deleted makes a folder
		// fail here.
		return file.delete();
	}

	/**
	 * Formats a size as "0.00" followed by B, KB, MB or GB.
	 *
	 * @param bytes the size in bytes
	 * @return the text
	 */
	public static String formatFileSize(long bytes) {
		// Example: 1536 gives "1.50KB", and 1023 gives "1023.00B". The decimal sign follows the
		// default locale.
		DecimalFormat df = new DecimalFormat("0.00");
		if (bytes < 1024L) {
			return df.format((double) bytes) + "B";
		} else if (bytes < 1024L * 1024L) {
			return df.format((double) bytes / 1024L) + "KB";
		} else if (bytes < 1024L * 1024L * 1024L) {
			return df.format((double) bytes / (1024L * 1024L)) + "MB";
		}
		return df.format((double) bytes / (1024L * 1024L * 1024L)) + "GB";
	}

	/**
	 * Reads a whole file as UTF-8 text.
	 *
	 * @param path the file
	 * @return the text
	 * @throws IOException if the file cannot be read
	 */
	public static String readText(String path) throws IOException {
		File file = new File(path);
		// The buffer holds the file's size at this moment. readFully throws EOFException if the
		// file has fewer bytes by then.
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			// Closed even when readFully throws.
			in.close();
		}
		return new String(data, "UTF-8");
	}

	/** Writes the rest of the stream to the file; the stream stays open. */
	private static void copy(InputStream is, File file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 only at the end of the stream; each pass writes just the count read.
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.flush();
		} finally {
			// Only the output is closed. The caller owns the input, and unzip needs it open for
			// the next entry.
			os.close();
		}
	}

	/**
	 * Null is allowed, for a stream whose open failed.
	 */
	private static void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
