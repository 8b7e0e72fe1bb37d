/*
 * A Volley string request that decodes the body with the charset named in the response headers.
 * When the headers name none, it uses UTF-8, and the result is cached according to the response's
 * cache headers.
 */
package com.galbemex.syoa.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * 字符串请求：服务器未声明编码时按UTF-8解析返回内容，避免中文乱码
 */
public class SZStringRequest extends StringRequest {

    public SZStringRequest(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // A charset name that Java does not know falls back to the platform default charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
