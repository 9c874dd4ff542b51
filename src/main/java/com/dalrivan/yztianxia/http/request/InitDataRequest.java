/*
 * Fetches an area's init data in two stages: a first Volley request built by
 * RequestUrl.initDataRequest returns a "res" path, and a non-empty path other than "[]" triggers a
 * second request parsed by InitParser. The caller's listener receives the second-stage result, or
 * the first-stage parser when there is no path or the first call fails. The class is a lazily
 * built singleton. The public loadData overloads treat area "0" differently. getInitData answers
 * from InitParser's cache or from the bundled initData.json asset.
 */
package com.dalrivan.yztianxia.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.dalrivan.yztianxia.http.HttpUtil;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.model.InitDataModel;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.parser.InitParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.Variable;

public class InitDataRequest {
	private static InitDataRequest dataRequest;
	private InitDataRequest(){}
	
	/**
	 * The second null check inside the lock stops two threads that both passed the outer check
	 * from each creating an instance.
	 */
	public static final InitDataRequest getInstance(){
		if(dataRequest == null){
			synchronized (InitDataRequest.class) {
				if(dataRequest == null){
					dataRequest = new InitDataRequest();
				}
			}
		}
		return dataRequest;
	}
	
	public void loadData(Context context,final OnVolleyCallBackListener initCallback){
		String area = Variable.getInstance().getAreaId();
		// Area "0" is replaced by "35" and forces is always false, so this overload always sends a
		// request.
		if("0".equals(area)){
			area = "35";
		}
		loadData(area, false, context, initCallback);
	}
	
	public void loadData( boolean forces,Context context,final OnVolleyCallBackListener initCallback){
		String area = Variable.getInstance().getAreaId();
		// With area "0" nothing is sent and initCallback is never called, so a caller waiting on
		// the callback gets no answer.
		if(!"0".equals(area))
			loadData(area, forces, context, initCallback);
	}
	
	private void loadData(String area,boolean forces,Context context,final OnVolleyCallBackListener initCallback){
		Request<BaseParser> request = RequestUrl.initDataRequest(area, forces, new OnVolleyCallBackListener() {
			
			@Override
			public void onRequestCallBack(BaseParser baseParser) {
				if(baseParser.getCode() == BaseParser.SUCCESS){
					String path = baseParser.getObj().optString("res");//根据地区ID得到默认显示的内置游戏
					if(TextUtils.isEmpty(path) ||"[]".equals(path)){
					  if(initCallback != null){
							initCallback.onRequestCallBack(baseParser);
						}
					}else{
						// initCallback is passed straight to the second request, so the caller
						// gets the InitParser result rather than the first-stage parser.
						Request<BaseParser> request = RequestUrl.commonRequest(path, new InitParser(), initCallback);
						HttpUtil.addRequest(request);
					}
				}else {
					// A failed first stage hands its own parser to the caller, so getCode() tells
					// the caller which case happened.
					if(initCallback != null){
						initCallback.onRequestCallBack(baseParser);
					}
				}
			}
		});
		
		HttpUtil.addRequest(request);
	}
	
	/**
	 * Tries InitParser's cache first and only then parses the asset. If the cache is empty and the
	 * asset is missing or empty, the result is null.
	 */
	public synchronized InitDataModel getInitData(Context context){
		InitParser initParser = new InitParser();
		InitDataModel initDataModel = initParser.getCacheDataModel();
		if(initDataModel == null){
			String data = AppUtils.getFromAsset(context, "initData.json");
			if(!TextUtils.isEmpty(data))
				 initDataModel = initParser.parserToObj(data);
		}
		
		return initDataModel;
	}
}
