/*
 * Sends HTTP requests through the Apache client and unpacks the server's JSON replies. Every
 * request method first checks network availability, bumps the shared request_num counter, builds a
 * fresh DefaultHttpClient, executes, throws ServerErrorException on any status other than 200 and
 * returns the body decoded as UTF-8. GET and video/image uploads send url.getURL(), while form
 * POST sends url.getBaseURL() with url.getParams() as the body. The parsing helpers then expect an
 * envelope object with "code", "data" and "msg", where code 200 means success, so a typical path
 * is doGet or doPost followed by getData or getString.
 */
package com.solvizo.jml.data.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.solvizo.jml.common.exception.NotConnectionException;
import com.solvizo.jml.common.exception.ServerErrorException;
import com.solvizo.jml.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseHttpClient {
	/**
	 * Used here only for the network-availability check before each request.
	 */
	protected Context mContext;

	public BaseHttpClient(Context context) {
		mContext = context;
	}

    /**
     * Applies the 15-second REQUEST_TIMEOUT and REQUEST_RETRY defaults.
     */
    public String doGet(URLGenerator url) throws Exception {
        return doGet(url, REQUEST_TIMEOUT, REQUEST_RETRY);
    }

    protected String doPost(URLGenerator url) throws Exception {
        return doPost(url, REQUEST_TIMEOUT, REQUEST_RETRY);
    }

	/**
	 * The counter is incremented before the connectivity check, so it also counts requests that
	 * fail offline with NotConnectionException; timeOut is in milliseconds and is used for both
	 * the connect and socket timeouts.
	 */
	protected String doGet(URLGenerator url, int timeOut, int retry)
			throws Exception {
		request_num.incrementAndGet();
		String content = null;
		HttpResponse response = null;
		try {
			if (!Utils.isNetworkAvailable(mContext)) {
				throw new NotConnectionException();
			}
			// create HttpGet
			HttpGet get = new HttpGet(url.getURL());
			// add timeout
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout",
					timeOut);
			client.getParams().setParameter("http.socket.timeout",
					timeOut);
			response = client.execute(get);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// set entity to string
		if (!Utils.isNull(response)) {
			int code = response.getStatusLine().getStatusCode();
			// Any other status, including other 2xx codes, becomes ServerErrorException with the
			// numeric code in its message.
			if (code != HttpStatus.SC_OK) {
				throw new ServerErrorException("http status:" + code);
			}
			content = EntityUtils.toString(response.getEntity(), "utf-8");
		}
		return content;
	}

	/**
	 * Unlike doGet, the timeouts here are set on the request rather than on the client, and the
	 * parameters travel as a UTF-8 form body instead of in the URL.
	 */
	protected String doPost(URLGenerator url, int timeOut, int retry)
			throws Exception {
		request_num.incrementAndGet();
		String content = null;
		HttpResponse response = null;

		try {
			if (!Utils.isNetworkAvailable(mContext)) {
				throw new NotConnectionException();
			}
			// create HttpPost
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			HttpPost post = new HttpPost(url.getBaseURL());
			// add timeout
			post.getParams().setParameter("http.connection.timeout",
					timeOut);
			post.getParams().setParameter("http.socket.timeout", timeOut);
			// add post params
			Map<String, String> linkedHashMap = url.getParams();
			Iterator<Map.Entry<String, String>> itertor = linkedHashMap
					.entrySet().iterator();
			while (itertor.hasNext()) {
				Map.Entry<String, String> elem = itertor.next();
				// Null map entries are skipped so they never reach the form encoder.
				if (elem != null) {
					params.add(new BasicNameValuePair(elem.getKey(), elem.getValue()));
				}
			}
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// execute
			HttpClient client = new DefaultHttpClient();
			response = client.execute(post);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		if (!Utils.isNull(response)) {
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				throw new ServerErrorException("http status:" + code);
			}
			content = EntityUtils.toString(response.getEntity(), "utf-8");
		}
		return content;
	}

	/**
	 * The content must parse to a JSON object, or the cast fails. With code 200 it returns "data"
	 * as parsed, so {"code":200,"data":[1]} yields a JSONArray; with any other code, "msg" becomes
	 * the ServerErrorException message.
	 */
	protected Object getData(String content) throws Exception {
		try {
			JSONObject json = (JSONObject) new JSONTokener(content)
					.nextValue();
			if (json.getInt("code") == 200) {
				return json.get("data");
			} else {
				throw new ServerErrorException((String) json.get("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Any parse failure, including a reply that is not a JSON object, is reported as
	 * ServerErrorException carrying the raw content as its message.
	 */
	protected int getCode(String content) throws Exception {
		try {
			JSONObject json = (JSONObject) new JSONTokener(content)
					.nextValue();
			return json.getInt("code");
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServerErrorException(content);
		}
	}

	public boolean validateMessage(String result) {

		// The empty test is not trimmed, so a whitespace-only string counts as valid, while "{}",
		// "[]" and the not-found text are matched after trimming.
		if (result == null || "".equals(result) || result.trim().equals("{}")
				|| result.trim().equals("[]")
				|| result.trim().equals("找不到相关数据")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns null rather than an empty array when the JSON array has no elements, so callers must
	 * check for null; a missing or non-array key throws from getJSONArray.
	 */
	public static String[] parseStringArray(JSONObject jsonobject, String key)
			throws Exception {
		String dest[] = null;
		JSONArray langArry = jsonobject.getJSONArray(key);
		if (langArry != null && langArry.length() > 0) {
			dest = new String[langArry.length()];
			for (int i = 0; i < langArry.length(); i++) {
				dest[i] = langArry.getString(i);

			}
		}
		return dest;
	}

	/**
	 * A missing key is logged and yields null, and a value that reads as the text "null" is also
	 * turned into null, so callers see one null for both cases.
	 */
	protected String getString(JSONObject json, String key) {
		String value = null;
		try {
			value = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("null".equals(value))
			value = null;
		return value;
	}

	/**
	 * Same envelope rules as getData, but the data is coerced to text, so an object or array
	 * payload comes back as its JSON string.
	 */
	protected String getString(String content) throws Exception {
		try {
			JSONObject json = (JSONObject) new JSONTokener(content)
					.nextValue();
			if (json.getInt("code") == 200) {
				return json.getString("data");
			} else {
				throw new ServerErrorException(json.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * The data value is turned into text and parsed again, so it must be a JSON object or the cast
	 * fails; the named field is then read from it, and a missing field throws.
	 */
	protected String getString(String content, String key) throws Exception {
		try {
			JSONObject json = (JSONObject) new JSONTokener(content)
					.nextValue();
			if (json.getInt("code") == 200) {
				String data = json.getString("data");
				JSONObject dataJson = (JSONObject) new JSONTokener(data)
						.nextValue();
				return dataJson.getString(key);
			} else {
				throw new ServerErrorException(json.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * 5 × 60 × 1000 = 300000 ms, used for both connect and socket timeouts on uploads.
	 */
	public static final int UPLOAD_TIMEOUT = 5 * 60 * 1000; // 5分钟后超时

	/**
	 * Builds a multipart body with a "VIDEO" part, read from the file at videoPath and named by
	 * that path, plus an "IMAGE" part holding bmp as a quality-100 JPEG named by the current time
	 * in milliseconds. bmp must be non-null; the upload timeout is set on both request and client.
	 */
	protected String updateVideo(URLGenerator url, String videoPath, Bitmap bmp)
			throws Exception {
		request_num.incrementAndGet();
		String content = null;
		HttpResponse response = null;
		try {
			if (!Utils.isNetworkAvailable(mContext)) {
				throw new NotConnectionException();
			}
			// create HttpPost
			HttpPost post = new HttpPost(url.getURL());

			MultipartEntityBuilder entity = MultipartEntityBuilder.create();
			// add timeout
			post.getParams().setParameter("http.connection.timeout",
					UPLOAD_TIMEOUT);
			post.getParams().setParameter("http.socket.timeout",
					UPLOAD_TIMEOUT);

			File videoFile = new File(videoPath);
			entity.addBinaryBody("VIDEO", videoFile, ContentType.create("video/mpeg4"), videoPath);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			entity.addBinaryBody("IMAGE", baos.toByteArray(), ContentType.create("image/jpeg"), new Date().getTime() + ".jpg");

			post.setEntity(entity.build());

			// execute
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout",
					UPLOAD_TIMEOUT);
			client.getParams().setParameter("http.socket.timeout",
					UPLOAD_TIMEOUT);
			response = client.execute(post);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		if (!Utils.isNull(response)) {

			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				throw new ServerErrorException("http status:" + code);
			}
			content = EntityUtils.toString(response.getEntity(), "utf-8");
		}
		return content;
	}

	/**
	 * Each path is scaled to a 512×512 thumbnail by Utils, JPEG-encoded at quality 100 and added
	 * as another "IMAGE" part named by its path; an empty list sends a multipart body with no
	 * parts.
	 */
	protected String updateImage(URLGenerator url, ArrayList<String> fileList)
			throws Exception {
		request_num.incrementAndGet();
		String content = null;
		HttpResponse response = null;
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		try {
			if (!Utils.isNetworkAvailable(mContext)) {
				throw new NotConnectionException();
			}
			// create HttpPost
			HttpPost post = new HttpPost(url.getURL());
			MultipartEntityBuilder entity = MultipartEntityBuilder.create();
			// add timeout
			post.getParams().setParameter("http.connection.timeout",
					UPLOAD_TIMEOUT);
			post.getParams().setParameter("http.socket.timeout",
					UPLOAD_TIMEOUT);
			for (int i = 0; i < fileList.size(); i++) {
				Bitmap bmp = Utils.getImageThumbnailForUpload(
						fileList.get(i), 512, 512);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				entity.addBinaryBody("IMAGE", baos.toByteArray(), ContentType.create("image/jpeg"), fileList.get(i));
				// Recycling frees each bitmap as soon as its bytes are copied, so only one decoded
				// image is held at a time.
				bmp.recycle();
			}

			post.setEntity(entity.build());

			// execute
			HttpClient client = new DefaultHttpClient();
			response = client.execute(post);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		if (!Utils.isNull(response)) {
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				throw new ServerErrorException("http status:" + code);
			}
			content = EntityUtils.toString(response.getEntity(), "utf-8");
		}
		return content;
	}

	/**
	 * 1000 × 15 = 15000 ms, the default for doGet and doPost.
	 */
	public static final int REQUEST_TIMEOUT = 1000 * 15; // 15秒后超时
	public static final int REQUEST_RETRY = 0; // retry 0 time
	/**
	 * Static and atomic, so one count is shared by every instance and thread; it is only ever
	 * incremented, once per request attempt.
	 */
	public static AtomicInteger request_num = new AtomicInteger();
	private static final String CONTENT_TYPE = "multipart/form-data";

}
