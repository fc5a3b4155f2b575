/*
 * Stand-in for the company's web hosts (www.carrental.example, www.carlease.example and the others
 * the code names): serves the files under a folder, one sub-folder per host name, so that
 * http://www.carlease.example/zt/huodong.xml is <folder>/www.carlease.example/zt/huodong.xml.
 * Runs point the host names at this machine with the hosts file stubs/hosts
 * (-Djdk.net.hosts.file=stubs/hosts); the URLs carry no port, so it answers on port 80.
 */
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WebServer {
	private final HttpServer server;

	public WebServer(final File root, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "");
				File file = new File(new File(root, host), exchange.getRequestURI().getPath());
				boolean found = file.isFile()
						&& file.getCanonicalPath().startsWith(root.getCanonicalPath());
				byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
				exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

}
