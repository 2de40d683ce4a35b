/*
 * Base class for runnable network tasks whose subclasses call blocking helpers. The helpers fetch
 * text, download a file, or post an entity and read a JSON reply carrying a boolean "success" and
 * a "msg" text. Each helper builds its own client from createHttpClient, sets a 20000 ms connect
 * timeout and a 10000 ms read timeout, and shuts down that client's connection manager in finally,
 * so calls share no connections. Failures reach the caller as the original exception, rethrown
 * through sneakyThrow with no throws clause.
 */
package com.pelralia.bolai.engine;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.pelralia.droid.util.IoUtil;
import com.pelralia.droid.util.StringUtils;

public abstract class AbstractHttpTask implements Runnable {
	
	  /**
     * 获取HttpClient对象
     */
    public static HttpClient createHttpClient() {
        HttpClient client;

        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            // The client speaks HTTP/1.1 with UTF-8 as the default content charset. It maps http
            // to port 80 and https to 443 through a thread-safe connection manager.
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager conman = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(conman, params);
        } catch (Exception e) {
            // Any exception while building the configured client falls back to a default client,
            // so callers get a client rather than an exception.
            client = new DefaultHttpClient();
        }

        return client;
    }
	
	
	/**
     * @return 响应内容
     */
    protected String httpGetText(String url) {
        HttpClient client = createHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
        HttpGet get = new HttpGet(url);
        String text = null;
        try {
            HttpResponse response = client.execute(get);
            // Only status 200 yields a body. Any other status is logged and null is returned, as
            // it is for a 200 with an empty body.
            if (200 == response.getStatusLine().getStatusCode()) {
                text = EntityUtils.toString(response.getEntity());
                if (StringUtils.isEmpty(text)) {
                    text = null;
                }
            } else {
            	Log.e("AbstractHttpTask", "Response Status Code is not 200");
            }
        } catch (Exception ex) {
            // sneakyThrow throws ex itself, so checked exceptions such as IOException reach the
            // caller unwrapped. The throw keyword only tells the compiler that this path ends.
            throw sneakyThrow(ex);
        } finally {
            // The body has already been copied into text, so it stays usable after the manager is
            // shut down.
            client.getConnectionManager().shutdown();
        }
        return text;
    }
    
    protected void downloadFile(String url, File file) {
        HttpClient client = createHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
        HttpGet get = new HttpGet(url);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            HttpResponse response = client.execute(get);
            // Unlike httpGetText, which returns null, this method turns a non-200 status into an
            // IOException for the caller.
            if (200 != response.getStatusLine().getStatusCode()) {
                throw new IOException("Response Status Code is not 200");
            }
            HttpEntity entity = response.getEntity();
            in = entity.getContent();
            // An existing file is truncated and overwritten; a status other than 200 leaves it as
            // it was and throws.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count = 0;
            // Copies in 4096-byte chunks until read returns -1. If the copy fails midway, the
            // bytes already written stay in the file and the exception propagates.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        } finally {
            // Output is closed before input, and then the manager is shut down, whether or not the
            // copy succeeded.
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(in);
            client.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Returns true only for a status 200 reply whose non-empty JSON body has "success" true. Other
     * statuses, empty bodies and false replies return false, and the server's "msg" is logged in
     * the last case.
     */
    protected boolean postForSuccess(String url, HttpEntity entity) {
        boolean success = false;
        HttpClient client = createHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        String text = null;
        try {
            HttpResponse response = client.execute(post);
            if (200 == response.getStatusLine().getStatusCode()) {
                text = EntityUtils.toString(response.getEntity());
                if (StringUtils.isEmpty(text)) {
                    text = null;
                }
            } else {
            	Log.e("AbstractHttpTask", "Response Status Code is not 200");
            }
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        } finally {
            client.getConnectionManager().shutdown();
        }
        // The JSON is parsed after the client is shut down, since text already holds the whole
        // body. A body that is not a JSON object throws.
        if (text != null) {
            try {
                JSONObject json = new JSONObject(text);
                if (json.optBoolean("success")) {
                    success = true;
                } else {
                	Log.e("AbstractHttpTask", json.optString("msg"));
                }
            } catch (Exception ex) {
                throw sneakyThrow(ex);
            }
        }
        return success;

    }

    /**
     * @return 成功返回响应内容，失败返回错误文本，无响应内容时返回null
     */
    protected String postForResult(String url, HttpEntity entity) {
        // Returns the raw body when "success" is true and the "msg" text when it is false (an
        // empty string if absent). Returns null for a non-200 status or an empty body. The returns
        // inside try still run the finally shutdown.
        HttpClient client = createHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        String msg = null;
        try {
            HttpResponse response = client.execute(post);
            if (200 == response.getStatusLine().getStatusCode()) {
                String text = EntityUtils.toString(response.getEntity());
                if (StringUtils.isEmpty(text)) {
                    return null;
                } else {
                    JSONObject json = new JSONObject(text);
                    if (json.optBoolean("success")) {
                        return text;
                    } else {
                    	msg = json.optString("msg");
                    	Log.e("AbstractHttpTask", json.optString("msg"));
                    }
                }
            } else {
            	Log.e("AbstractHttpTask", "Response Status Code is not 200");
            }
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return msg;
    }

    /**
     * 不声明受检异常而原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so thrown is rethrown unchanged and no
        // RuntimeException is ever returned.
        throw (T) thrown;
    }

}
