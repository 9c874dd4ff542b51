/*
 * Extracts a praise result from the "res" object: "count" is kept as text and "type" decides the
 * praised flag.
 */
package com.dalrivan.yztianxia.parser;

import org.json.JSONObject;

public class PraiseParser extends BaseParser {
	private String count;
	private boolean isPraised;
	@Override
	public void parse(String json) {
		super.parse(json);
		if(getCode() == SUCCESS){
			JSONObject obj = getObj().optJSONObject("res");
			String type = obj.optString("type");
			count = obj.optString("count");
			// Only the exact string "1" counts as praised; "0" or a missing type gives false.
			isPraised = "1".equals(type);
		}
	}
	public String getCount(){
		return count;
	}
	public boolean isPraised() {
		return isPraised;
	}
	
	
}
