/*
 * Lists result codes 10001 to 10005. toString returns the number as text, so SYSTEM_OK prints as
 * "10001" and not as its name.
 */
package com.soltavex.util;

public enum ResultCode {
	SYSTEM_OK(10001),
	SYSTEM_ERROR(10002),
	SYSTEM_PAUSE(10003),
	SYSTEM_UNKOWN_ERROR(10004),
	//连接远程主机失败 
	REMOTE_HOST_ERROR(10005);
	private int code;
	
	ResultCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
	@Override
	public String toString() {
		return String.valueOf(code);
	}
}
