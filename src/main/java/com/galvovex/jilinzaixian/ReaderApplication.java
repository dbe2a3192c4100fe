/*
 * Process-wide application object holding server addresses, column lists and current-column state,
 * which activities and adapters reach by casting getApplication(), plus static settings read
 * without an instance. Its onCreate prepares the shared image loader, loads the column-type table
 * from an XML resource and creates the event submitter, so all three exist before any activity
 * runs.
 */
package com.galvovex.jilinzaixian;

import android.app.Activity;
import android.app.Application;

import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.common.EventSubmitUtil;
import com.galvovex.jilinzaixian.common.PListTypeXmlParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class ReaderApplication extends Application {
	/**
	 * Static fields are shared by every component in the process and start empty or zero until set
	 * elsewhere.
	 */
	public static String appID = "";
	public static String columnServer = "";
	public static int siteid = 0;
	public static int columnVersion = 0;
	public static boolean isManualFlush = false;
	public static String CustomerId = "";

	public int screenWidth;
	public int screenHeight;
	public String screenResolution = "";
	public String pubServer = "";
	public String commentServer = "";
	public String registServer = "";
	public String weatherServer = "";
	public String androidPushServer = "";
	public String adConfigServer = "";
	public String contentTemplate = "";
	public String shareAppAddressesUrl = "";

	public ArrayList<Column> columns = new ArrayList<Column>();
	public ArrayList<Column> unShowColumns = new ArrayList<Column>();
	public ArrayList<Column> homeColumns = new ArrayList<Column>();
	public Column polyColumn;
	public Column articleColumn;
	public boolean isColumnThree;
	public boolean isAdContiune;
	public int thisColumnID;
	public String thisColumnName = "";
	public String thisAttName = "";
	public int currentCounter;
	// 栏目ID -> 栏目页面类型等属性
	public HashMap<String, HashMap<String, String>> map_map_Id_Url;
	public EventSubmitUtil eventSubmitUtil;

	private ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The loader must be initialised before any displayImage call; images shown with these
		// default options are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		map_map_Id_Url = PListTypeXmlParser.parse(this, R.xml.column_types);
		eventSubmitUtil = new EventSubmitUtil(this);
	}

	/**
	 * Keeps each activity once, so adding the same instance twice leaves a single entry.
	 */
	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}
}
