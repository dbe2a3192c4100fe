/*
 * Base for the app's activities: onCreate caches the activity, the ReaderApplication and the
 * readerMsg preferences for subclasses, and two helpers send form posts on a background AsyncTask.
 * postForm disables a button during the request and hands the success flag to onPosted on the main
 * thread, which subclasses override to react.
 */
package com.galvovex.jilinzaixian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.bean.Account;
import com.galvovex.jilinzaixian.common.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseActivity extends Activity {
	protected BaseActivity instance;
	protected Context mContext;
	protected ReaderApplication readApp;
	protected SharedPreferences readerMsg;

	public interface ColumnCallBack {
		void callBack(int index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses use these fields, so they must call super.onCreate before touching them.
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readerMsg = getSharedPreferences("readerMsg", MODE_PRIVATE);
	}

	/**
	 * 任务事件上传（0：登陆，2：分享），没有登录帐号时不上传
	 */
	public void taskSubmit(final int eType, final boolean showTip) {
		Account account = Account.checkAccountInfo(mContext);
		if (account == null) {
			return;
		}
		final String taskEventUrl = readApp.registServer + "event";
		// The form fields are held in finals because the background task reads them after this
		// method returns.
		final ArrayList<NameValuePair> taskEventInfo = new ArrayList<NameValuePair>();
		taskEventInfo.add(new BasicNameValuePair("userId", account.getUserId()));
		taskEventInfo.add(new BasicNameValuePair("eType", String.valueOf(eType)));
		taskEventInfo.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
		new AsyncTask<Void, Void, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Void... params) {
				return new HttpUtils().httpPostForm(taskEventUrl, taskEventInfo);
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				// The points toast appears only when showTip is set and the server reported
				// success as "true"; any other outcome is silent.
				if (showTip && "true".equals(result.get("success"))) {
					Toast.makeText(mContext, "+" + result.get("score") + "积分", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * 后台提交表单，提交中按钮不可用，结果在主线程交给onPosted
	 */
	protected void postForm(final String url, final ArrayList<NameValuePair> data, final View button) {
		// Disabled before the task starts so a second tap cannot send a duplicate; onPostExecute
		// re-enables it on success or failure.
		button.setEnabled(false);
		new AsyncTask<Void, Void, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Void... params) {
				return new HttpUtils().httpPostForm(url, data);
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				button.setEnabled(true);
				onPosted("true".equals(result.get("success")));
			}
		}.execute();
	}

	/**
	 * Empty by default; overrides run on the main thread after the button is re-enabled, with
	 * success true only for a response field equal to "true".
	 */
	protected void onPosted(boolean success) {
	}
}
