/*
 * Whatever broadcast arrives, its action is not checked: the receiver sets "loginFlags" to "0" in
 * the private preferences file "1" and commits the change synchronously.
 */
package com.altaro.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class bootReceiver extends BroadcastReceiver {
	
	 public void onReceive(Context context, Intent intent) {
		   
		   SharedPreferences sha =context.getSharedPreferences("1", Context.MODE_PRIVATE);
	      			
	       SharedPreferences.Editor edittor = sha.edit();
	       edittor.putString("loginFlags", "0");
	       edittor.commit();
		
	}
}
