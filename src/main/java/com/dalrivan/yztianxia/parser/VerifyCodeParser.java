/*
 * On success, stores "res" as a verification code string; optString gives an empty string when the
 * key is absent.
 */
package com.dalrivan.yztianxia.parser;

public class VerifyCodeParser extends BaseParser {
	private String verifyCode;
	
	@Override
	public void parse(String json) {
		super.parse(json);
		
		if(getCode() == SUCCESS){
			verifyCode = getObj().optString("res");
		}
		
	}

	public String getVerifyCode() {
		return verifyCode;
	}
}
