/*
 * Resolves names against a folder under the external storage root. open builds the File, and the
 * other methods check, create or delete it.
 */
package com.altaro.update;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/** Files in a folder of the SD card. */
public class FileUtils {
	private final File sdcard = Environment.getExternalStorageDirectory();

	public File createSDDir(String dir) {
		File folder = new File(sdcard, dir);
		// mkdirs also creates missing parents. Its result is not checked, so the folder may still
		// be absent.
		folder.mkdirs();
		return folder;
	}

	public boolean isFileExist(String name, String dir) {
		return open(name, dir).exists();
	}

	public boolean delete(String name, String dir) {
		return open(name, dir).delete();
	}

	public File createFileInSDCard(String name, String dir) throws IOException {
		File file = open(name, dir);
		// createNewFile leaves an existing file alone and needs the folder to exist, for example
		// from createSDDir.
		file.createNewFile();
		return file;
	}

	public File open(String name, String dir) {
		return new File(new File(sdcard, dir), name);
	}
}
