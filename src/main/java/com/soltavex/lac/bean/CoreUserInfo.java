/*
 * Serializable holder for the signed-in user's credentials and request data. It is filled either
 * through the four-argument constructor or through getCoreUserInfoFromJSONObject, and neither of
 * these sets version or setItem, which need their own setters. The agent id is a static value read
 * from configuration once, when the class is loaded, and shared by every instance.
 */
package com.soltavex.lac.bean;

import com.soltavex.lac.util.ConfigReader;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreUserInfo implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable while the class keeps a compatible shape.
	 */
	private static final long serialVersionUID = 259344809035928997L;

	// 用户ID
	private String userId;
	// 用户密码
	private String password;
	// 版本号
	private String version;
	// 用户手机号
	private String phone;
	// 用户请求码
	private String lexingKey;
	// 用户请求列（车辆ID、车辆ID与版本号
	private String setItem;

	// 区分客户端类型，用于接口添加反馈信息时使用
	private String clientType = "1";

	/**
	 * 代理商编号，默认为配置文件中的值
	 */
	private static String agentId = ConfigReader
			.getProperty("android.client.source");

	public CoreUserInfo() {

	}

	/**
	 * The arguments are in the order id, key, phone, password, which differs from the field order.
	 */
	public CoreUserInfo(String userid, String lexingkey, String phone,
			String password) {
		this.userId = userid;
		this.lexingKey = lexingkey;
		this.phone = phone;
		this.password = password;
	}

	public String getAgentId() {
		return agentId;
	}

	public String getClientType() {
		return clientType;
	}

	/**
	 * Overwrites four fields of this object and returns it. The JSON key "id" feeds userId.
	 * getString throws JSONException when a key is missing, and any fields assigned before that
	 * point keep their new values.
	 */
	public CoreUserInfo getCoreUserInfoFromJSONObject(JSONObject jObject)
			throws JSONException {
		this.lexingKey = jObject.getString("lexingKey");
		this.userId = jObject.getString("id");
		this.phone = jObject.getString("phone");
		this.password = jObject.getString("password");
		return this;
	}

	/**
	 * 获取目前该用户车辆的id字符串，id:是否已经支持车辆版本信息更新
	 */
	public String getItem() {
		return setItem;
	}

	public String getLexingKey() {
		return lexingKey;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserId() {
		return userId;
	}

	public String getVersion() {
		return version;
	}

	public void setItem(String setItem) {
		this.setItem = setItem;
	}

	public void setLexingKey(String lexingKey) {
		this.lexingKey = lexingKey;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
