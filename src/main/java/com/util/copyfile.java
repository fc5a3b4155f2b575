package com.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a file of the app's assets to a folder, making the folder when it is missing. */
public class copyfile {

	public static boolean copy(Context context, String assetName, String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		try {
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(new File(folder, name));
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
