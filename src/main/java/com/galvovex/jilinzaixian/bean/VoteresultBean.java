/*
 * Read-only data holder for one vote option; there are no setters, so values arrive only through
 * its fields.
 */
package com.galvovex.jilinzaixian.bean;

/**
 * 投票排行：选项标题和票数
 */
public class VoteresultBean {
	private String title;
	private int count;

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}
}
