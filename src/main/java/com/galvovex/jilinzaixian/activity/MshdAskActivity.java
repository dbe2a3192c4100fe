/*
 * Question form: the column spinner lists child columns of parentColumnId, the optional type
 * spinner comes from the ";"-separated typeStr extra, and submit posts title, content, column,
 * user and category to columnServer plus "submitQuestion" through postForm. initColumns and
 * getColumnId are protected so a subclass can fix the target column instead of offering a choice.
 * onPosted closes the page only on success.
 */
package com.galvovex.jilinzaixian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.bean.Account;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我要提问：问题提交到选中的子栏目(默认第一个)
 */
public class MshdAskActivity extends BaseActivity {

	private EditText titleEdit;
	private EditText contentEdit;
	private View submitBtn;
	private Spinner columnSpinner;
	private Spinner typeSpinner;
	/**
	 * Starts empty so getColumnId falls back to parentColumnId when no child columns were loaded
	 * or initColumns is overridden.
	 */
	private ArrayList<Column> columns = new ArrayList<Column>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_ask);
		titleEdit = (EditText) findViewById(R.id.ask_title);
		contentEdit = (EditText) findViewById(R.id.ask_content);
		columnSpinner = (Spinner) findViewById(R.id.ask_column);
		typeSpinner = (Spinner) findViewById(R.id.ask_type);
		submitBtn = findViewById(R.id.ask_submit);
		findViewById(R.id.ask_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		initColumns();
		initTypes();
	}

	/** 列出父栏目的子栏目供选择 */
	protected void initColumns() {
		Bundle bundle = getIntent().getExtras();
		// Reads siteid and parentColumnId from the extras; a missing int extra reads as 0.
		columns = ReaderHelper.getServiceColumns(mContext, bundle.getInt("siteid"), bundle.getInt("parentColumnId"));
		ArrayList<String> names = new ArrayList<String>();
		for (Column column : columns) {
			names.add(column.getColumnName());
		}
		columnSpinner.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, names));
		columnSpinner.setVisibility(View.VISIBLE);
	}

	/** 问题类型：typeStr以";"分隔，为空时不提供 */
	private void initTypes() {
		String typeStr = getIntent().getStringExtra("typeStr");
		if (!StringUtils.isBlank(typeStr)) {
			// Example: "Consult;Complaint" yields two entries; when typeStr is blank no adapter is
			// set and the spinner stays as laid out.
			typeSpinner.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, typeStr.split(";")));
			typeSpinner.setVisibility(View.VISIBLE);
		}
	}

	/** 问题提交到的栏目 */
	protected int getColumnId() {
		if (columns.isEmpty()) {
			return getIntent().getIntExtra("parentColumnId", 0);
		}
		// getSelectedItemPosition returns -1 when nothing is selected; clamping to 0 sends the
		// first child column in that case.
		return columns.get(Math.max(columnSpinner.getSelectedItemPosition(), 0)).getColumnID();
	}

	private void submit() {
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		// Both fields must be non-empty after trimming; otherwise nothing is sent.
		if (title.length() == 0 || content.length() == 0) {
			Toast.makeText(mContext, "标题和内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Account account = Account.checkAccountInfo(mContext);
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("columnId", getColumnId() + ""));
		data.add(new BasicNameValuePair("title", title));
		data.add(new BasicNameValuePair("content", content));
		// Posting does not require an account; without one the user ID is "0".
		data.add(new BasicNameValuePair("userId", account == null ? "0" : account.getUserId()));
		// getSelectedItem is null when no type adapter was set, so category is sent only when
		// types were offered.
		if (typeSpinner.getSelectedItem() != null) {
			data.add(new BasicNameValuePair("category", typeSpinner.getSelectedItem().toString()));
		}
		postForm(ReaderApplication.columnServer + "submitQuestion", data, submitBtn);
	}

	@Override
	protected void onPosted(boolean success) {
		Toast.makeText(mContext, success ? "提交成功！" : "提交失败，请稍后重试。", Toast.LENGTH_SHORT).show();
		if (success) {
			finish();
		}
	}
}
