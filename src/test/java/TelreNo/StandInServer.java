package TelreNo;

import java.lang.reflect.Method;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the QuickBooks stand-in from stubs/ in-process on a free port of 127.0.0.1, with fresh
 * seed data, and gives the JDBC URL that reaches it.
 */
class StandInServer implements AutoCloseable {
	final HttpServer server;
	final String url;

	StandInServer() throws Exception {
		Method start = Class.forName("QuickBooksStandIn").getMethod("start", int.class, String.class, String.class, java.nio.file.Path.class);
		server = (HttpServer) start.invoke(null, 0, "admin", "secret", Paths.get("stubs/quickbooks-data.xml"));
		url = "jdbc:quickbooks:URL=http://127.0.0.1:" + server.getAddress().getPort() + ";User=admin;Password=secret";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
