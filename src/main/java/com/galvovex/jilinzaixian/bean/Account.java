/*
 * Holds the user ID saved in the private "accountInfo" preferences; checkAccountInfo is the only
 * way to get an instance.
 */
package com.galvovex.jilinzaixian.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录帐号
 */
public class Account {
	private String userId;

	/**
	 * Private so that an Account exists only when a stored user ID was found.
	 */
	private Account(String userId) {
		this.userId = userId;
	}

	/**
	 * 读取保存的帐号，没有时返回null
	 */
	public static Account checkAccountInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
		String userId = sp.getString("userId", null);
		return userId == null ? null : new Account(userId);
	}

	public String getUserId() {
		return userId;
	}
}
