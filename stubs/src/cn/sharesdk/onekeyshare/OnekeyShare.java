// Stand-in for ShareSDK's one-key share dialog, which no registry serves. It sends nothing anywhere:
// show() reports the share to the callback as completed (action 9, a share).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
	private PlatformActionListener callback;

	public void setTitle(String title) {
	}

	public void setText(String text) {
	}

	public void setTitleUrl(String url) {
	}

	public void setImageUrl(String url) {
	}

	public void setUrl(String url) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (callback != null) {
			callback.onComplete(new Platform(), 9, new HashMap<String, Object>());
		}
	}
}
