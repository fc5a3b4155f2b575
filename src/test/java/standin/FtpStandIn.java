package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * The company's FTP server for the owners' documents: Apache FtpServer on this machine, at the
 * host and port the runs give the app (ftp.host, ftp.port), with the app's account.
 */
public final class FtpStandIn {
	private final FtpServer server;

	public FtpStandIn(File home) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(System.getProperty("ftp.host"));
		listener.setPort(Integer.parseInt(System.getProperty("ftp.port")));
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("YOUR_FTP_USER");
		user.setPassword("YOUR_FTP_PASSWORD");
		user.setHomeDirectory(home.getAbsolutePath());
		List<Authority> authorities = new ArrayList<Authority>();
		authorities.add(new WritePermission());
		user.setAuthorities(authorities);
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
	}

	public void stop() {
		server.stop();
	}
}
