package com.galvovex.jilinzaixian.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.bean.Account;
import com.galvovex.jilinzaixian.common.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发表评论
 */
public class CommentCommitActivity extends BaseActivity {

	private EditText contentEdit;
	private View sendBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_comment_commit);
		((TextView) findViewById(R.id.comment_commit_title)).setText(getIntent().getStringExtra("newsTitle"));
		contentEdit = (EditText) findViewById(R.id.comment_commit_content);
		sendBtn = findViewById(R.id.comment_commit_send);
		findViewById(R.id.comment_commit_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String content = contentEdit.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		Account account = Account.checkAccountInfo(mContext);
		final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("newsId", getIntent().getIntExtra("newsid", 0) + ""));
		data.add(new BasicNameValuePair("content", content));
		data.add(new BasicNameValuePair("userId", account == null ? "0" : account.getUserId()));
		sendBtn.setEnabled(false);
		new AsyncTask<Void, Void, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Void... params) {
				return new HttpUtils().httpPostForm(readApp.commentServer + "commitComment", data);
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				sendBtn.setEnabled(true);
				if ("true".equals(result.get("success"))) {
					Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(mContext, "评论失败，请稍后重试。", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
