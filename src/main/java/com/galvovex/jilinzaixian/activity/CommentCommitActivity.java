/*
 * Comment form for one article: the title comes from the newsTitle extra, and sending posts the
 * trimmed text through BaseActivity.postForm to commentServer plus "commitComment". onPosted shows
 * the outcome and closes the page only on success, so a failed post leaves the text in place for
 * another try.
 */
package com.galvovex.jilinzaixian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.bean.Account;

import java.util.ArrayList;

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
		// Whitespace-only input trims to empty and is rejected here before any request.
		if (content.length() == 0) {
			Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		Account account = Account.checkAccountInfo(mContext);
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		// The article ID comes from the "newsid" extra; when absent it is sent as 0.
		data.add(new BasicNameValuePair("newsId", getIntent().getIntExtra("newsid", 0) + ""));
		data.add(new BasicNameValuePair("content", content));
		// Posting does not require login; without a stored account the user ID is sent as "0".
		data.add(new BasicNameValuePair("userId", account == null ? "0" : account.getUserId()));
		postForm(readApp.commentServer + "commitComment", data, sendBtn);
	}

	@Override
	protected void onPosted(boolean success) {
		Toast.makeText(mContext, success ? "评论成功！" : "评论失败，请稍后重试。", Toast.LENGTH_SHORT).show();
		if (success) {
			finish();
		}
	}
}
