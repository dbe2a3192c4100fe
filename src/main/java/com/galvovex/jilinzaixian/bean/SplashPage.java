/*
 * Gson-filled data for one splash page from the saved start-up config; residenceTime is kept as
 * the text received.
 */
package com.galvovex.jilinzaixian.bean;

/**
 * 启动广告页：pageType 1 图片，2 视频，3 网页链接
 */
public class SplashPage {
	private int pageType;
	private String residenceTime;
	private String fileUrl;
	private String webLinkURL;
	private int articleId;

	public int getPageType() {
		return pageType;
	}

	public String getResidenceTime() {
		return residenceTime;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getWebLinkURL() {
		return webLinkURL;
	}

	public int getArticleId() {
		return articleId;
	}
}
