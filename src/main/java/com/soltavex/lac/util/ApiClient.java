/*
 * Sends JSON requests to a configured web service through Apache HttpClient and reduces each reply
 * to a two-entry map. It also answers Android connectivity questions. Every request method takes
 * the shared pooled client from getHttpClient, then builds a URL from a base field plus the
 * caller's key, optionally filled in by MessageFormat. It adds a JSON content-type header and the
 * caller's appkey under ResponseKeys.keyHeader, executes the request and passes the response to
 * parseResponse. A null result means execution threw, while a map holding null values means a
 * non-200 status or an unreadable body. The base URLs are read once from ConfigReader when the
 * class loads.
 */
package com.soltavex.lac.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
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
import org.json.JSONObject;

public class ApiClient {

	/**
	 * Built on first use by getHttpClient and then shared by every request method and thread, so
	 * it is read only through getHttpClient.
	 */
	private static HttpClient httpClient;
	public static String domain = ConfigReader.getProperty("plat.domain");
	public static String downloadDomain = ConfigReader
			.getProperty("plat.downloadversion.domain");
	public static String clientSource = ConfigReader
			.getProperty("android.client.source");
	public static String packageName = ConfigReader
			.getProperty("android.app.packagename");
	/**
	 * The key is appended with no separator, so keys for get, delete, post and put must begin with
	 * a slash; for example, key "/user" gives domain + "/service/user".
	 */
	public static String serviceUrl = domain + "/service";

	private static String CONTENT_TYPE_HEADER = "content-type";
	private static String JSON_CONTENT_TYPE = "application/json";

	public static String governmentWebsiteUrl = ConfigReader
			.getProperty("android.app.government.website.url");
	public static String faqWebsiteUrl = ConfigReader
			.getProperty("android.app.faq.website.url");

