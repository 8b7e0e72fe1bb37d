/*
 * Sends POST requests through the application's shared Volley queue and reports each outcome to
 * the caller's Handler as a Message. The Message's what is a status code and its obj is a
 * ResponseParser, or "" on failure. Callers construct it with a context, handler, URL and
 * parameter map, then call getRequestToArray. The same instance can also bind network images to a
 * NetworkImageView through an ImageLoader.
 */
package com.galbemex.syoa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.constants.NetConfig;
import com.galbemex.syoa.entity.UserInfoSF;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpClient {
	private static final String TAG = "HttpClient";
	private Context context;
	private Handler handler;
	private String requestUrl;
	private Map paramMap;
	private RequestQueue mQueue;
	/**
	 * Replaced by handler.obtainMessage() on each getRequestToArray call; the response callbacks
	 * fill and send whatever this field holds when they fire.
	 */
	private Message msg = new Message();
	private ImageLoader imageLoader;
	/**
	 * Reused buffer: getParams clears it and appends every parameter value in map iteration order,
	 * used only for logging.
	 */
	private StringBuilder sb = new StringBuilder();
	private UserInfoSF userInfoSF = null;

	/**
	 * @param handler
	 * @param requestUrl
	 *            请求的域名和方法名
	 * @param paramMap
	 *            请求参数的map
	 */
	public HttpClient(Context context, Handler handler, String requestUrl,
			Map paramMap) {
		this.context = context;
		this.handler = handler;
		this.requestUrl = requestUrl;
		this.paramMap = paramMap;
		// 获取RequestQueue
		mQueue = getRequestQueue();
		// The cache keeps nothing: getBitmap always returns null and putBitmap discards, so
		// ImageLoader queues a request for every image load.
		imageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return null;
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
			}
		});
		userInfoSF = new UserInfoSF(context);
	}

	private RequestQueue getRequestQueue() {
		// Uses the queue owned by MyApplication, so all instances share one queue.
		mQueue = MyApplication.getInstance().getRequestQueue();
		return mQueue;
	}

	/**
	 * 发送json数据
	 */
	public void getRequestToArray() {
		ConnectivityManager cm = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		msg = handler.obtainMessage();
		Log.d("liuy", "getRequestToArray: "+cm);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Without an active, available network no request is queued, and the handler gets
		// NO_CONNECT (-3) as both what and obj.
		if (info != null && info.isAvailable()) {
			SZStringRequest stringRequest = new SZStringRequest(
					Request.Method.POST, requestUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("liuy","onResponse: "+ response);
							try {
								ResponseParser parse = new ResponseParser(
										response);
								int state = parse.getState();
								// Known states pass through unchanged and any other value becomes
								// FAILED (0); e.g. STATE 2 gives what 2, while STATE 3 or a
								// missing STATE (read as ERROR, -2) gives what 0.
								if (ResponseParam.StateValue.SUCCESS == (state)) {
									msg.what = ResponseParam.StateValue.SUCCESS;
								} else if (ResponseParam.StateValue.NO_DATA == (state)) {
									msg.what = ResponseParam.StateValue.NO_DATA;
								} else if (ResponseParam.StateValue.VERSIONERROR == (state)) {
									msg.what = ResponseParam.StateValue.VERSIONERROR;
								} else {
									msg.what = ResponseParam.StateValue.FAILED;
								}
								// The parser is handed over so the handler can read fields without
								// parsing the text again.
								msg.obj = parse;
								handler.sendMessage(msg);
							} catch (Exception e) {
								// Malformed JSON and network errors both give what 0, the same
								// value as FAILED, so handlers tell them apart by obj being ""
								// instead of a ResponseParser.
								msg.what = 0;// 请求失败
								msg.obj = "";
								handler.sendMessage(msg);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							System.out.print("网路请求失败" + volleyError.getMessage());
							msg.what = 0;// 请求失败
							msg.obj = "";
							handler.sendMessage(msg);
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// A null map is replaced so the fixed keys below can still be sent.
					if (paramMap == null) {
						paramMap = new HashMap<String, String>();
					}
					// These four keys are written into the map passed to the constructor, so the
					// caller's map gains them and any same-named values are overwritten.
					paramMap.put("version",NetConfig.BASE_VERSION);
					paramMap.put("userid", userInfoSF.getObj_id());
					paramMap.put("companyId","001");
					paramMap.put("imei",Utils.getImei(context));
					Log.i("liuy","getParams: "+paramMap.toString());
					sb.delete(0, sb.length());
					Iterator itr = paramMap.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry entry = (Map.Entry) itr.next();
						String value = entry.getValue().toString();
						Log.i(TAG, "getParams:+value = "+value);
						sb.append(value);
					}
					Log.i(TAG, "getParams:+sb = "+sb);
					return paramMap;
				}
			};
			// 20000 ms initial timeout, with Volley's default retry count and backoff multiplier.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			mQueue.add(stringRequest);
		} else {
			if (handler != null) {
				msg.what = ResponseParam.ClientState.NO_CONNECT;
				msg.obj = ResponseParam.ClientState.NO_CONNECT;
				handler.sendMessage(msg);
			}

		}
	}

	/**
	 * 排序MD5
	 * 
	 * @param str
	 * @return
	 */
	@SuppressWarnings("unused")
	private String sortString(String str) {
		// 先把字符串转成字符数组
		char[] ch = str.toCharArray();
		// 排序
		Arrays.sort(ch);
		// Characters come back in ascending char-code order, e.g. "cab" gives "abc".
		return new String(ch);
	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 * @param networkImageView
	 *            加载成功图片
	 */
	public void setImageRes(String url, NetworkImageView networkImageView) {
		networkImageView.setImageUrl(url, imageLoader);
	}

	/**
	 * * 加载网络图片
	 * 
	 * @param url
	 * @param networkImageView2
	 *            加载成功的图片
	 * @param errorImageId
	 *            网络出错加载图片
	 * @param defaultImageId
	 *            默认图片
	 */
	public void setImageRes(String url, NetworkImageView networkImageView2,
			int errorImageId, int defaultImageId) {
		// Default and error images are set before setImageUrl so they apply to the load it starts.
		networkImageView2.setDefaultImageResId(defaultImageId);
		networkImageView2.setErrorImageResId(errorImageId);
		networkImageView2.setImageUrl(url, imageLoader);
	}
}
