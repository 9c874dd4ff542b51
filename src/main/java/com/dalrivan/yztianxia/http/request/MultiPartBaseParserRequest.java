/*
 * Collects text fields and files, which MultiPartStack reads through the MultiPartRequest getters
 * when it sends. The reply body is decoded with its header charset and fed into the given parser,
 * and the listener then gets that same parser. Caching is off, so each call really uploads.
 */
package com.dalrivan.yztianxia.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalrivan.yztianxia.http.MultiPartRequest;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.parser.BaseParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Multipart form request (send it through MultiPartStack) whose reply fills a BaseParser. The
 * listener gets that parser on success and, unfilled, on error, like EasyDecorationRequest.
 */
public class MultiPartBaseParserRequest extends Request<BaseParser> implements MultiPartRequest {

    private final BaseParser mParser;
    private final OnVolleyCallBackListener mListener;
    /**
     * Keeps text parts in the order they were added; file parts in the HashMap have no fixed
     * order, and for both maps a repeated key replaces the earlier value.
     */
    private final Map<String, String> mStringUploads = new LinkedHashMap<String, String>();
    private final Map<String, File> mFileUploads = new HashMap<String, File>();

    public MultiPartBaseParserRequest(int method, String url, final BaseParser parser,
            final OnVolleyCallBackListener listener) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any error the parser goes out unparsed; with a null parser or listener
                // nothing is called.
                if (parser != null && listener != null) {
                    listener.onRequestCallBack(parser);
                }
            }
        });
        this.mParser = parser;
        this.mListener = listener;
        // Volley neither answers from its cache nor stores the reply.
        setShouldCache(false);
    }

    /** The live map: callers may add to it directly. */
    @Override
    public Map<String, String> getStringUploads() {
        return mStringUploads;
    }

    @Override
    public void addStringUpload(String key, String value) {
        mStringUploads.put(key, value);
    }

    @Override
    public Map<String, File> getFileUploads() {
        return mFileUploads;
    }

    @Override
    public void addFileUpload(String param, File file) {
        mFileUploads.put(param, file);
    }

    @Override
    protected Response<BaseParser> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from Content-Type, or Volley's default when none is given.
            String charset = HttpHeaderParser.parseCharset(response.headers);
            String json = new String(response.data, charset);
            // The parser is filled in place and that same instance is delivered, so the listener
            // reads results from the object it passed in.
            mParser.parse(json);
            return Response.success(mParser, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(BaseParser response) {
        if (mListener != null) {
            mListener.onRequestCallBack(response);
        }
    }
}
