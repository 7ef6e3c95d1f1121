/*
 * Sends one HTTP GET or form-encoded POST to a configured URL and returns the response body as a
 * string, optionally over client-authenticated TLS. Callers set the URL and, for TLS, the key
 * store and trust store paths and passwords through the setters before calling Get or Post. Each
 * request builds its own client. When the TLS flag is on, sslinit loads both stores and the
 * resulting socket factory is registered for the https scheme on port 443. Failures are printed
 * and show up as a null return rather than an exception.
 */
package cn.com.brivotia.mobile.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpRequest {
	String url = "";
	String storepath = "";
	String storepass = "";
	String truststorepath = "";
	String truststorepass = "";
	/**
	 * Off by default, so requests use the client's stock schemes; the custom https registration in
	 * Get and Post happens only when this is true.
	 */
	boolean isssl = false;
	/**
	 * Charset used to encode the POST form body; it does not affect how the response is decoded.
	 */
	String encoding = "utf-8";

	public static void main(String[] args) {
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setUrl("http://127.0.0.1:81/3.jsp");
		httpRequest.setIsssl(false);
		httpRequest.setStorepath("d:/tmp/java/store.jks");
		httpRequest.setStorepass("11111111");
		httpRequest.setTruststorepath("d:/tmp/java/store.jks");
		httpRequest.setTruststorepass("11111111");

		// Post http request-------------
		LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("name", "demo_user"));
		params.add(new BasicNameValuePair("age", "100"));
		// With the TLS flag false, the store settings above go unused; this posts the body
		// name=demo_user&age=100 encoded as UTF-8 and prints the returned body or null.
		String data = httpRequest.Post(params);
		System.out.println(data);
	}

	/**
	 * Loads the key store (client keys, opened with storepass) and the trust store (server
	 * certificates to accept) from disk, both in the JVM's default keystore type. Any failure
	 * while opening or loading is printed and leaves the returned factory null.
	 */
	private SSLSocketFactory sslinit() {
		FileInputStream instream = null;
		FileInputStream trustStream = null;
		SSLSocketFactory sf = null;
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			KeyStore trustKeyStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			instream = new java.io.FileInputStream(new File(storepath));
			trustStream = new java.io.FileInputStream(new File(
					truststorepath));
			keyStore.load(instream, storepass.toCharArray());
			trustKeyStore.load(trustStream, truststorepass.toCharArray());
			// storepass is used both to open the key store file and to unlock the private keys
			// inside it, so the two must share that password.
			sf = new SSLSocketFactory(keyStore, storepass, trustKeyStore);// 包含证书与密码
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (instream != null) {
					instream.close();
				}
				if (trustStream != null) {
					trustStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sf;
	}

	public String Get(String params) {
		String result = null;
		HttpResponse resp = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Registering the https scheme replaces the client's default one, so only https URLs
			// use these stores; an http URL ignores them.
			if (isssl) {// is ssl http request
				SSLSocketFactory sf = sslinit();
				Scheme sch = new Scheme("https", sf, 443);
				httpClient.getConnectionManager().getSchemeRegistry()
						.register(sch);
			}
			HttpGet request = new HttpGet(url);
			resp = httpClient.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null response means setup or execute threw; the client is still shut down before null
		// is returned.
		if (resp == null) {
			httpClient.getConnectionManager().shutdown();
			return result;
		}
		HttpEntity entity = resp.getEntity();
		System.out.println(resp.getStatusLine());
		if (entity != null) {
			System.out.println("Response content length: "
					+ entity.getContentLength());
		}
		if (entity != null) {
			try {
				// Decodes the body with the charset from the response's Content-Type, falling back
				// to the library default when none is given.
				result = EntityUtils.toString(entity);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Each call owns its client, so shutting it down here releases that call's connections.
		httpClient.getConnectionManager().shutdown();
		return result;
	}

	public String Post(LinkedList<BasicNameValuePair> list) {
		String result = null;
		HttpResponse resp = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			if (isssl) {
				SSLSocketFactory sf = sslinit();
				Scheme sch = new Scheme("https", sf, 443);
				httpClient.getConnectionManager().getSchemeRegistry()
						.register(sch);
			}
			HttpPost request = new HttpPost(url);
			// Form pairs are URL-encoded in list order with the configured charset; an unsupported
			// charset name throws here and the call returns null.
			request.setEntity(new UrlEncodedFormEntity(list, encoding));
			resp = httpClient.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resp == null) {
			httpClient.getConnectionManager().shutdown();
			return result;
		}
		HttpEntity entity = resp.getEntity();
		System.out.println(resp.getStatusLine());
		if (entity != null) {
			System.out.println("Response content length: "
					+ entity.getContentLength());
		}
		if (entity != null) {
			try {
				result = EntityUtils.toString(entity);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		httpClient.getConnectionManager().shutdown();
		return result;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getStorepass() {
		return storepass;
	}

	public String getStorepath() {
		return storepath;
	}

	public String getTruststorepass() {
		return truststorepass;
	}

	public String getTruststorepath() {
		return truststorepath;
	}

	public String getUrl() {
		return url;
	}

	public boolean isIsssl() {
		return isssl;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setIsssl(boolean isssl) {
		this.isssl = isssl;
	}

	public void setStorepass(String storepass) {
		this.storepass = storepass;
	}

	public void setStorepath(String storepath) {
		this.storepath = storepath;
	}

	public void setTruststorepass(String truststorepass) {
		this.truststorepass = truststorepass;
	}

	public void setTruststorepath(String truststorepath) {
		this.truststorepath = truststorepath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
