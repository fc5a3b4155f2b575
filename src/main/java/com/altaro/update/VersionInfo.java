/*
 * A plain holder for what the update server reports about its newest version: the app name, the
 * APK name, the numeric version code and the version name. verCode is an int and can be compared
 * numerically, while verName is text.
 */
package com.altaro.update;

/** The newest version that the update server offers. */
public class VersionInfo {
	private String appName;
	private String apkName;
	private int verCode;
	private String verName;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}
}