	/**
	 * Issues a GET. Non-null args fill the {0}, {1}... placeholders in the key, while null args
	 * send the key exactly as written, skipping MessageFormat's handling of quotes and braces.
	 */
	public static Map<String, Object> get(String appkey, String key,
			Object[] args) {
		HttpClient client = getHttpClient();
		Map<String, Object> map = null;
		if (args == null) {
			HttpGet get = new HttpGet(serviceUrl + key);
			try {
				get.addHeader(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
				get.addHeader(ResponseKeys.keyHeader, appkey);
				HttpResponse response = client.execute(get);
				map = parseResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether the call succeeded or threw, pruning pooled connections whose
				// keep-alive has lapsed so the shared pool does not hold them open.
				client.getConnectionManager().closeExpiredConnections();
			}
		} else {
			// MessageFormat treats single quotes as escapes and formats numbers by locale. For
			// example, key "/user/{0}" with args {1234} yields "/user/1,234" in an English locale,
			// so numbers meant for a URL should be passed as strings.
			HttpGet get = new HttpGet(MessageFormat.format(serviceUrl + key,
					args));
			try {
				get.addHeader(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
				get.addHeader(ResponseKeys.keyHeader, appkey);
				HttpResponse response = client.execute(get);
				map = parseResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().closeExpiredConnections();
			}
		}
		return map;
	}

	/**
	 * Same flow as get, but against downloadDomain, which this method joins to the key with
	 * "/service/", so here the key should not start with a slash.
	 */
	public static Map<String, Object> getFromDownloadDomain(String appkey,
			String key, Object[] args) {
		HttpClient client = getHttpClient();
		Map<String, Object> map = null;
		if (args == null) {
			HttpGet get = new HttpGet(downloadDomain + "/service/" + key);
			try {
				get.addHeader(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
				get.addHeader(ResponseKeys.keyHeader, appkey);
				HttpResponse response = client.execute(get);
				map = parseResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().closeExpiredConnections();
			}
		} else {
			HttpGet get = new HttpGet(MessageFormat.format(downloadDomain
					+ "/service/" + key, args));
			try {
				get.addHeader(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
				get.addHeader(ResponseKeys.keyHeader, appkey);
				HttpResponse response = client.execute(get);
				map = parseResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().closeExpiredConnections();
			}
		}
		return map;
	}

	/**
	 * Issues a DELETE. Unlike get, there is no null-args branch, so the key always passes through
	 * MessageFormat.
	 */
	public static Map<String, Object> delete(String appkey, String key,
			Object[] args) {
		HttpClient client = getHttpClient();
		Map<String, Object> map = null;
		HttpDelete delete = new HttpDelete(MessageFormat.format(serviceUrl
				+ key, args));
		try {
			delete.addHeader(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
			delete.addHeader(ResponseKeys.keyHeader, appkey);
			HttpResponse response = client.execute(delete);
			map = parseResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().closeExpiredConnections();
		}
		return map;
	}

	/**
	 * Serializes json with a new Gson instance and POSTs it as a UTF-8 body; postString is the
	 * variant for a body that is already JSON text.
	 */
	public static Map<String, Object> postJson(String appkey, String key,
			Object json, Object[] args) {
		HttpClient client = getHttpClient();
		Map<String, Object> map = null;
		HttpPost post = new HttpPost(MessageFormat.format(serviceUrl + key,
				args));
		try {
			post.addHeader(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
			post.addHeader(ResponseKeys.keyHeader, appkey);
			StringEntity entity = new StringEntity(new Gson().toJson(json),
					HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			map = parseResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().closeExpiredConnections();
		}
		return map;
	}

	/**
	 * POSTs json unchanged as UTF-8, with no check that it is valid JSON.
	 */
	public static Map<String, Object> postString(String appkey, String key,
			String json, Object[] args) {
		HttpClient client = getHttpClient();
		Map<String, Object> map = null;
		HttpPost post = new HttpPost(MessageFormat.format(serviceUrl + key,
				args));
		try {
			post.addHeader(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
			post.addHeader(ResponseKeys.keyHeader, appkey);
			StringEntity entity = new StringEntity(json, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			map = parseResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().closeExpiredConnections();
		}
		return map;
	}

	/**
	 * PUT counterpart of postString: the string body is sent unchanged.
	 */
	public static Map<String, Object> putString(String appkey, String key,
			String json, Object[] args) {
		HttpClient client = getHttpClient();
		Map<String, Object> map = null;
		HttpPut put = new HttpPut(MessageFormat.format(serviceUrl + key, args));
		try {
			put.addHeader(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
			put.addHeader(ResponseKeys.keyHeader, appkey);
			StringEntity entity = new StringEntity(json, HTTP.UTF_8);
			put.setEntity(entity);
			HttpResponse response = client.execute(put);
			map = parseResponse(response);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().closeExpiredConnections();
		}
		return map;
	}

	/**
	 * PUT counterpart of postJson: the object is serialized with Gson before sending.
	 */
	public static Map<String, Object> putJson(String appkey, String key,
			Object json, Object[] args) {
		HttpClient client = getHttpClient();
		Map<String, Object> map = null;
		HttpPut put = new HttpPut(MessageFormat.format(serviceUrl + key, args));
		try {
			put.addHeader(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
			put.addHeader(ResponseKeys.keyHeader, appkey);
			StringEntity entity = new StringEntity(new Gson().toJson(json),
					HTTP.UTF_8);
			put.setEntity(entity);
			HttpResponse response = client.execute(put);
			map = parseResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().closeExpiredConnections();
		}
		return map;
	}

	/**
	 * Synchronized on the class, so replies arriving on several threads are parsed one at a time.
	 */
	private synchronized static Map<String, Object> parseResponse(
			HttpResponse response) {
		Map<String, Object> map = new HashMap<>();
		// Both keys are seeded first, so callers can always look them up; they stay null unless a
		// 200 reply parses.
		map.put(ResponseKeys.statusHeader, null);
		map.put(ResponseKeys.bodyHeader, null);
		try {
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				String result = StringHelper.readStream(response.getEntity()
						.getContent());
				JSONObject json = new JSONObject(result);
				// status keeps whatever JSON type arrives. If "data" is missing, getString throws
				// after status is stored, so {"status":0} yields status 0 and a null body.
				map.put(ResponseKeys.statusHeader, json.get("status"));
				map.put(ResponseKeys.bodyHeader, json.getString("data"));
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (Exception e) {
			// Read or parse failures are logged, and the partly filled map is still returned.
			Log.e("HttpUtil", e.getMessage());
		}
		return map;
	}

	/**
	 * Synchronized so that concurrent first calls build only one client.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83)"
									+ " AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			// The pool allows 100 connections in all and 50 per route through
			// MaxConnectionsPerRoute; a request waits at most 2000 ms for a free pooled
			// connection.
			ConnManagerParams.setMaxTotalConnections(params, 100);
			ConnManagerParams.setMaxConnectionsPerRoute(params,
					new MaxConnectionsPerRoute());
			ConnManagerParams.setTimeout(params, 2000);
			// Connecting and each socket read time out after 8000 ms. The resulting exception is
			// caught in the request methods, which then return null.
			HttpConnectionParams.setConnectionTimeout(params, 8000);
			HttpConnectionParams.setSoTimeout(params, 8000);
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			// The thread-safe manager lets the single client serve requests from several threads
			// at once.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			httpClient = new DefaultHttpClient(conMgr, params);
		}
		return httpClient;
	}

	/**
	 * Shows an alert with a fixed title and one positive button that only dismisses it. As with
	 * any Android dialog, the context must be able to host a window and the call belongs on the UI
	 * thread.
	 */
	public static void showDialog(final Context context, CharSequence message) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DismissOnClickListener()).show();
	}

	/**
	 * Returns true only when an active network exists and reports connected; a null manager or any
	 * exception gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr == null) {
				return false;
			} else {
				NetworkInfo ni = mgr.getActiveNetworkInfo();
				if (ni != null && ni.isConnected()) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			Log.i("tag", "HttpTools   checkNet  exception--->>");
		}
		return false;

	}

	/**
	 * Compares the active network's state to CONNECTED; a null context or no active network gives
	 * false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				return activeNetInfo.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return false;
	}

	/**
	 * Checks the Wi-Fi network's own state, whether or not it is the active network.
	 */
	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (activeNetInfo != null) {
				return activeNetInfo.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return false;
	}

	/**
	 * Same check as isWifiConnected, applied to the mobile data network.
	 */
	public static boolean isMobileConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (activeNetInfo != null) {
				return activeNetInfo.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return false;
	}
}
