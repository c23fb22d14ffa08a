package com.soltavex.lac.bean;

/**
 * The body of the change-password request: the new password before the old one.
 */
public class ModifyPasswordInfo {

	private String userId;
	private String newPassword;
	private String oldPassword;

	public ModifyPasswordInfo(String userId, String newPassword, String oldPassword) {
		this.userId = userId;
		this.newPassword = newPassword;
		this.oldPassword = oldPassword;
	}
}
