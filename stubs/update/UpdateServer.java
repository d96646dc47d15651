package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * A plain stand-in for the update server, which can't be had here: a tiny HTTP server on localhost
 * that answers every GET with the bytes of the update list file it is given (the JSON list that
 * CheckManagerbyJson reads). The file is read on each request, so it may be rewritten between checks.
 * <p>
 * Run: {@code java update.UpdateServer 8080 list.txt}, then point the app's "updateUrl" setting at
 * http://127.0.0.1:8080/list.txt. In a test: {@code new UpdateServer(0, file)}, start(), getPort(),
 * stop().
 */
public class UpdateServer {
	private final int port;
	private final File list;
	private HttpServer server;

	public UpdateServer(int port, File list) {
		this.port = port;
		this.list = list;
	}

	public static void main(String[] args) throws Exception {
		new UpdateServer(Integer.parseInt(args[0]), new File(args[1])).start();
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 5);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = Files.readAllBytes(list.toPath());
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
