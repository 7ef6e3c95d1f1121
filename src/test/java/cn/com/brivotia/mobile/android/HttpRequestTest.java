/*
 * Tests HttpRequest's Get and Post against a local JDK HttpServer whose handler echoes the method,
 * the query string and the body. One run uses plain HTTP. The other uses HTTPS with required
 * client authentication, using a self-signed PKCS12 store made by keytool as both key store and
 * trust store on each side. The HTTPS run then points the key store at a missing file and expects
 * Get to return null.
 */
package cn.com.brivotia.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

/** Get and Post of the vendor's HTTP helper, plain and over SSL with client certificates. */
public class HttpRequestTest {

    /**
     * A fresh folder for each test, removed afterwards, holds the generated store.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Echoes the method, the query and the body. */
    private static final HttpHandler ECHO = new HttpHandler() {
        @Override
        public void handle(HttpExchange ex) throws java.io.IOException {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads the body to the end, one byte at a time.
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            // Reply is "METHOD query body": a GET on "?a=1" with no body gives "GET a=1 ", with
            // the trailing space left by the empty body.
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " " + body.toString("UTF-8"))
                    .getBytes("UTF-8");
            // The length is known up front, so the reply is sent with a fixed Content-Length.
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }
    };

    private static LinkedList<BasicNameValuePair> form() {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        // A non-ASCII value checks that Post encodes it as UTF-8 percent escapes, six bytes for
        // the two characters.
        params.add(new BasicNameValuePair("name", "张三"));
        params.add(new BasicNameValuePair("age", "30"));
        return params;
    }

    @Test
    public void plainGetAndPost() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address;
        // getAddress().getPort() reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ECHO);
        server.start();
        try {
            HttpRequest request = new HttpRequest();
            request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/q?a=1");
            // Get keeps the URL's query and, given "", sends an empty body.
            assertEquals("GET a=1 ", request.Get(""));
            // Post sends the pairs form-encoded in list order, to the same URL and query.
            assertEquals("POST a=1 name=%E5%BC%A0%E4%B8%89&age=30", request.Post(form()));
        } finally {
            // stop(0) in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void sslWithKeyStoreAndTrustStore() throws Exception {
        File store = new File(tmp.getRoot(), "store.p12");
        // Runs the keytool of the running JRE. SAN=dns:localhost lets the hostname check pass for
        // "localhost", and the key is valid for two days.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "test", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost", "-validity", "2", "-storetype", "pkcs12", "-keystore", store.getPath(),
                "-storepass", "11111111").redirectErrorStream(true).start();
        // Exit code 0 is required before the store is loaded.
        assertEquals(0, keytool.waitFor());

        KeyStore ks = KeyStore.getInstance("pkcs12");
        ks.load(new FileInputStream(store), "11111111".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "11111111".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store as trust store makes the server accept the client's identical self-signed
        // certificate.
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // A null SecureRandom makes SSLContext use its default.
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = getSSLContext().getDefaultSSLParameters();
                // The handshake now fails unless the client presents a certificate the server
                // trusts.
                p.setNeedClientAuth(true);
                params.setSSLParameters(p);
            }
        });
        server.createContext("/", ECHO);
        server.start();
        try {
            HttpRequest request = new HttpRequest();
            request.setUrl("https://localhost:" + server.getAddress().getPort() + "/s?b=2");
            // The client side is given the same store for its own key and for trusting the server.
            request.setIsssl(true);
            request.setStorepath(store.getPath());
            request.setStorepass("11111111");
            request.setTruststorepath(store.getPath());
            request.setTruststorepass("11111111");
            assertEquals("GET b=2 ", request.Get(""));
            assertEquals("POST b=2 name=%E5%BC%A0%E4%B8%89&age=30", request.Post(form()));

            // without the key store the client can't prove itself, so nothing comes back
            request.setStorepath(new File(tmp.getRoot(), "missing.p12").getPath());
            // The failed handshake shows up as a null result rather than an exception.
            assertNull(request.Get(""));
        } finally {
            server.stop(0);
        }
    }
}
