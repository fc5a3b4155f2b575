/*
 * Each broadcast triggers a NetConnect.checkNetwork call. Only when that call returns false does
 * the receiver set "loginFlags" to "0" in preferences file "1", as bootReceiver does, and show a
 * long toast.
 */
package com.altaro.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.util.NetConnect;

public class netBroadCastreceiver extends BroadcastReceiver {
	   public void onReceive(Context context, Intent intent) {
		      if(!NetConnect.checkNetwork(context)){
		    	  
		    	   SharedPreferences sha =context.getSharedPreferences("1", Context.MODE_PRIVATE);
			      			
			       SharedPreferences.Editor edittor = sha.edit();
			       edittor.putString("loginFlags", "0");
			       edittor.commit();
			
			       //网络断了
			       Toast.makeText(context, "网络断了", Toast.LENGTH_LONG).show();
		      }
		      
	   }
}
