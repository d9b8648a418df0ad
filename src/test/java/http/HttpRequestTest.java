/*
 * Starts a local HTTPS server on a free port before each test and stops it after. The server's key
 * and certificate come from localhost.p12, and its SSL context is set as the default for every
 * HttpsURLConnection, so HttpRequest can reach it. The /scores handler echoes the raw query and
 * the X-Token header joined by "|", answering 200 for GET and 405 for other methods. Paths with no
 * context get the server's default 404.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	private HttpsServer server;

	@Before
	public void startServer() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = getClass().getResourceAsStream("localhost.p12")) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Uses the same key store as the trust store, so the server's own certificate is accepted.
		tmf.init(keyStore);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// This is a static, JVM-wide setting and is not undone in stopServer.
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

		// Port 0 lets the system pick a free port, which the tests read back through
		// getAddress().getPort().
		server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/scores", exchange -> {
			byte[] body = (exchange.getRequestURI().getRawQuery() + "|"
					+ exchange.getRequestHeaders().getFirst("X-Token")).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestMethod().equals("GET") ? 200 : 405, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getSendsEncodedQueryAndHeaderAndReturnsCodeAndBody() throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("name", "Big Two & co");
		// The expected query shows the encoding: the parameters are appended to the existing
		// "page=1" with "&", a space becomes "+", "&" becomes "%26", and the null value gives
		// "empty=" with nothing after it.
		params.put("empty", null);
		String url = "https://localhost:" + server.getAddress().getPort() + "/scores?page=1";

		HttpResponse response = new HttpRequest(url, params).addHeader("X-Token", "abc").execute();

		assertEquals(200, response.code);
		assertEquals("page=1&name=Big+Two+%26+co&empty=|abc", response.body);
	}

	@Test
	public void anErrorStatusComesBackWithItsBody() throws Exception {
		String url = "https://localhost:" + server.getAddress().getPort() + "/missing";

		HttpResponse response = new HttpRequest(url, new LinkedHashMap<String, String>()).execute();

		// A 404 still comes back as a response carrying its body.
		assertEquals(404, response.code);
		assertTrue(response.body.contains("Not Found"));
	}
}
