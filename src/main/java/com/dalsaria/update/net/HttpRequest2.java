/*
 * Runs HTTP GET and POST requests, each on its own new thread, so callers return at once. get
 * builds a query from the parameter map, reads a 200 response as one string and passes it to the
 * parser. It then reports through the callback on that background thread. A failure against one
 * known host is retried once on a mirror, and the mirror's callbacks then stand in for the first
 * request. post sends the map as a form body and only logs the response.
 */
package com.dalsaria.update.net;

import com.dalsaria.update.parser.ResponseParser;
import com.dalsaria.update.util.UpdateLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpRequest2 {

	/**
	 * Every method runs on the request thread, not the caller's; onSuccess receives whatever the
	 * parser returned.
	 */
	public interface HttpCallback {
		<T> void onSuccess(T success);

		void onCodeError(String errorInfo);

		void onException(String exception);

		void onResponse(String response);
	}

	// Retries the request once against the mirror host when the primary host fails, and says
	// whether it did
	private static boolean fallbackRequest(String url, final Map<String, String> params, final HttpCallback httpCallback, final ResponseParser responseParser) {
		try {
			// A malformed URL makes URI.create throw; that is caught below and reported as no
			// fallback.
			URI uri = URI.create(url);
			String host = uri.getHost();
			if ("update.host.example".equals(host)) {
				// Keeps scheme and path but drops port and query, which get appends again from
				// params; the mirror host does not match, so a failing mirror request ends the
				// chain after one retry.
				String mirrorUrl = uri.getScheme() + "://update.mirror.example" + uri.getPath();
				get(mirrorUrl, params, httpCallback, responseParser);
				// True once the mirror request thread has started, not once it has succeeded.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void get(final String url, final Map<String, String> params, final HttpCallback httpCallback, final ResponseParser responseParser) {
		new Thread(new Runnable() {
			public void run() {
				BufferedReader in = null;
				String result = "";
				boolean answered = false;
				try {
					java.util.Map.Entry entry;
					String query = "?";
					String separator = "";
					// The loop update sets the separator after the first entry, so {a=1, b=2}
					// gives "?a=1&b=2" and an empty map leaves just "?"; order follows the map's
					// iteration.
					for (Iterator it = params.entrySet().iterator(); it.hasNext(); separator = "&") {
						entry = (java.util.Map.Entry) it.next();
						query = query + separator + entry.getKey() + "=" + entry.getValue();
					}
					String urlToGet = url + query;
					UpdateLogger.debug(urlToGet);
					HttpURLConnection connection = (HttpURLConnection) new URL(urlToGet).openConnection();
					connection.setRequestProperty("accept", "*/*");
					connection.setRequestProperty("connection", "Keep-Alive");
					connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
					// 20 second limits for connecting and for each read.
					connection.setConnectTimeout(20000);
					connection.setReadTimeout(20000);
					connection.connect();
					// Only status 200 counts as success; any other code, other 2xx included, goes
					// to the mirror or to onCodeError.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						answered = true;
						in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						while (true) {
							String line = in.readLine();
							if (line == null) {
								break;
							}
							// Lines are joined without their line breaks, so the parser sees a
							// single line.
							result = result + line;
						}
						if (httpCallback != null) {
							// When a callback is given, responseParser must be non-null.
							httpCallback.onSuccess(responseParser.parse(result));
						}
					} else {
						// The mirror's callbacks answer in this request's place, so this error is
						// reported only when there is no mirror to ask.
						if (fallbackRequest(url, params, httpCallback, responseParser)) {
							return;
						}
						if (httpCallback != null) {
							httpCallback.onCodeError("ResponseCode:" + connection.getResponseCode());
						}
					}
					if (httpCallback != null) {
						// onResponse fires after both success and a code error that no mirror
						// answers. On a code error, result is empty.
						httpCallback.onResponse(result);
					}
					// The reader exists only after a 200; the thread ends here either way.
					if (in != null) {
						try {
							in.close();
							return;
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
					}
				} catch (Exception ex) {
					// Only a request that got no answer goes to the mirror, whose callbacks then
					// answer in its place; an exception after a 200 (parser or callback) is reported.
					if (!answered && fallbackRequest(url, params, httpCallback, responseParser)) {
						return;
					}
					ex.printStackTrace();
					if (httpCallback != null) {
						httpCallback.onException(ex.toString());
					}
					if (in != null) {
						try {
							in.close();
							return;
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
					}
				} catch (Throwable th) {
					// Any other Throwable closes the reader and is rethrown, ending the thread
					// with it.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					throw th;
				}
			}
		}).start();
	}

	/**
	 * No callback: the response is only logged, and failures are logged and swallowed.
	 */
	public static void post(final String url, final Map<String, Object> requestMap) {
		new Thread(new Runnable() {
			public void run() {
				OutputStream os = null;
				InputStream is = null;
				try {
					java.util.Map.Entry entry;
					String body = "";
					String separator = "";
					Iterator iter = requestMap.entrySet().iterator();
					while (iter.hasNext()) {
						entry = (java.util.Map.Entry) iter.next();
						// Joined the same way as in get, but without the leading question mark.
						body = body + separator + entry.getKey() + "=" + entry.getValue();
						separator = "&";
					}
					UpdateLogger.debug("上传链接:" + url + "?" + body);
					HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
					urlConn.setRequestMethod("POST");
					urlConn.setDoOutput(true);
					urlConn.setDoInput(true);
					urlConn.setConnectTimeout(20000);
					os = urlConn.getOutputStream();
					// getBytes uses the platform default charset, while the reply is decoded as
					// UTF-8 below.
					os.write(body.getBytes());
					os.flush();
					is = urlConn.getInputStream();
					InputStreamReader reader = new InputStreamReader(is, "UTF-8");
					StringWriter sw = new StringWriter();
					char[] chars = new char[1024];
					while (true) {
						int num = reader.read(chars);
						// read returns -1 at end of stream, which ends the loop.
						if (num <= 0) {
							break;
						}
						sw.write(chars, 0, num);
						// Pauses 10 ms after each chunk of up to 1024 chars.
						Thread.sleep(10);
					}
					UpdateLogger.info("result:" + sw.getBuffer().toString());
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					UpdateLogger.info(ex.getMessage());
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Throwable th) {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					throw th;
				}
			}
		}).start();
	}

}
