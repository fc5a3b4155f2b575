package com.util;

/** The static form of {@link FTPUploadUtil#ftpUpload}. */
public class FTPupload {

	/** Uploads localFile to remotePath/remoteName; true when stored (see FTPUploadUtil). */
	public static boolean ftpUpload(String ip, String port, String user, String pwd,
			String remotePath, String localFile, String remoteName) {
		return new FTPUploadUtil().ftpUpload(ip, port, user, pwd, remotePath, localFile, remoteName);
	}
}
