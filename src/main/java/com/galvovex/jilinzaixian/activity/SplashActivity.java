/*
 * Runs the launch screen and opens the next screen only once three conditions hold: the splash ad
 * has ended, a usable column list exists, and the content template step has finished. onCreate
 * measures the screen, wires the views and, once the privacy check passes, starts
 * AppConfigDownloadThread. That thread loads or fetches the app config, builds the column list,
 * starts the template task and picks a splash page. Worker threads and timers report back by
 * posting messages to mHandler, which shows the ad or calls isPrepared. isPrepared sets off
 * intoAPP, which picks the help, cover flow, home or side show screen from resources, preferences
 * and GlobalLabel.
 */
package com.galvovex.jilinzaixian.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.galvovex.jilinzaixian.R;
import com.galvovex.jilinzaixian.ReaderApplication;
import com.galvovex.jilinzaixian.adapter.DataAdapterFactory;
import com.galvovex.jilinzaixian.bean.Column;
import com.galvovex.jilinzaixian.bean.SplashPage;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.common.HttpUtils;
import com.galvovex.jilinzaixian.common.ReaderHelper;
import com.galvovex.jilinzaixian.common.SharedPreferencesUtils;
import com.galvovex.jilinzaixian.common.SplashUtils;
import com.galvovex.jilinzaixian.common.XmlParseUtils;
import com.galvovex.jilinzaixian.digital.DigitalNewspaper;
import com.galvovex.jilinzaixian.digital.DigitalUtils;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;
import com.galvovex.jilinzaixian.gifview.GifView;
import com.galvovex.jilinzaixian.multistyle.GlobalLabel;
import com.galvovex.jilinzaixian.sideshow.SideShowActivity;
import com.galvovex.jilinzaixian.view.VideoView;
import com.galvovex.jilinzaixian.weather.DataService;
import com.galvovex.jilinzaixian.weather.LocationUtil;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.igexin.sdk.PushManager;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends BaseActivity, whose inherited fields mContext, readApp, readerMsg and instance are
 * assigned in onCreate and used by the worker thread and the handler alike; each path that starts
 * another screen also finishes this activity.
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Message codes handled by mHandler: one carries a splash page to display, one reports a
     * finished background setup step, one reports the end of the ad, and one ends the activity
     * after an error toast.
     */
    private static final int EVENT_SPLASH_AD_DOWNLOAD_FINISHED = 201;
    private static final int EVENT_CONFIG_DOWNLOAD_FINISHED = 202;
    private static final int EVENT_SPLASH_AD_CLOSE = 203;
    private static final int EVENT_SPLASH_ERROR = 204;
    private static final long SLEEP_TIME = 50;
    // 处理轮播图片
    private final int PICTURE = 0x01;
    // 处理轮播视频
    private final int VIDEO = 0x02;
    // 处理webLink
    private final int WEBLINK = 0x03;
    //图片
    private final int BACK_JPG_PNG = 0x05;

    /**
     * The BACK_ values travel in arg2 of a display message and tell displayAd how to render the
     * page; the page-type values above are compared with SplashPage.getPageType in
     * displaySplashPage.
     */
    private final int BACK_GIF = 0x06;
    //视频
    private final int BACK_VIDEO = 0x07;
    //Html5
    private final int BACK_HTML = 0x08;
    //默认当前attid
    private int currentAttID = 0;
    //是否显示引导页
    private int showHelp = 0;
    //广告是否结束OK
    private boolean isADOver = false;
    //栏目数据OK
    private boolean isColumnDownload = false;
    //模板下载OK
    private boolean isTemplateDownload = false;
    /**
     * Copied from readApp.weatherServer only on the online path, after the config has been
     * applied; being static, it is read through the class rather than an instance.
     */
    public static String weatherServer = "";
    /**
     * Starts from the isTuiS intent extra and is also raised when the user taps a linked splash
     * image; intoAPP passes it to the help, home or side show screen.
     */
    private boolean isTuiS = false;
    private GifView gifView;
    /**
     * The first page of the stored splash list, set by displaySplashPage; displayAd reads its file
     * and link URLs again when showing a still image.
     */
    public SplashPage splashPage;
    private ImageView imageView;
    private VideoView videoView;
    private WebView webView;
    /**
     * GPS位置信息
     **/
    private Location location = null;
    private ProgressBar progressBar;
    private Animation displaySplashAnim;
    private DataService dataService;
    /**
     * Holds the showHelp and acceptPrivacy values that decide whether the help and privacy screens
     * appear.
     */
    private SharedPreferences helpMsg = null;

    /**
     * A template download result of zero is the only case in which the archive is unzipped in
     * onPostExecute; an unzip result of zero is only logged.
     */
    private int templateDownResult;
    private int unzipResult;

    public static int width = 0;
    /**
     * Written from the media player completion callback on the main thread and only logged.
     */
    private volatile int videoDuration;
    private int topnewsid = 0;
    private String columnId = "&columnId=";
    private int currentCounter;
    private Button skipButton;
    public static ArrayList<HashMap<String, String>> dataTopList;

    /**
     * Created during construction on the main thread, so every message is handled on the main
     * thread, including those sent from the worker thread, the AsyncTask and the Timer, and the
     * views can be touched here.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SPLASH_AD_DOWNLOAD_FINISHED:
                    displayAd(msg);
                    break;
                case EVENT_SPLASH_AD_CLOSE: {
                    // Either the ad ending or the background setup can be the last step to finish,
                    // so both messages go through the same isPrepared gate.
                    if (isPrepared()) {
                        intoAPP();
                    }
                    break;
                }
                case EVENT_CONFIG_DOWNLOAD_FINISHED: {
                    if (isPrepared()) {
                        intoAPP();
                    }
                    break;
                }
                case EVENT_SPLASH_ERROR: {
                    // Reached from AppConfigDownloadThread after an exception or an unusable
                    // column list; after the toast and the process kill request, the activity
                    // finishes without opening another screen.
                    Toast.makeText(mContext, "服务器出错，请重试", Toast.LENGTH_SHORT).show();
                    ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                    am.killBackgroundProcesses(mContext.getPackageName());
                    finish();
                }
                break;
            }
        }

        // Shows the skip button for every page type, then renders the page that arg2 selects.
        // Still images and GIFs also arm a Timer that marks the ad over and posts a close. An HTML
        // page gets no timer, so only the skip button can mark it over.
        private void displayAd(Message msg) {
            skipScreenChange();
            if (msg.arg2 == BACK_JPG_PNG || msg.arg2 == BACK_GIF) {
                // arg1 holds the residence time parsed in displaySplashPage and goes straight to
                // Timer.schedule as milliseconds, so a value of 3000 closes the ad three seconds
                // later.
                final long pageDelay = msg.arg1;
                Log.d(TAG, "图片显示时间pageDelay = " + pageDelay);
                Timer timer = new Timer();
                // If the user has already skipped, this close still arrives later, but isPrepared
                // has cleared the flags by then, so it cannot open a second screen.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isADOver = true;
                        Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
                        msg.sendToTarget();
                    }
                }, pageDelay);
            }
            switch (msg.arg2) {
                // msg.obj holds the GIF bytes downloaded in displaySplashPage, drawn at full screen size.
                case BACK_GIF:
                    gifView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    gifView.setGifImageType(GifView.GifImageType.COVER);
                    gifView.setShowDimension(readApp.screenWidth, readApp.screenHeight);
                    gifView.setGifImage((byte[]) msg.obj);
                    break;
                case BACK_JPG_PNG:
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    // The shared fade-in starts now while ImageLoader fills the view
                    // asynchronously from the page URL; FIT_XY stretches the picture to the view
                    // bounds.
                    imageView.startAnimation(displaySplashAnim);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(splashPage.getFileUrl(), imageView, null, null);
                    final String url = splashPage.getWebLinkURL();
                    // Only a page with a link makes the image tappable; a tap hands the link to
                    // HomeSideShowActivity through its static tuiSURL, raises isTuiS and closes
                    // the ad through the same gate as the timer.
                    if (!StringUtils.isBlank(url)) {
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                HomeSideShowActivity.tuiSURL = url;
                                isTuiS = true;
                                isADOver = true;
                                Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
                                msg.sendToTarget();
                            }
                        });
                    }
                    break;
                case BACK_VIDEO:
                    imageView.setVisibility(View.GONE);
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setLayoutParams(new FrameLayout.LayoutParams(readApp.screenWidth, readApp.screenHeight));
                    videoView.destroyDrawingCache();
                    // msg.obj is taken as a local file path, and its string form is resolved to an
                    // absolute path before playback.
                    File video = new File(msg.obj.toString());
                    videoView.setVideoPath(video.getAbsolutePath());
                    Log.i(TAG, "videoView.setVideoPath(filePath):--->");
                    videoView.start();
                    Log.i(TAG, "videoView.start():--->");
                    // Completion sets isADOver but posts no message, so entry waits for the next
                    // close or config message to reach the gate.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isADOver = true;
                            videoDuration = videoView.getDuration();
                            Log.i(TAG, "isShowVideoOver:--->" + isADOver);
                            Log.i(TAG, "videoDuration:--->" + videoDuration);
                        }
                    });
                    break;
                case BACK_HTML:
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    // The URL comes from the page's web link; setWebView keeps every followed link
                    // inside this same WebView.
                    String url2 = (String) msg.obj;
                    setWebView(webView);
                    webView.loadUrl(url2);
                    break;
            }
        }
    };

    private ArrayList<Column> coverFlowColumns = new ArrayList<Column>();
    private String coverFlow;
    private String polymeryhomeString;
    private int polyTheParentColumnId;
    private String polyTheParentName;
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> polyDataList = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> articleDataList = new ArrayList<HashMap<String, String>>();
    private ArrayList<Column> polyColumns = new ArrayList<Column>();
    private int polyIndex;
    private int articleIndex;
    //是否有更多文章
    private boolean isHashMore;
    private List<Map<String, Object>> test;
    public static int sideTopHeight;
    private static int position = -1;
    public static String currentCityCode;
    public static boolean firstOpenApp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout, the inherited fields and the readApp screen sizes are
        // set before the config thread starts, because that thread reads readApp and mContext and
        // displayAd uses the stored screen size.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate---------");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        FrameLayout fl = (FrameLayout) findViewById(R.id.spalsh_framelayout);
        if (fl != null) {
            fl.setBackgroundResource(R.drawable.splash);
        }
        String model = getApplicationContext().getString(R.string.model);
        GlobalLabel.SetModel(model);
        // instance is registered with the application here and later handed to DataAdapterFactory
        // by the template task and intoAPP.
        instance = this;
        ShareSDK.initSDK(this);
        mContext = this;
        //readerMsg当前栏目id的保存和读取
        readerMsg = getSharedPreferences("readerMsg",
                MODE_PRIVATE);
        helpMsg = getSharedPreferences("helpMsg", MODE_PRIVATE);
        // Zero means nothing is saved; the branch below then uses the id of the first item in the
        // toolbar XML, and this code does not write that id back.
        currentAttID = readerMsg.getInt("currentAttID", 0);
        readApp = (ReaderApplication) getApplication();
        readApp.addActivity(instance);
        // 获取coverFlow的属性值
        coverFlow = getString(R.string.coverFlow);
        // 初始化个推服务
        PushManager.getInstance().initialize(getApplicationContext());
        //获取聚合首页示
        polymeryhomeString = getString(R.string.polymerization_home);
        isTuiS = getIntent().getBooleanExtra("isTuiS", false);
        Log.i(TAG, "SplashActivity===isTuiS===" + isTuiS);
        //初始化屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // width is static and is also copied into readApp with the height; a 1080 by 1920 display
        // gives the resolution string 1080*1920 and a sideTopHeight of 640.
        width = dm.widthPixels;
        int height = dm.heightPixels;
        displaySplashAnim = AnimationUtils
                .loadAnimation(mContext, R.anim.splash_appear);
        // Keeping the end state holds each view visible after the fade-in, which starts 500 ms
        // after it is triggered.
        displaySplashAnim.setFillAfter(true);
        displaySplashAnim.setStartOffset(500);
        sideTopHeight = height / 3;
        Log.i(TAG, "height/3===" + (height / 3));
        StringBuffer strB = new StringBuffer();
        strB.append(width).append("*").append(height);
        readApp.screenResolution = strB.toString();
        readApp.screenHeight = height;
        readApp.screenWidth = width;
        ReaderApplication.appID = mContext.getString(R.string.app_Id);
        gifView = (GifView) findViewById(R.id.gif);
        imageView = (ImageView) findViewById(R.id.image);
        videoView = (VideoView) findViewById(R.id.videoView);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        skipButton = (Button) findViewById(R.id.skip_bt);
        // Skipping hides the button, marks the ad over and goes through the same gate as a timed
        // close, so it cannot enter the app before the columns and the template are ready.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipButton.setVisibility(View.GONE);
                isADOver = true;
                Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
                msg.sendToTarget();
            }
        });
        // 供开发者捕捉错误日志
        MobclickAgent.onError(this);
        //是否是三栏模式
        readApp.isColumnThree = mContext.getString(R.string.is_app_columns_three).equals("1");
        //判断是否是第一次启动
        if (currentAttID == 0) {
            Log.i(TAG, "第一次启动");
            ArrayList<HashMap<String, String>> itemsList = XmlParseUtils.getList(
                    mContext, R.xml.list_toolbar, "item");
            Log.i(TAG, "SplashActivity===itemsList存放一级栏目的数组===" + itemsList);
            currentAttID = Integer.parseInt(itemsList.get(0).get("id"));
            Log.i(TAG, "SplashActivity====itemsList===currentAttID===" + currentAttID);
        }
        /** 获取GPS位置 **/
        location = LocationUtil.getLocation(this);
        // If the privacy screen opens instead, this activity has already finished and the config
        // thread never starts, so the three flags stay false.
        boolean isAccept = checkPrivacy();
        if (isAccept) {
            AppConfigDownloadThread appConfigThread = new AppConfigDownloadThread();
            appConfigThread.start();
        }

    }

    private void skipScreenChange() {

        // The visibility check makes the animation start only on the first call, however many
        // pages or messages reach displayAd.
        if (skipButton.getVisibility() != View.VISIBLE) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.startAnimation(displaySplashAnim);
        }
    }

    private void displaySplashPage() {
        // Runs on the config thread. Each path that completes posts at least one message: a
        // display message for a supported page, or a close with isADOver already set.
        ArrayList<SplashPage> splashPages = SplashUtils.getSplashPages(mContext, FileUtils.getStorePlace());
        // With an empty list, splashPage may still be null, so the null branch below can post a
        // second close. The reset in isPrepared makes that second one a no-op.
        if (splashPages.size() == 0) {
            isADOver = true;
            Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
            msg.sendToTarget();
        } else {
            splashPage = splashPages.get(0);
        }
        if (splashPage != null) {
            Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_DOWNLOAD_FINISHED);
            switch (splashPage.getPageType()) {
                case PICTURE: {
                    // The residence time must be an integer string; a non-numeric value throws
                    // here, and the config thread catches it and posts the error event. A value of
                    // 1 or less, or a blank image URL, closes the ad at once.
                    int time = Integer.parseInt(splashPage.getResidenceTime());
                    final String imageURL = splashPage.getFileUrl();
                    if (time>1&&!StringUtils.isBlank(imageURL)) {
                        msg.arg1 = time;
                        String articalURL = splashPage.getWebLinkURL();
                        int articleId = splashPage.getArticleId();
                        if (articleId != 0) {
                            Bundle articalBundle = new Bundle();
                            articalBundle.putString("URL", articalURL);
                            msg.setData(articalBundle);
                        }
                        // The GIF test checks the URL ending with case kept, while the still-image
                        // test lowercases the URL and searches anywhere in it. So a.GIF falls to
                        // the close branch, while a.JPG?x=1 is shown as an image.
                        if (imageURL.endsWith(".gif")) {
                            Log.i(TAG, "showGif...");
                            msg.arg2 = BACK_GIF;
                            // The GIF bytes are fetched synchronously on this worker thread and
                            // carried to the main thread in msg.obj.
                            msg.obj = HttpUtils.getBytes(imageURL);
                        } else if (imageURL.toLowerCase().contains(".png")|| imageURL.toLowerCase().contains(".jpg")) {
                            Log.i(TAG, "showImage...");
                            msg.arg2 = BACK_JPG_PNG;
                        } else {
                            isADOver = true;
                            // The display message obtained above is replaced by a close, so a URL
                            // with any other extension ends the ad immediately.
                            msg = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
                        }
                        msg.sendToTarget();
                    } else {
                        isADOver = true;
                        Message msg2 = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
                        msg2.sendToTarget();
                    }
                    break;
                }
                case WEBLINK: {
                    String url = splashPage.getWebLinkURL();
                    msg.arg2 = BACK_HTML;
                    msg.obj = url;
                    msg.sendToTarget();
                    break;
                }
                // Any other page type, including the video value, ends the ad at once.
                default:
                    isADOver = true;
                    mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE).sendToTarget();
                    break;
            }
        } else {
            isADOver = true;
            Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE);
            msg.sendToTarget();
        }
    }

    public void offlineRead() {
        Log.i(TAG, "离线模式");
        // Used when there is no network: the config comes from the stored file, then the column
        // list is built through the same downAllColumns path as online.
        ReaderHelper.setAppConfig(mContext,
                FileUtils.getStorePlace(), readApp);
        Log.i(TAG, "readApp.adConfigServer==="
                + readApp.adConfigServer);
        downAllColumns();
    }

    public void submitLoginTask() {
        // Delegates to the inherited taskSubmit with 0 and false.
        taskSubmit(0, false);
    }


    /**
     * 下载拱形栏目的json
     */
    public void downLoadCoverFlowData() {
        // Needs homeColumns to be non-empty, and downAllColumns sets it to the column list just
        // before calling here. If that list is empty, get(0) throws on the config thread and the
        // error event follows. The generation result is only logged, and the cover flow columns
        // are read from what was stored for the first home column.
        int result = ReaderHelper.columnsDocGenerate(mContext,
                ReaderApplication.columnServer, ReaderApplication.siteid,
                readApp.homeColumns.get(0).getColumnID(), 0);
        Log.i(TAG, "result===" + result);
        coverFlowColumns = DigitalUtils.getNewCoverFlowColumns(mContext,
                ReaderApplication.siteid, readApp.homeColumns.get(0)
                        .getColumnID());
    }

    /*
     * 下载所有子栏目
     */
    public void downAllColumns() {
        // 先取本地栏目，本地没有时再从服务器生成
        int oldVersion = 0;
        readApp.columns = ReaderHelper.getServiceColumns(mContext,
                ReaderApplication.siteid, 0);
        if (readApp.columns == null || readApp.columns.size() == 0) {
            ReaderHelper.columnsDocGenerate(mContext,
                    ReaderApplication.columnServer, ReaderApplication.siteid, 0,
                    oldVersion);
            readApp.columns = ReaderHelper.getServiceColumns(mContext,
                    ReaderApplication.siteid, 0);
        } else {
            // With a local list already in use, this thread fetches the config and the column
            // document in parallel; this launch keeps the local list, and the refreshed data is
            // seen only when the columns are next read.
            ConfigDownloadThread configDownloadThread = new ConfigDownloadThread();
            configDownloadThread.start();
        }
        // Columns whose isShowcolumn is true are copied into unShowColumns and then removed from
        // columns by equality, so columns keeps only the others. unShowColumns is appended to and
        // never cleared here, so each call adds the matches again. A null list after generation
        // throws at size, and the config thread reports the error.
        for (int i = 0; i < readApp.columns.size(); i++) {
            Column c = readApp.columns.get(i);
            if (c.isShowcolumn()) {
                readApp.unShowColumns.add(c);
            }
        }
        for (int j = 0; j < readApp.unShowColumns.size(); j++) {
            Column c = readApp.unShowColumns.get(j);
            readApp.columns.remove(c);
        }
        // 配置为coverFlow时，首页栏目中的第一个是拱形栏目的父栏目
        if (coverFlow != null && coverFlow.equals("yes")) {
            // homeColumns now refers to the same list object as columns, not to a copy.
            readApp.homeColumns = readApp.columns;
            downLoadCoverFlowData();
        }
    }

    private void downLoadContentTemplate() {
        // For a polymerized home, the AsyncTask first loads articles for the first top column and
        // for two fixed child ids under the first column of type 114, then downloads the client
        // template. Whatever the results, onPostExecute marks the template step done and posts the
        // config event, so a failed download does not hold up entry.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                //数据
                int columnIdTemp = 0;
                HashMap<String, Object> map;
                //更新一级栏目的数据
                if (polymeryhomeString != null
                        && polymeryhomeString.equals("yes")) {
                    // This first-level refresh needs at least one column and a network; dataList
                    // is replaced only when a non-null article map comes back.
                    if (readApp != null && readApp.columns != null && readApp.columns.size() > 0) {
                        ReaderApplication.isManualFlush = true;
                        if (InfoHelper.checkNetWork(mContext)) {
                            int theParentColumnId = readApp.columns.get(0).getColumnID();
                            columnIdTemp = theParentColumnId;
                            ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnIdTemp, ReaderApplication.columnVersion,
                                    0, 0, 20, theParentColumnId);
                            map = ReaderHelper.getColumnArticalsMap(mContext, columnIdTemp, 0, 20, FileUtils.getStorePlace(), theParentColumnId);
                            if (map != null) {
                                dataList.clear();
                                dataList = ReaderHelper.getColumnArticalsList(map);
                            }
                        }
                    }
                    //更新二级栏目
                    if (readApp != null && readApp.unShowColumns != null && readApp.unShowColumns.size() > 0) {
                        int size = readApp.unShowColumns.size();
                        // Only the first unShowColumns entry of type 114 is used; the break after
                        // it ends the search even when its children yield nothing.
                        for (int i = 0; i < size; i++) {
                            Column column = readApp.unShowColumns.get(i);
                            if (column != null && column.getColumnType() == 114) {
                                polyTheParentColumnId = column.getColumnID();
                                polyTheParentName = column.getColumnName();
                                ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, ReaderApplication.siteid, polyTheParentColumnId, 0);
                                polyColumns = ReaderHelper.getServiceColumns(mContext, ReaderApplication.siteid, polyTheParentColumnId);
                                if (polyColumns != null && polyColumns.size() > 0) {
                                    // polyIndex and articleIndex record where the two ids sit in
                                    // polyColumns. If an id is absent, its index keeps its earlier
                                    // value, which is 0 on first use, and intoAPP reads that
                                    // value.
                                    for (int j = 0; j < polyColumns.size(); j++) {
                                        columnIdTemp = polyColumns.get(j).getColumnID();
                                        if (columnIdTemp == 175543) {
                                            ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnIdTemp, ReaderApplication.columnVersion,
                                                    0, 0, 20, polyTheParentColumnId);
                                            map = ReaderHelper.getColumnArticalsMap(mContext, columnIdTemp, 0, 20, FileUtils.getStorePlace(), polyTheParentColumnId);
                                            if (map != null) {
                                                polyDataList.clear();
                                                polyDataList = ReaderHelper.getColumnArticalsList(map);
                                            }
                                            polyIndex = j;
                                        } else if (columnIdTemp == 175544) {
                                            ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnIdTemp, ReaderApplication.columnVersion,
                                                    0, 0, 20, polyTheParentColumnId);
                                            map = ReaderHelper.getColumnArticalsMap(mContext, columnIdTemp, 0, 20, FileUtils.getStorePlace(), polyTheParentColumnId);
                                            if (map != null && map.containsKey("hasMore")) {
                                                // hasMore is read through its string form, so "true"
                                                // in any letter case gives true; any other value, a
                                                // missing key or a null map gives false.
                                                isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
                                            } else {
                                                isHashMore = false;
                                            }
                                            if (map != null) {
                                                articleDataList.clear();
                                                articleDataList = ReaderHelper.getColumnArticalsList(map);
                                                // The article list is also handed to
                                                // DataAdapterFactory under this column id, beside
                                                // the polymerized-home lists that intoAPP stores.
                                                DataAdapterFactory.setDataList(instance, articleDataList, columnIdTemp);
                                            }
                                            articleIndex = j;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // This download runs for every configuration, polymerized or not, with the app id
                // string parsed as an integer.
                templateDownResult = ReaderHelper.downClientTemplateByVersion(
                        mContext, Integer.parseInt(ReaderApplication.appID),
                        ReaderApplication.siteid, FileUtils.getStorePlace(),
                        readApp.contentTemplate, 0);
                return templateDownResult;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Only a zero download result triggers unzipping; any other result skips it, but
                // isTemplateDownload is still set below.
                if (result == 0) {
                    //模板文件解压
                    unzipResult = ReaderHelper.Unzip(mContext,
                            FileUtils.getStorePlace(), 0);
                    if (unzipResult == 0) {
                        Log.i(TAG, "文章模板解析成功");
                    }
                }
                isTemplateDownload = true;
                Message msg = mHandler.obtainMessage(EVENT_CONFIG_DOWNLOAD_FINISHED);
                msg.sendToTarget();
            }
        }.execute();
    }

    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart---------");

    }

    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume---------");
        // 捕捉用户信息的统计钩子
        MobclickAgent.onResume(this);
        // position is static, so every instance in the process shares the saved offset. A pause at
        // 4200 ms seeks back to 4200 and restarts playback, while the initial -1 or a zero leaves
        // the video untouched.
        if (position > 0) {
            videoView.seekTo(position);
            videoView.start();
            Log.i(TAG, "onResume的位置position = " + position);
        }
    }

    private boolean checkPrivacy() {
        // 判断是否进入隐私声明页
        boolean isAccept = false;
        String hasPrivacyPage = getString(R.string.hasPrivacyPage);
        if (hasPrivacyPage != null && hasPrivacyPage.equals("yes")) {
            helpMsg = getSharedPreferences("helpMsg", MODE_PRIVATE);
            int acceptPrivacy = helpMsg.getInt("acceptPrivacy", 0);
            if (acceptPrivacy < 1) {
                Intent privacyIntent = new Intent();
                privacyIntent.setClass(this, PrivacyActivity.class);
                startActivity(privacyIntent);
                finish();
            } else {
                isAccept = true;
            }
        } else {
            isAccept = true;
        }
        return isAccept;
    }

    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause---------");
        // 捕捉用户信息的统计钩子
        MobclickAgent.onPause(this);
        // The pause runs on every onPause, even when no video was set, and the position read
        // afterwards is the value onResume restores.
        videoView.pause();
        position = videoView.getCurrentPosition();
        Log.i(TAG, "onPause的位置position = " + position);
    }

    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop---------");
    }

    protected void onDestroy() {
        Log.d(TAG, "onDestroy---------");
        videoView.destroyDrawingCache();
        webView.destroy();
        super.onDestroy();
    }

    private void intoAPP() {

        // 初始化各widget的默认值，跳转至相应的展示界面

        String isHelp = getString(R.string.isHelp);
        // An isHelp resource of "no" stores showHelp as 1 first, so the read below skips the help
        // screen.
        if (isHelp != null && isHelp.equals("no")) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("showHelp", 1);
            SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map);
        }
        showHelp = helpMsg.getInt("showHelp", 0);
        if (showHelp == 0) {
            Intent help = new Intent();
            help.setClass(this, HelpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTuiS", isTuiS);
            bundle.putInt("currentCounter", currentCounter);
            help.putExtras(bundle);
            startActivity(help);
            // Saving showHelp as 1 makes later launches skip help. The news template is stored
            // inside the log argument, so that call runs whenever this branch does.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("showHelp", 1);
            SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map);
            //存储模板
            Log.i(TAG, "ReaderHelper.initNewsTemplate>>>>>>>>>>>>>"
                    + ReaderHelper.initNewsTemplate(mContext,
                    FileUtils.getStorePlace()));
            finish();
        } else {
            // 配置为coverFlow时
            if (coverFlow != null && coverFlow.equals("yes")) {
                Intent intent = new Intent();
                // Needs coverFlowColumns to be non-empty; downLoadCoverFlowData fills it only when
                // coverFlow is "yes".
                intent.putExtra("columnID", coverFlowColumns.get(0)
                        .getColumnID());
                intent.putExtra("columnName", coverFlowColumns.get(0)
                        .getColumnName());
                intent.putExtra("position", 0);
                intent.setClass(this, DigitalNewspaper.class);
                startActivity(intent);
                finish();
            } else {
                //设置下一个页面标志
                if (GlobalLabel.GetSplashNextActivity() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getApplication().getApplicationContext(),
                            HomeSideShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isTuiS", isTuiS);
                    bundle.putInt("currentCounter", currentCounter);
                    bundle.putBoolean("fromSplash", true);
                    // For a polymerized home, the lists built by downLoadContentTemplate travel
                    // three ways: as serializable extras, through readerMsg for the parent id,
                    // name and hasMore flag, and through DataAdapterFactory under fixed keys.
                    if (polymeryhomeString != null
                            && polymeryhomeString.equals("yes")) {
                        bundle.putInt("polyTheParentColumnId",
                                polyTheParentColumnId);
                        bundle.putString("polyTheParentName", polyTheParentName);
                        bundle.putSerializable("dataList", dataList);
                        bundle.putSerializable("polyDataList", polyDataList);
                        bundle.putSerializable("articleDataList", articleDataList);
                        bundle.putBoolean("isHashMore", isHashMore);
                        if (polyColumns != null && polyColumns.size() > 0) {
                            // Both columns come from the indices recorded by the template task; if
                            // neither id was found, both are polyColumns.get(0).
                            readApp.polyColumn = polyColumns.get(polyIndex);
                            readApp.articleColumn = polyColumns.get(articleIndex);
                        }

                        SharedPreferences.Editor topEditor = readerMsg.edit();
                        topEditor.putInt("polyTheParentColumnId",
                                polyTheParentColumnId);
                        topEditor.putString("polyTheParentName", polyTheParentName);
                        topEditor.putBoolean("isHashMore", isHashMore);
                        topEditor.commit();
                        DataAdapterFactory.setPolyHomeDataList(instance, dataList, "polyhome_dataList");
                        DataAdapterFactory.setPolyHomeDataList(instance, polyDataList, "polyhome_polyDataList");
                        DataAdapterFactory.setPolyHomeDataList(instance, articleDataList, "polyhome_articleDataList");

                    }

                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (GlobalLabel.GetSplashNextActivity() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, SideShowActivity.class);
                    intent.putExtra("isTuiS", isTuiS);
                    startActivity(intent);
                }
                finish();
            }
        }
    }

    //检查广告是否结束，栏目模板是否下载
    private boolean isPrepared() {
        // Clearing all three flags on success makes this a one-shot gate. Suppose the template
        // finishes first, then the columns, then the ad timer. The two config messages find the ad
        // flag false, the timer's close passes, and any later close or config message finds the
        // flags cleared and does nothing.
        boolean isOk = isADOver && isColumnDownload && isTemplateDownload;
        if (isOk) {
            isADOver = false;
            isColumnDownload = false;
            isTemplateDownload = false;
        }
        return isOk;
    }

    protected void setWebView(WebView webView) {
        // Every link the user follows in the page loads in this same WebView; returning true tells
        // the system the view has handled the URL itself.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
    }

    // 启动配置json
    private class AppConfigDownloadThread extends Thread {

        public void run() {
            try {
                // Online, the stored config is tried first, and only when setAppConfig reports
                // false is it fetched from the server and applied again. Offline, only local data
                // is used, and both the template and ad flags are set at once, so entry then
                // depends only on the column check.
                if (InfoHelper.checkNetWork(mContext)) {
                    boolean getstartConfig = ReaderHelper.setAppConfig(mContext, FileUtils.getStorePlace(), readApp);
                    if (!getstartConfig) {
                        Log.e(TAG, "开始请求服务器获取接口信息");
                        ReaderHelper.getAppConfig(mContext,
                                getString(R.string.appconfig_interface),
                                ReaderApplication.appID,
                                FileUtils.getStorePlace());
                        ReaderHelper.setAppConfig(mContext,
                                FileUtils.getStorePlace(), readApp);
                    }
                    // Both server values are copied only after the config has been applied to
                    // readApp.
                    weatherServer = readApp.weatherServer;
                    GexinSdkMsgReceiver.androidPushServer = readApp.androidPushServer;
                    downAllColumns();
                    // With no content template configured, the template step is marked done at
                    // once instead of starting the task.
                    if (!StringUtils.isBlank(readApp.contentTemplate)) {
                        downLoadContentTemplate();
                    } else {
                        isTemplateDownload = true;
                    }
                    // The splash page is picked only after downAllColumns returns, on this worker
                    // thread, so a GIF download here does not block the main thread.
                    displaySplashPage();
                    ReaderHelper.initWeatherTemplate(mContext,
                            FileUtils.getStorePlace());
                    submitLoginTask();
                    readApp.eventSubmitUtil.submitAppInitEvent();
                } else {
                    // Offline, no splash page is shown; isADOver is set here without a message,
                    // and the finally block posts the config event that checks the gate.
                    offlineRead();
                    isTemplateDownload = true;
                    isADOver = true;
                }
                // This is reached only if nothing above threw an exception. An exception, or a
                // column list that the finally block treats as a server failure, leaves
                // isColumnDownload false, so the gate stays closed, and ends the activity through
                // EVENT_SPLASH_ERROR.
                isColumnDownload = readApp.columns != null && readApp.columns.size() > 0
                        && readApp.columns.get(0).getColumnType() > 0;
            } catch (Exception e) {
                e.printStackTrace();
                // With a usable column list, the finally block still posts the config event after
                // this error event, but isColumnDownload is false, so that event cannot pass the
                // gate.
                mHandler.obtainMessage(EVENT_SPLASH_ERROR).sendToTarget();
            } finally {
                // A missing or empty column list, or a first column whose type is 0 or less, is
                // treated as a server failure and ends the activity through EVENT_SPLASH_ERROR.
                if (readApp.columns != null && readApp.columns.size() > 0) {
                    if (readApp.columns.get(0).getColumnType() <= 0) {
                        Message msg = mHandler.obtainMessage(EVENT_SPLASH_ERROR);
                        msg.sendToTarget();
                    } else {
                        Message msg = mHandler.obtainMessage(EVENT_CONFIG_DOWNLOAD_FINISHED);
                        msg.sendToTarget();
                    }
                } else {
                    Message msg = mHandler.obtainMessage(EVENT_SPLASH_ERROR);
                    msg.sendToTarget();
                }

            }

        }
    }

    /**
     * 更新配置文件和栏目
     */
    private class ConfigDownloadThread extends Thread {
        @Override
        public void run() {
            Log.e(TAG, "下载启动配置及栏目");
            // Fetches the config and regenerates the top-level column document without applying
            // either to readApp, so this launch keeps the local columns that downAllColumns
            // already read.
            ReaderHelper.getAppConfig(mContext,
                    getString(R.string.appconfig_interface),
                    ReaderApplication.appID, FileUtils.getStorePlace());
            ReaderHelper.columnsDocGenerate(mContext,
                    ReaderApplication.columnServer, ReaderApplication.siteid,
                    0, 0);
            Log.e(TAG, "下载启动配置及栏目完成");

        }
    }
}
