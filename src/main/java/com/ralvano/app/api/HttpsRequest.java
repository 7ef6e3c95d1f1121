/*
 * Sends blocking HTTP requests in two ways. Apache HttpClient is used by the one-argument
 * doHttpsGet, doHttpsPostNor and getHttpPostRequestString, each of which builds and shuts down its
 * own client. Volley is used by doHttpsPost and the four-argument doHttpsGet, which put a
 * StringRequest on an application-held queue and wait on a RequestFuture. All methods return the
 * response body as a string, with an empty string when the request fails in a handled way or the
 * status check fails. Because every call blocks, callers must run them off the UI thread, where
 * Volley delivers its results.
 */
package com.ralvano.app.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.ralvano.app.myDemoApplication;
import com.ralvano.app.utils.Common;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpsRequest {

    /**
     * In milliseconds; the Apache paths use it for both the connect timeout and the socket read
     * timeout.
     */
    public static final int CONNECTION_TIMEOUT = 25000;
    /**
     * GET
     * 
     * @param serverURL
     */
    public static String doHttpsGet(String serverURL) {
    	String result ="";
    	// 设置请求参数
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT); // 连接超时时间
		HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIMEOUT); // 请求超时时间
	    
        // A new client is created per call and shut down after the request, so no connections are
        // pooled across calls.
        HttpClient hc = initHttpClient(httpParameters);
        HttpGet get = new HttpGet(serverURL);
        get.setParams(httpParameters);
        try  
        {  
            HttpResponse response = hc.execute(get); 
             if (response.getStatusLine().getStatusCode() == 200)
                {
                    result = EntityUtils.toString(response.getEntity());
                }
        }catch(Exception e){}
        hc.getConnectionManager().shutdown();
        return result;
    }
 
    /**
     * 创建一个HttpClient对象，失败时使用默认HttpClient
     * @param httpParams 客户端参数
     * @return HttpClient 客户端对象
     */
    public static HttpClient initHttpClient(HttpParams httpParams) {
            DefaultHttpClient httpClient;
        // Registers http on port 80 and https on port 443 with the default SSL socket factory
        // under a thread-safe connection manager; if any step throws, it falls back to a plain
        // DefaultHttpClient with the same params.
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // This writes HTTP/1.1 and UTF-8 into the caller's params object, so those settings
            // stay on it after the call.
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            //设置字符集
            HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
                    80));
            //设置https协议
            registry.register(new Scheme("https", sf, 443));
 
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    httpParams, registry);
            httpClient = new DefaultHttpClient(ccm, httpParams);            
        } catch (Exception e) {
            //设置网络协议
            httpClient = new DefaultHttpClient(httpParams);                        
        }
        return httpClient;
    }

    /**
     * POST1
     * 
     * @param params
     * @param serverURL
     */
    public static String doHttpsPost(final List<NameValuePair> params,
                                     String serverURL) {
        try {
        	Log.i("url", "++++++++"+serverURL);
			RequestFuture<String> future = RequestFuture.newFuture();
			// The future is both the success and the error listener, so future.get() either
			// returns the body or throws with the Volley error wrapped inside.
			StringRequest stringRequest = new StringRequest(Request.Method.POST, serverURL, future, future) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
		    		// A TreeMap orders the form fields by name, and a repeated name keeps its last
		    		// value; for example a=1 followed by a=2 sends only a=2.
		    		TreeMap<String, String> treeMap =new TreeMap<String, String>();
		    		if(params != null && params.size() > 0){
		    			for (NameValuePair item : params) {
							treeMap.put(item.getName(), item.getValue());
						}
		    			Log.i("请求参数", "++++++++"+URLEncodedUtils.format(params ,HTTP.UTF_8));
		    		}
					return treeMap;
				}
			};
			// The queue is chosen by which known base URL the address contains, checked in this
			// order, so a URL matching URL_HTTPS_OLD goes to mRequestQueue even if it also matches
			// a later one.
			if(serverURL.indexOf(Common.URL_HTTPS_OLD) > -1){				
				myDemoApplication.getInstance().mRequestQueue.add(stringRequest);
			}else if(serverURL.indexOf(Common.URL_HTTPS_51) > -1){
				myDemoApplication.getInstance().mRequestQueue1.add(stringRequest);				
			}else if(serverURL.indexOf(Common.URL_HTTP_ETC) > -1){
				myDemoApplication.getInstance().mRequestQueue1.add(stringRequest);				
			}
			// 30-second timeout, zero retries, backoff multiplier 1.0.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,1.0f));
			String result = future.get();
			return result;
        } catch (Exception e) {
        	// Logs "true" only when the message reports that the hostname has no address, and
        	// "false" otherwise.
        	Log.e("err4444",e.getMessage() != null && e.getMessage().indexOf("No address associated with hostname") != -1?"true":"false");
        }
        return "";

    }
    public static String doHttpsGet(String serverURL, final String appCode,
                                    String path, String queryStr) {
    	String result ="";
    	try {
			RequestFuture<String> future = RequestFuture.newFuture();
			RequestQueue mRequestQueue = myDemoApplication.getInstance().getRequestQueue();
			// The URL is plain concatenation, so queryStr must already include its "?" and any
			// encoding; for example, path "/q" and queryStr "?id=5" append "/q?id=5" to serverURL.
			StringRequest stringRequest = new StringRequest(Request.Method.GET, serverURL+path+queryStr, future, future) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					// appCode is sent unchanged as the Authorization header.
					headers.put("Authorization", appCode);
					return headers;
				}
			};
			mRequestQueue.add(stringRequest);
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,1.0f));
			result = future.get();
			return result;
		} catch (Exception e) {
			Log.e("err", String.valueOf(e.getMessage()));
		}
    	return result;
    }
	public static String doHttpsPostNor(String params, String serverURL) {
    	String result ="";
    	// 设置请求参数
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT); // 连接超时时间
		HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIMEOUT); // 请求超时时间
	    
        HttpClient hc = initHttpClient(httpParameters);
        HttpPost post = new HttpPost(serverURL);
        try {
        	// With null params the POST is sent with no body and no Content-Type header.
        	if(params != null){
	        	Log.i("pos_url", serverURL);
	        	Log.i("请求参数", params);
	            StringEntity entity = new StringEntity(params, HTTP.UTF_8);
	            // The body is declared as JSON, so params is expected to be a JSON string.
	            post.addHeader("Content-Type", "application/json");
	            post.setEntity(entity);
        	}
			post.setParams(httpParameters);
			HttpResponse response = null;
			try {
				 response = hc.execute(post);
			} catch (UnknownHostException e) {
			} catch (SocketException e) {
			}
           
			 if (response.getStatusLine().getStatusCode() == 200){
				 result = EntityUtils.toString(response.getEntity());
				 Log.v("param1", "https-->"+result);
			 }

        } catch (Exception e) {
			 Log.v("param1", "https--error->" + e.getMessage());
	    }
        // Reached after both success and handled failure, because the outer catch covers every
        // Exception.
        hc.getConnectionManager().shutdown();
        return result;
    }

	public static String  getHttpPostRequestString(String params , String uri){
		String strResult = "";
		// Unlike the other Apache methods, this one uses a bare DefaultHttpClient with 30-second
		// timeouts instead of initHttpClient.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost;
		try {
			//设置连接超时和 Socket 超时 
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000); 
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000); 
			httpPost = new HttpPost(uri);
			Log.v("JsonParam", "url->"+uri);
			Log.v("JsonParam", "param->"+params);
			// The body, typed "application/text; charset=UTF-8", is attached only when params is
			// non-empty.
			if(params!=null&&params.length()>0){
							
				StringEntity entity = new StringEntity(params, HTTP.UTF_8);
				entity.setContentType("application/text; charset=UTF-8");
				httpPost.setEntity(entity);
				
			}

			HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.v("param", "code->"+httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				if(httpResponse.getEntity()==null){
					Log.v("param", "null");
				}else{
					Log.v("param", "not null");
					try {
						 // This logs the entity object, not its content; the content is read only
						 // once below because EntityUtils consumes it.
						 Log.v("param", httpResponse.getEntity().toString());
						strResult = EntityUtils.toString(httpResponse.getEntity());

						 Log.v("param", ""+strResult);
					 	}catch (Exception e) {
					 		Log.v("param", ""+e.getMessage());
					 	}
				}

			}
		}
		catch (IOException e) {
			Log.v("param", "error->"+e.getMessage());
			e.printStackTrace();
		}
		finally {
			// The finally block shuts the client down even when an IOException has been logged.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}
	
}
