/*
 * Sends form-encoded POST requests to a fixed web API base address and returns each reply body as
 * a string. The shared instance holds no connection state. Every request builds its own HTTP
 * client and shuts that client down again.
 */
package com.renbera.keys.logic;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

/**
 * Posts name-value pairs to the app's web API and returns the reply body.
 */
public class DataInterfaceManager {

	private static final String BASE_URL = "https://api.example/";

	private static DataInterfaceManager instance;

	/**
	 * The context is not used. The single instance is created on the first call and returned on
	 * every later call.
	 */
	public static DataInterfaceManager getInstance(Context context) {
		if (instance == null) {
			instance = new DataInterfaceManager();
		}
		return instance;
	}

	/**
	 * The path is appended to BASE_URL without adding a separator. The parameters are sent UTF-8
	 * encoded, and the whole reply body is decoded as UTF-8. Protocol and I/O failures reach the
	 * caller unchanged.
	 */
	public String request(String path, List<BasicNameValuePair> params) throws ClientProtocolException, IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(BASE_URL + path);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// Running in finally, this releases the client's connections whether the request
			// succeeded or threw.
			client.getConnectionManager().shutdown();
		}
	}
}
