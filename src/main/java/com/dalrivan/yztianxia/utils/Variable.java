/*
 * Stores the logged-in user and the default city in shared preferences through one lazily created
 * instance. The uid and uuid are saved as plain strings, and the whole UserModel is saved as
 * Java-serialized bytes encoded in Base64; getUserModel reverses that chain. Login state depends
 * on the stored uid alone.
 */
package com.dalrivan.yztianxia.utils;

import android.text.TextUtils;

import com.core.android.utils.SharedPrefUtil;
import com.lidroid.xutils.base64.BASE64Decoder;
import com.lidroid.xutils.base64.BASE64Encoder;
import com.dalrivan.yztianxia.app.EasyDecorationApp;
import com.dalrivan.yztianxia.model.UserModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Variable {

	private static Variable mVariable;

	private final static String PARAM_UID = "uid";
    private final static String PARAM_UUID = "uuid";
	private static final String PARAM_USER = "user";

	private String shortcut;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static Variable getInstance() {
		if (mVariable == null)
			mVariable = new Variable();
		return mVariable;
	}

	/**
	 * Null input is ignored. The uid and uuid keys are written only when the uid is non-empty, but
	 * the serialized model is saved either way. A serialization failure is printed and leaves the
	 * previously stored user string unchanged.
	 */
	public void saveUserInfo(UserModel user) {
		if (user != null) {
			if (!TextUtils.isEmpty(user.getUid())) {
				save(PARAM_UID, user.getUid());
                save(PARAM_UUID, user.getUuid());
			}
			try {
				String userStr = translateUserInfoTOString(user);
				save(PARAM_USER, userStr);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The result is the Base64 text of the object stream, so UserModel must be serializable for
	 * writeObject to succeed.
	 */
	public String translateUserInfoTOString(UserModel user) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(user);
		String userBase64 = new String((new BASE64Encoder()).encode(baos
				.toByteArray()));
		return userBase64;
	}

	/**
	 * Returns null for null input; otherwise it Base64-decodes and deserializes, throwing if the
	 * bytes or class data do not match.
	 */
	public UserModel translateStringTOUserInfo(String userStr)
			throws IOException, ClassNotFoundException {
		UserModel model = null;
		if (userStr != null) {
			byte[] base64Bytes = new BASE64Decoder().decodeBuffer(userStr);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			model = (UserModel) ois.readObject();
		}
		return model;
	}

	private void save(String key, String value) {
		SharedPrefUtil.getInstance().putString(
				EasyDecorationApp.getInstance().getContext(), key, value);
	}

	/**
	 * Removes only the three user keys, so the city, code and id values survive a logout.
	 */
	public void clearUserData() {
		SharedPrefUtil.getInstance().remove(
				EasyDecorationApp.getInstance().getContext(), PARAM_USER);
		SharedPrefUtil.getInstance().remove(
				EasyDecorationApp.getInstance().getContext(), PARAM_UID);
        SharedPrefUtil.getInstance().remove(
                EasyDecorationApp.getInstance().getContext(), PARAM_UUID);
	}

	private String getString(String key, String defaultValue) {
		return SharedPrefUtil.getInstance().getString(
				EasyDecorationApp.getInstance().getContext(), key,
				defaultValue);
	}

	/**
	 * Reflects only the in-memory field, so it is true until setShortcut has run on this instance.
	 */
	public boolean isShortcut() {
		return TextUtils.isEmpty(shortcut);
	}

	public void setShortcut() {
		shortcut = "1";
		save("key_short", shortcut);
	}

	public String getUserUID() {
		return getString(PARAM_UID, "");
	}

	public String getUserUUID() {
		return getString(PARAM_UUID, "");
	}

	/**
	 * Null when no user string is stored, and also when decoding fails, since those errors are
	 * printed rather than thrown.
	 */
	public UserModel getUserModel() {
		UserModel model = null;
		String userStr = getString(PARAM_USER, null);
		try {
			model = translateStringTOUserInfo(userStr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	public String getAreaId(){
		return getString("id", "0");
	}

	public boolean isLogin() {
		return !TextUtils.isEmpty(getUserUID());
	}
	
	public void setDefaultCity(String city,int cityCode,int id){
		save("city", city);
		save("cityCode", String.valueOf(cityCode));
		save("id", String.valueOf(id));
	}
	
	public String getDefaultCity(){
		return getString("city", null);
	}
	
	/**
	 * Falls back to 0 when no code is saved; a stored value that is not an integer makes
	 * Integer.valueOf throw.
	 */
	public int getDefaultCityCode(){
		return Integer.valueOf(getString("cityCode", "0"));
	}
}
