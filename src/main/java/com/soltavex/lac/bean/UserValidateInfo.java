package com.soltavex.lac.bean;

/**
 * The body of the register, register-validation and forgotten-password requests.
 */
public class UserValidateInfo {

	private String phone;
	private String password;
	private String verifyCode;

	public UserValidateInfo(String phone, String password, String verifyCode) {
		this.phone = phone;
		this.password = password;
		this.verifyCode = verifyCode;
	}
}
