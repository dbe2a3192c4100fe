/*
 * Reads and writes files under the app's internal files directory, addressed by a folder and a
 * file name. getFile always resolves to filesDir/folderName/fileName. writeFile creates the folder
 * first, and readFile and readAll pull the whole content into memory.
 */
package com.galvovex.jilinzaixian.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 本地文件的读写，存储位置目前只有手机内存
 */
public class FileUtils {
	public static final String STORE_PLACE_PHONE = "phone";

	public static String getStorePlace() {
		return STORE_PLACE_PHONE;
	}

	public static File getFile(Context context, String folderName, String fileName, String storePlace) {
		return new File(new File(context.getFilesDir(), folderName), fileName);
	}

	public static boolean writeFile(Context context, String folderName, String fileName, byte[] data, String storePlace) {
		File file = getFile(context, folderName, fileName, storePlace);
		// Creates missing parent folders so a first write into a new folder succeeds; if that
		// fails, the stream below throws and false is returned.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读取文本文件，文件不存在时返回null
	 */
	public static String readFile(Context context, String folderName, String fileName, String storePlace) {
		File file = getFile(context, folderName, fileName, storePlace);
		if (!file.exists()) {
			return null;
		}
		try {
			// Decoded as UTF-8; any read or decode error returns null, the same as a missing file.
			return new String(readAll(new FileInputStream(file)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Loops until read returns -1 at end of stream; the stream is then closed here, so callers
		// must not reuse it.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
