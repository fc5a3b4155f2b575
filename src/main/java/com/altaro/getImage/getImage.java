/*
 * Downloads each address in the list one after another with HttpURLConnection and decodes the
 * response into a Bitmap. Any failure is caught per address and leaves null in that place, so the
 * result has the same size and order as the input.
 */
package com.altaro.getImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载图片
 * @see android.graphics.Bitmap
 */
public class getImage {

	URL url;
	HttpURLConnection connection;
	int i = 0;
	public ArrayList<Bitmap> getBitmap(List<String> urls) throws IOException {
		ArrayList<Bitmap> list = new ArrayList<Bitmap>();
		for(int i = 0;i<urls.size();i++){
			Bitmap bitmap = null;
			try {
				url = new URL(urls.get(i));
				connection = (HttpURLConnection) url.openConnection();
				// 1000 * 30 milliseconds gives a 30-second limit on connecting only, not on
				// reading.
				connection.setConnectTimeout(1000 * 30);
				connection.setDoInput(true);
				connection.connect();
				// decodeStream returns null when the data is not an image it can decode.
				bitmap = BitmapFactory.decodeStream(connection.getInputStream());
			} catch (Exception e1) {
				// an image that can't be had stays null in its place
				e1.printStackTrace();
			}
			// The bitmap is added even when it is null, which keeps each result at its address's
			// index.
			list.add(bitmap);
		}
		return list;

	}
}
