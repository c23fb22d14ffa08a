/*
 * Gathers process-wide settings as mutable statics: a map scale table, level numbers, session and
 * user fields, preference file and key names, default place and location values, and a table
 * mapping server result codes to Chinese user messages. getErrorMessage is the only method and
 * turns any code into a message, falling back to a generic unknown-error text.
 */
package com.soltavex.lac.config;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
	public static short appVersion = 1;
	// The map sizes
	public static final int[] mapScales = new int[] { 1, 20, 50, 100, 200, 500,
			1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000,
			500000, 1000000, 2000000, 5000000 };
	public static int maxItems = 10;
	public static int defaultLevel = 8;
	public static int warnLevel = 5;
	public static int minLevel = 1;
	public static int zeroLevel = 0;
	
	public static int pendingCount = 0;
	public static boolean enabled = true;

	/**
	 * sessionKey, tokenValue and userName start null and are public statics, so any code can
	 * overwrite them.
	 */
	public static String sessionKey = null;
	
	public static String tokenValue = null;
	
	public static String userName = null;

	public static String prefFileName = "LEXING_INFO";

	/**
	 * The {0} slot is filled in to build one key per question detail.
	 */
	public static String questionDetailKeyFormat = "QUESTION-DETAIL-{0}";
	
	public static String questionListKey = "QUESTION-LIST";
	
	public static String ebikeInfoKey = "EBIKE-INFO";
	
	public static String userIdKey = "USER-ID";
	
	public static String lexingKey = "LEXING-KEY";
	
	public static String alarmVoiceFlagKey = "ALARM-VOICE-FLAG";
	
	public static String phoneKey = "PHONE";
	
	public static String passwordKey = "PASSWORD";

	/**
	 * Filled once by the static block below when the class loads; because it is private, it is
	 * read only through getErrorMessage.
	 */
	private final static HashMap<Integer, String> errorMessages = new HashMap<Integer, String>();
	static {
		// Error Message Map
		errorMessages.put(-200, "当前网络不可用,请检查你的网络设置");
		errorMessages.put(-201, "服务器连接不上，正在恢复中");
		// 20501 is put again further down, and a HashMap keeps the later value, so this message
		// gets replaced.
		errorMessages.put(20501, "获取报警信息失败");

		errorMessages.put(10005, "无数据");
		errorMessages.put(10001, "系统成功执行");
		errorMessages.put(10002, "系统错误");
		errorMessages.put(10003, "系统暂停");
		errorMessages.put(10004, "系统未知错误");

		errorMessages.put(20001, "分页参数错误");

		errorMessages.put(20101, "找不到对应的用户");
		errorMessages.put(20102, "用户不存在");
		errorMessages.put(20103, "手机号已注册");
		errorMessages.put(20104, "手机号不合法");
		errorMessages.put(20105, "密码错误");
		errorMessages.put(20106, "用户权限不够");
		errorMessages.put(20107, "没有发送验证码");
		errorMessages.put(20108, "验证码已失效");
		errorMessages.put(20109, "验证码错误");
		errorMessages.put(20110, "找不到文件");
		errorMessages.put(20111, "今日获取验证码次数已达上限");
		errorMessages.put(20112, "新密码不能和旧密码相同");
		errorMessages.put(20201, "找不到对应的GPS");
		errorMessages.put(20202, "GPS不存在");
		errorMessages.put(20203, "该设备已被使用");
		errorMessages.put(20204, "该设备已被使用");
		errorMessages.put(20301, "找不到对应的电动车");
		errorMessages.put(20302, "电动车不存在");
		errorMessages.put(20303, "电动车已存在");
		errorMessages.put(20501, "找不到对应的报警");
		errorMessages.put(20502, "报警不存在");
		
		errorMessages.put(20904, "手机号码不存在");
		errorMessages.put(20917, "访问次数超限");
		errorMessages.put(20968, "系统繁忙");
		errorMessages.put(20908, "验证码已发送，请稍候");
		errorMessages.put(20909, "验证码已发送，请稍候");
		// Repeats 20917, so this message replaces the earlier one; 20968 likewise ends as the
		// send-failed text.
		errorMessages.put(20917, "今日发送次数已超限制");
		errorMessages.put(20970, "发送失败，请重试");
		errorMessages.put(20921, "发送失败，请重试");
		errorMessages.put(20922, "发送失败，请重试");
		errorMessages.put(20968, "发送失败，请重试");
		errorMessages.put(20998, "发送失败，请重试");
		errorMessages.put(20999, "发送失败，请重试");
		
    }
	
	public static String statusOn = "1";
	public static String statusOff = "0";
	
	public static int pageSizeDefault = 1;
	public static int pageIndexDefault = 0;
	public static String defaultAddress = "示例省示例市示例区示例路 ";
	public static String defaultCity = "南京市";
	/**
	 * LatLng takes latitude first, then longitude; this and homeLocation start at the same point
	 * but are separate objects.
	 */
	public static LatLng defaultLocation = new LatLng(32.085013, 118.911739);
	public static LatLng homeLocation = new LatLng(32.085013, 118.911739);
	public static int sortOrder = 0;
	public static boolean debugEnabled = true;
	
	
	private static Map<Integer, Boolean> stateFlags = new HashMap<Integer, Boolean>();
	
    static {
    	stateFlags.put(1, true);
    	stateFlags.put(0, false);
    }

	public static String getErrorMessage(int code) {
		// Example: -200 returns the network-unavailable message, while an unmapped code such as
		// 99999 returns the unknown-error text.
		if (errorMessages.containsKey(code)) {
			return errorMessages.get(code);
		} else {
			return "未知错误";
		}
	}

}
