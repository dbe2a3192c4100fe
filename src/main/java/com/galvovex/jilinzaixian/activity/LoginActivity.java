/*
 * Holds login state and credentials in static fields shared across the process, initially logged
 * out.
 */
package com.galvovex.jilinzaixian.activity;

/**
 * 登录状态
 */
public class LoginActivity extends BaseActivity {
	public static boolean isLogin = false;
	public static String userName = "";
	public static String passWord = "";
}
