/*
 * Posts a request's JSON body over HTTP to the address in the jfsc.server system property, or a
 * built-in default, and reports the outcome back to the Req. A 200 reply body goes to Req.end for
 * parsing. Any other status, or any exception, sets the request's Status and Error and calls
 * ErrorBack on its UI. A new client is built for each call, but all clients share one lazily
 * created thread-safe connection manager, so pooled connections are reused across requests.
 */
package jfsc.shouzhuo.jfscsh.connect;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	private static ClientConnectionManager connectionManager = null;

	/**
	 * Blocks on network I/O, which is why Req.start calls it from a new background thread.
	 */
	public static void sendPostBody(final Context context, final Req req) {
		HttpClient client = getHttpConnectionManager();
		StringEntity ety = null;
		try {
			String urlN = System.getProperty("jfsc.server", "https://203.0.113.10/jfsc/action");
			HttpPost httpRequest = new HttpPost(urlN);
			if (req.obj.toString() != null
					&& req.obj.toString().length() > 0) {
				ety = new StringEntity(req.obj.toString(), HTTP.UTF_8);
				ety.setContentType("application/json");
				ety.setContentEncoding("UTF-8");
				httpRequest.setEntity(ety);
			}

			HttpResponse response = client.execute(httpRequest);
			// On a non-200 reply the body is drained so the pooled connection can be reused, and
			// the status code, such as "404", becomes req.Status.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String back = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				req.end(back);
			} else {
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				error(req, "" + response.getStatusLine().getStatusCode());
			}
			ety.consumeContent();

		} catch (Exception e) {
			e.printStackTrace();
			// Status "-1" marks failures that produced no HTTP status, such as a timeout or a body
			// that could not be read.
			error(req, "-1");
		}
	}

	/**
	 * Error gets the same fixed network-failure text whatever the status, so a caller that needs
	 * the cause must read Status.
	 */
	private static void error(Req req, String status) {
		req.Status = status;
		req.Error = "网络连接失败";
		req.context.ErrorBack(req);
	}

	public static HttpClient getHttpConnectionManager() {
		final int connectionTimeout = 30000;// android连接服务器超时时间
		final int maxTotalConnections = 1000;// 最大连接数
		final int soketTimeout = 30000;// 服务器端请求超时时间

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		ConnManagerParams.setMaxTotalConnections(params, maxTotalConnections);
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, soketTimeout);

		// The manager is built once and kept in the static field, so the connection limit in
		// params takes effect only on this first call; later calls apply their params only to the
		// new DefaultHttpClient.
		if (connectionManager == null) {
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			connectionManager = new ThreadSafeClientConnManager(params, schReg);
		}
		// Before each new client is handed out, pooled connections whose keep-alive has run out
		// are dropped.
		connectionManager.closeExpiredConnections();
		return new DefaultHttpClient(connectionManager, params);
	}
}
