package com.util;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads one local file to an FTP server: connects, logs in, switches to binary and passive
 * mode, makes and enters the remote folder level by level (both "/" and "\" separate levels),
 * then stores the file there under the given name.
 */
public class FTPUploadUtil {

	/**
	 * @return true when the file was stored. Failures (no such local file, refused login, an
	 *         I/O error) are printed and answered with false, so a caller uploading several
	 *         files still tries the others.
	 */
	public boolean ftpUpload(String ip, String port, String user, String pwd, String remotePath,
			String localFile, String remoteName) {
		if (localFile == null || !new File(localFile).isFile()) {
			System.out.println("FTP: no local file " + localFile);
			return false;
		}
		FTPClient ftp = new FTPClient();
		ftp.setControlEncoding("UTF-8");
		InputStream in = null;
		try {
			ftp.connect(ip, Integer.parseInt(port.trim()));
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
				return false;
			}
			if (!ftp.login(user, pwd)) {
				return false;
			}
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.enterLocalPassiveMode();
			if (remotePath != null) {
				if (remotePath.startsWith("/")) {
					ftp.changeWorkingDirectory("/");
				}
				for (String dir : remotePath.split("[/\\\\]+")) {
					if (dir.length() == 0) {
						continue;
					}
					if (!ftp.changeWorkingDirectory(dir)) {
						ftp.makeDirectory(dir);
						if (!ftp.changeWorkingDirectory(dir)) {
							return false;
						}
					}
				}
			}
			in = new FileInputStream(localFile);
			boolean stored = ftp.storeFile(remoteName, in);
			ftp.logout();
			return stored;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (IOException e) {
				}
			}
		}
	}
}
