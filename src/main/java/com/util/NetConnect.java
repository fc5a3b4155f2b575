/*
 * Reports whether the active network is connected. When it is not, a short toast asks the user to
 * check the network, so callers only need to test the result.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetConnect {

	public static boolean checkNetwork(Context context){
		ConnectivityManager manager = (ConnectivityManager)
		        context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnectedFlags = false;
		
		NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			isConnectedFlags = true;
		}else{
			Toast.makeText(context, "请检查你的网络是否有开启", Toast.LENGTH_SHORT).show();
		}
		return isConnectedFlags;
	}
}
