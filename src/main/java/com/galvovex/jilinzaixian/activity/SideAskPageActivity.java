/*
 * Reuses the question form but skips child-column loading and always submits to the column in the
 * thisAttID extra.
 */
package com.galvovex.jilinzaixian.activity;

/**
 * 从问答栏目头图进入的提问页：问题提交到该栏目(thisAttID)
 */
public class SideAskPageActivity extends MshdAskActivity {

	@Override
	protected void initColumns() {
	}

	@Override
	protected int getColumnId() {
		return getIntent().getIntExtra("thisAttID", 0);
	}
}
