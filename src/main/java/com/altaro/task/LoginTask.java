/*
 * Background task whose work step does nothing and returns null.
 */
package com.altaro.task;

import android.os.AsyncTask;

public class LoginTask extends AsyncTask<Void, Void, Void>{

	@Override
	protected Void doInBackground(Void... params) {

		return null;
	}

}
