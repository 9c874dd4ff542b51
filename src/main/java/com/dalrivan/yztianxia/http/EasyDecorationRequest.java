/*
 * Volley request whose result is a caller-supplied BaseParser filled from the response body. On
 * the network side, the body is decoded with the charset from the response headers and handed to
 * parse. Volley then delivers that same parser object to the listener chosen by the constructor: a
 * pair of futures for blocking use, or an OnVolleyCallBackListener for GET or form POST calls.
 * Responses are never cached, and custom headers, once set, replace Volley's defaults.
 */
package com.dalrivan.yztianxia.http;

import com.core.android.utils.AndroidUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.dalrivan.yztianxia.app.EasyDecorationApp;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.parser.BaseParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class EasyDecorationRequest extends Request<BaseParser> {

    private final Response.Listener<BaseParser> mListener;
    private final Map<String, String> mRequestBody;
    private BaseParser parser;
    private Map<String, String> headers;
    /**
     * Charset for request.
     */
    protected final String PROTOCOL_CHARSET = "utf-8";

    /**
     * 数据同步请求
     */
    public EasyDecorationRequest(int method, String url, Map<String, String> requestBody, BaseParser parser, RequestFuture<BaseParser> futureSuc, RequestFuture<BaseParser> futureError) {
        // Errors are delivered to futureError and parsed results to futureSuc.
        super(method, url, futureError);
        this.mListener = futureSuc;
        this.parser = parser;
        this.mRequestBody = requestBody;
        setShouldCache(false);
    }

    public EasyDecorationRequest(String url, final BaseParser parser, final OnVolleyCallBackListener callBack) {
        // On error the callback still gets the parser, with whatever state it holds, so callers
        // must check its code.
        super(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is delivered when either the parser or the callback is null, so the
                // caller then gets no reply at all.
                if (parser != null && callBack != null) {
                    callBack.onRequestCallBack(parser);
                }
            }
        });
        mListener = new Response.Listener<BaseParser>() {
            @Override
            public void onResponse(BaseParser response) {
                if (parser != null && callBack != null) {
                    callBack.onRequestCallBack(response);
                }
            }
        };
        this.parser = parser;
        // A GET sends no form fields, and getParams returns this null.
        mRequestBody = null;
        setShouldCache(false);
    }

    public EasyDecorationRequest(String url, Map<String, String> requestBody, final BaseParser parser, final OnVolleyCallBackListener callBack) {
        // requestBody is sent as form parameters; errors also show a network warning toast.
        super(Request.Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (parser != null && callBack != null) {
                    // Unlike the GET form, a failed POST also shows a network warning toast, using
                    // the application context.
                    AndroidUtils.toastWarnning(EasyDecorationApp.getInstance().getApplicationContext(), "当前网络异常");
                    callBack.onRequestCallBack(parser);
                }
            }
        });
        mListener = new Response.Listener<BaseParser>() {
            @Override
            public void onResponse(BaseParser response) {
                if (parser != null && callBack != null) {
                    callBack.onRequestCallBack(response);
                }
            }
        };
        this.parser = parser;
        this.mRequestBody = requestBody;
        setShouldCache(false);
    }

    public void setHeader(Map<String, String> header) {
        this.headers = header;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A map set through setHeader replaces the default headers entirely instead of adding to
        // them.
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    protected Response<BaseParser> parseNetworkResponse(NetworkResponse response) {
        try {
            // When the Content-Type header names no charset, Volley's default charset is used for
            // decoding.
            String charset = HttpHeaderParser.parseCharset(response.headers);
            String json = new String(response.data, charset);
            // parse fills the shared parser in place, so that same object becomes the success
            // value; one parser should therefore serve only one request at a time.
            parser.parse(json);
            return Response.success(parser, HttpHeaderParser
                    .parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only an unsupported charset becomes a ParseError here; exceptions thrown by parse
            // are not caught in this method.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(BaseParser response) {
        mListener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes these pairs as the body of POST requests; null means no body.
        return mRequestBody;
    }
}
