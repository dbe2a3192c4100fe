/*
 * Builds form posts for three kinds of usage event and sends each to the column server's
 * submitEvent endpoint. The shared submit method adds type, app ID and the screen resolution from
 * the given ReaderApplication. It adds the file ID and node name only when they are non-null. The
 * reply is not read.
 */
package com.galvovex.jilinzaixian.common;

import com.galvovex.jilinzaixian.ReaderApplication;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * 启动、栏目点击、稿件点击事件，后台线程提交到 submitEvent
 */
public class EventSubmitUtil {
	private ReaderApplication readApp;

	public EventSubmitUtil(ReaderApplication readApp) {
		this.readApp = readApp;
	}

	public void submitAppInitEvent() {
		submit("init", null, null);
	}

	public void submitColumnClickEvent(String fullNodeName) {
		submit("columnClick", null, fullNodeName);
	}

	public void submitArticleClickEvent(String fileId, String fullNodeName) {
		submit("articleClick", fileId, fullNodeName);
	}

	private void submit(String type, String fileId, String fullNodeName) {
		final ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("type", type));
		values.add(new BasicNameValuePair("appId", ReaderApplication.appID));
		values.add(new BasicNameValuePair("resolution", readApp.screenResolution));
		if (fileId != null) {
			values.add(new BasicNameValuePair("fileId", fileId));
		}
		if (fullNodeName != null) {
			values.add(new BasicNameValuePair("fullNodeName", fullNodeName));
		}
		// columnServer is read when the event is built, so the saved config must already have been
		// applied by setAppConfig.
		final String url = ReaderApplication.columnServer + "submitEvent";
		// A fresh thread per event keeps the network call off the caller's thread; nothing waits
		// for it or reports its result.
		new Thread() {
			@Override
			public void run() {
				new HttpUtils().httpPostForm(url, values);
			}
		}.start();
	}
}
