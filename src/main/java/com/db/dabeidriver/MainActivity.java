/*
 * Hosts one web page inside an X5 web view and acts as the native bridge for it. onCreate sets up
 * QQ, JPush, EventBus and the WeChat API, then initWeb configures the view, loads the driver page
 * and registers this activity under the JavaScript name "android". Page scripts call the
 * @JavascriptInterface methods to pay, share, dial, locate, navigate or check for updates. Results
 * go back by loading "javascript:" URLs that call page functions such as androidReturn,
 * androidReturnDW and MapResult. Shared state includes the pending file-chooser callbacks, the
 * JPush registration id, the last good location and the location client, which dingwei rebuilds on
 * every call.
 */
package com.db.dabeidriver;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.db.dabeidriver.alipay.PayResult;
import com.db.dabeidriver.daohang.AmapUtil;
import com.db.dabeidriver.myeventbus.EventBusmeet;
import com.db.dabeidriver.myview.X5WebView;
import com.db.dabeidriver.wangluo.HTTPUtils;
import com.db.dabeidriver.wangluo.ResponseListener;
import com.db.dabeidriver.wxapi.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {


    /**
     * Holds the multi-file callback from onShowFileChooser until onActivityResult answers it and
     * sets it back to null.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Holds the single-file callback from the older openFileChooser overloads; onActivityResult
     * answers it the same way as uploadFiles.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * The retry handler replaces this with a new X5WebView, so callbacks must read the field when
     * they run rather than keep an earlier reference.
     */
    private X5WebView contentWebView;

    private IWXAPI msgApi;
    /**
     * Rebuilt on every QQ share call; it keeps no state between shares.
     */
    private Bundle params;
    private Tencent tencent;
    /**
     * Cached JPush registration id; initWeb and push events refresh it, and androidFuncJG resends
     * it to the page on request.
     */
    private String mRid;
    /**
     * The option and client below are replaced on every dingwei call; the listener destroys the
     * client after the first successful fix.
     */
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    /**
     * Launch image that covers the page until the page calls androidFuncSP.
     */
    private ImageView qdyImageView;
    /**
     * Last location whose error code was 0; it stays null until the first successful fix, and the
     * Tencent and Baidu navigation paths use it as the start point.
     */
    private AMapLocation maMapLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        qdyImageView = findViewById(R.id.qidongye);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        JPushInterface.init(getApplicationContext());     		// 初始化 JPush
        //注册EventBus
        EventBus.getDefault().register(this);
        // The same WeChat API object serves payment and both share paths, so it is created and
        // registered with the app id before any page call can reach sendReq.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        // initWeb also runs again from the retry handler, against the newly built view.
        initWeb();

    }

    /**
     * Configures whichever view contentWebView holds: the first call looks it up in the layout,
     * and a retry reuses the new X5WebView already assigned. Every call sets the clients, loads
     * the page, adds the bridge and sends the registration id, so a rebuilt view gets the same
     * setup as the first one.
     */
    private void initWeb() {

        if (contentWebView == null) {
            contentWebView = findViewById(R.id.show);
        }
        WebSettings webSetting = contentWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        String ua = webSetting.getUserAgentString();
        // The page can tell it runs inside this app by the " dbandroid/1.0" suffix added to the
        // default user agent.
        webSetting.setUserAgentString(ua + " dbandroid/1.0");//添加客户端信息
        webSetting.setDomStorageEnabled(true);

        // All four chooser entry points store their callback and open the same system picker; the
        // answer arrives later in onActivityResult.
        contentWebView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsgs) {
                uploadFile = uploadMsgs;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                // Returning true tells the web view the callback has been taken and will be
                // answered later.
                return true;
            }

        });
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //加载失败，显示加载页面
                final LinearLayout parent = (LinearLayout) contentWebView.getParent();
				parent.removeAllViews();//父控件移除子控件
				LayoutInflater inflate = getLayoutInflater();
                View view1 = inflate.inflate(R.layout.layout, null);
                View viewById = view1.findViewById(R.id.chongxinjiazai);
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //销毁旧的，重新创建一个；
                        contentWebView.destroy();
                        // Makes a new view that fills the parent, takes out the retry layout, adds
                        // the new view, and reruns initWeb so the page loads again with the same
                        // settings and bridge.
                        contentWebView = new X5WebView(MainActivity.this);
                        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        contentWebView.setLayoutParams(parm);
                        // Index 0 is the inflated retry layout, because removeAllViews left it as
                        // the parent's only child.
                        parent.removeViewAt(0);
                        parent.addView(contentWebView);
                        initWeb();
                    }
                });
                parent.addView(view1);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("tel:")) {
                    // 取最后一个"/"之后的部分作为电话号码
                    int slashIndex = url.lastIndexOf("/");
                    String telC = url.substring(slashIndex + 1);

                    //拨打电话
                    Uri parse = Uri.parse("tel:" + telC);
                    Intent intent = new Intent(Intent.ACTION_CALL, parse);
                    startActivity(intent);
                    // Returning true stops the web view from trying to load the tel: URL itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView,url);
            }
        });

        // Loads the driver page; it is loaded again from scratch after a retry.
        contentWebView.loadUrl("http://wap.example-app.example/driver/");//加载URL

        // Exposes every @JavascriptInterface method of this activity to page scripts as
        // window.android.
        contentWebView.addJavascriptInterface(this,"android");//第一个参数是方法所在的对象，第二个参数是JS中调用时使用的对象名

        // The id is sent as soon as it is read; it is sent again from onEventMainThread and
        // androidFuncJG, so the page can also get a fresh value after those events.
        mRid = JPushInterface.getRegistrationID(getApplicationContext());
        contentWebView.loadUrl("javascript:androidReturnJG('"+mRid+"')");

    }

    //用于打开文件的方法
    private void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "test"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK each pending callback gets the picked Uri. If data is null, uri stays null,
        // so the single callback gets null and the array callback gets a one-element array holding
        // null. Result codes other than OK and CANCELED leave both callbacks pending.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case 0:
                    if (uploadFile != null) {
                        if (data != null && resultCode == RESULT_OK) {
                            uri = data.getData();
                        }
                        uploadFile.onReceiveValue(uri);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        if (data != null && resultCode == RESULT_OK) {
                            uri = data.getData();
                        }
                        uploadFiles.onReceiveValue(new Uri[]{uri});
                        uploadFiles = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The web view and location client are torn down before super.onDestroy, and EventBus is
        // unregistered last so no event reaches a destroyed view afterwards.
        if (contentWebView != null) {
            contentWebView.destroy();//X5WebView 在Activity销毁的时候需要销毁contentWebView
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();//销毁定位客户端
        }
        super.onDestroy();
        //解除注册
        EventBus.getDefault().unregister(this);

    }

    /**
     * Runs on the main thread, so it can call loadUrl directly. A non-empty getNo wins: it is put
     * into the script without quotes, so "5" runs androidReturn(5). Otherwise a non-empty regId
     * refreshes and resends the JPush id, then calls androidReturnMSG with the regId and '0' when
     * getOpened is 0, or '1' for any other value. An event with both fields empty does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusmeet messageEvent) {
        if (!TextUtils.isEmpty(messageEvent.getNo())) {
            contentWebView.loadUrl("javascript:androidReturn(" + messageEvent.getNo() + ")");
        } else if (!TextUtils.isEmpty(messageEvent.getRegId())) {
            //获取极光注册ID
            mRid = JPushInterface.getRegistrationID(getApplicationContext());
            contentWebView.loadUrl("javascript:androidReturnJG('" + mRid + "')");
            if (messageEvent.getOpened() == 0) {
                contentWebView.loadUrl("javascript:androidReturnMSG('" + messageEvent.getRegId() + "','0')");
            } else {
                contentWebView.loadUrl("javascript:androidReturnMSG('" + messageEvent.getRegId() + "','1')");
            }

        }
    }

    /**
     * Bridge methods run on a thread owned by the web view, not the UI thread, so the loadUrl call
     * is posted with runOnUiThread.
     */
    @JavascriptInterface
    public void androidFuncJG() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentWebView.loadUrl("javascript:androidReturnJG('" + mRid + "')");
            }
        });
    }

    /**
     * The page calls this once it is ready: it hides the launch image, starts the update check and
     * starts locating.
     */
    @JavascriptInterface
    public void androidFuncSP() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qdyImageView.setVisibility(View.GONE);
                xiazai();
                dingwei();
            }
        });
    }

    /**
     * Expects JSON with an object "request_paramter" (spelled this way) holding noncestr, package,
     * partnerid, prepayid, timestamp and sign. A missing key throws JSONException, which is only
     * logged, so no request is sent and nothing is reported back to the page.
     */
    @JavascriptInterface
    public void androidFuncWx(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject packagemap = jsonObject.getJSONObject("request_paramter");
                    String noncestr = packagemap.getString("noncestr");
                    String mPackage = packagemap.getString("package");
                    String partnerid = packagemap.getString("partnerid");
                    String prepayid = packagemap.getString("prepayid");
                    String timestamp = packagemap.getString("timestamp");
                    String sign = packagemap.getString("sign");

                    PayReq request = new PayReq();
                    // Uses the same app id that msgApi was registered with in onCreate.
                    request.appId = "YOUR_WECHAT_APP_ID";
                    request.partnerId = partnerid;
                    request.prepayId = prepayid;
                    request.packageValue = mPackage;
                    request.nonceStr = noncestr;
                    request.timeStamp = timestamp;
                    request.sign = sign;
                    msgApi.sendReq(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 微信好友分享
     */
    @JavascriptInterface
    public void androidFuncShareB(final String s) {
        // Works on a new thread because it downloads the icon over the network. JSON keys url,
        // title, introduction and icon are all required. An IOException from the download or a
        // JSONException stops the whole share; it is logged and not reported to the page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    //初始化一个WXWebpageObject对象，填写分享的网页地址
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = jsonObject.getString("url");
                    //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = jsonObject.getString("title");
                    msg.description = jsonObject.getString("introduction");
                   //下载网络图片作为缩略图
                    InputStream icon = new URL(jsonObject.getString("icon")).openStream();
                    Bitmap thumb = BitmapFactory.decodeStream(icon);
                    icon.close();
                    // When the icon does not decode as an image, the share is sent with no
                    // thumbnail. A decoded image is scaled to 120x120, and the original is
                    // recycled once the scaled copy exists.
                    if (thumb != null) {//不是图片时不带缩略图
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
                        thumb.recycle();
                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    }

                   //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction tag is "webpage" followed by the current time in
                    // milliseconds.
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // WXSceneSession sends to a single chat, unlike androidFuncShareA, which posts
                    // to the timeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                    //调用api接口发送数据到微信
                    msgApi.sendReq(req);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 微信朋友圈分享
     */
    @JavascriptInterface
    public void androidFuncShareA(final String s) {
        // Same steps as androidFuncShareB, including the background download of the icon and the
        // same failure handling; only the scene differs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    //初始化一个WXWebpageObject对象，填写分享的网页地址
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = jsonObject.getString("url");
                    //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = jsonObject.getString("title");
                    msg.description = jsonObject.getString("introduction");
                   //下载网络图片作为缩略图
                    InputStream icon = new URL(jsonObject.getString("icon")).openStream();
                    Bitmap thumb = BitmapFactory.decodeStream(icon);
                    icon.close();
                    if (thumb != null) {//不是图片时不带缩略图
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
                        thumb.recycle();
                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    }

                   //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // WXSceneTimeline posts to the timeline instead of a single chat.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;

                    //调用api接口发送数据到微信
                    msgApi.sendReq(req);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * Shares to QQ from the UI thread, using the same JSON keys as the WeChat shares; cflag 2
     * differs from androidFuncShareD, which passes 1. A missing key only logs the exception and
     * sends nothing.
     */
    @JavascriptInterface
    public void androidFuncShareC(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    params = new Bundle();
                    params.putString("title", jsonObject.getString("title"));// 标题
                    params.putString("summary", jsonObject.getString("introduction"));// 摘要
                    params.putString("targetUrl", jsonObject.getString("url"));// 内容地址
                    params.putString("imageUrl", jsonObject.getString("icon"));// 网络图片地址
                    params.putInt("cflag", 2);// 分享额外选项：分享时隐藏分享到QZone按钮

                    tencent.shareToQQ(MainActivity.this, params, qqShareListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same as androidFuncShareC except for the cflag value 1.
     */
    @JavascriptInterface
    public void androidFuncShareD(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    params = new Bundle();
                    params.putString("title", jsonObject.getString("title"));// 标题
                    params.putString("summary", jsonObject.getString("introduction"));// 摘要
                    params.putString("targetUrl", jsonObject.getString("url"));// 内容地址
                    params.putString("imageUrl", jsonObject.getString("icon"));// 网络图片地址
                    params.putInt("cflag", 1);// 分享额外选项：分享时自动打开分享到QZone的对话框

                    tencent.shareToQQ(MainActivity.this, params, qqShareListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * All three callbacks are empty, so the page is never told whether a QQ share completed,
     * failed or was cancelled.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError e) {

        }
    };


    /**
     * A null type gives just the current milliseconds; any other type gets the milliseconds
     * appended, e.g. "webpage" plus the time value.
     */
    private  String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Lets the page ask for a new location; the result arrives through androidReturnDW.
     */
    @JavascriptInterface
    public void androidFuncDW() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dingwei();
            }
        });
    }

    /**
     * Destroys any earlier client before building a new one, so at most one client is ever started
     * here. Options: high accuracy, the latest fix only, a 1000 ms interval, address lookup, a
     * 15000 ms network timeout and no cache. The listener stops and destroys the client after the
     * first good fix.
     */
    private void dingwei() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();//销毁上一个定位客户端
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取最近的高精度定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置定位间隔
        mLocationOption.setInterval(1 * 1000);
        //设置需要地址
        mLocationOption.setNeedAddress(true);
        //设置联网超时时间
        mLocationOption.setHttpTimeOut(15000);
        //关闭定位缓存
        mLocationOption.setLocationCacheEnable(false);

        mLocationClient.setLocationOption(mLocationOption);

        //开始定位
        mLocationClient.startLocation();
    }

    /**
     * A null location is ignored. Error code 0 stores the fix and sends longitude first, then
     * latitude, to androidReturnDW, then shuts the client down. Any other code sends (-1,-1) and
     * leaves the client running.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    maMapLocation = aMapLocation;
                    contentWebView.loadUrl("javascript:androidReturnDW("+aMapLocation.getLongitude()+","+aMapLocation.getLatitude()+")");

                    mLocationClient.stopLocation();//停止定位
                    mLocationClient.onDestroy();//销毁定位客户端
                } else {
                    contentWebView.loadUrl("javascript:androidReturnDW(-1,-1)");
                }
            }
        }
    };

    /**
     * The "msg" key holds the order string, which is passed through Html.fromHtml so HTML entities
     * are decoded, e.g. "&amp;" becomes "&". payV2 blocks, so it runs on its own thread, and its
     * result map goes to mHandler as what 1. Bad JSON reports androidReturn(-1) right away.
     */
    @JavascriptInterface
    public void androidFuncALi(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("msg");
                    final String orderInfo = Html.fromHtml(msg).toString();

                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(MainActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo,true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } catch (JSONException e) {
                    contentWebView.loadUrl("javascript:androidReturn(-1)");
                }
            }
        });
    }
    /**
     * Built during construction on the main thread, so handleMessage runs there and can call
     * loadUrl. onKeyDown also posts Runnables here, but those run as callbacks and never reach
     * handleMessage, so only payment results do.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            String resultInfo = payResult.getResult();

            // Only the status "9000" reports androidReturn(0); every other status, including
            // cancellation, reports -1.
            String resultStatus = payResult.getResultStatus();

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                contentWebView.loadUrl("javascript:androidReturn(0)");
            } else {
                contentWebView.loadUrl("javascript:androidReturn(-1)");
            }
        }
	};

    /**
     * 调用电话
     * @param s  电话号码。
     */
    @JavascriptInterface
    public void androidFuncTEL(final String s) {
        // ACTION_DIAL opens the dialer with the number filled in and waits for the user, unlike
        // the tel: link path, which uses ACTION_CALL.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:" + s ));
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity(intent);
            }
        });
    }
    /**
     * 调用短信
     * @param s 短信接收号码
     */
    @JavascriptInterface
    public void androidFuncSMS(final String s) {
        // The smsto: Uri opens a messaging app addressed to the given number, with no message
        // body.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri2 = Uri.parse( "smsto:" + s );
                Intent intentMessage = new Intent(Intent.ACTION_VIEW, uri2);
                startActivity( intentMessage );
            }
        });
    }
    /**
     * 高德地图导航
     * @param s 包含经纬度和名称的JSON
     */
    @JavascriptInterface
    public void androidFuncGaodeMap(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AmapUtil.isInstallByRead("com.autonavi.minimap")){
                    Log.e("gaode",s);

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String lng = jsonObject.getString("lng");
                        String lat = jsonObject.getString("lat");
                        String name = jsonObject.getString("name");
                        String startName = "示例出行";
                        String endName = "";

                        AmapUtil.goToGaodeNaviActivity(MainActivity.this,startName,endName,lat,lng,"0","0");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    contentWebView.loadUrl("javascript:MapResult(-1)");
                }
            }
        });

    }

    /**
     * 腾讯地图导航
     * @param s 包含经纬度和名称的JSON
     */
    @JavascriptInterface
    public void androidFuncTengxunMap(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AmapUtil.isInstallByRead("com.tencent.map")){
                    Log.e("gaode",s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String lng = jsonObject.getString("lng");
                        String lat = jsonObject.getString("lat");
                        String name = jsonObject.getString("name");
                       if (maMapLocation!= null){
                           AmapUtil.goToTenCentNaviActivity(MainActivity.this,"drive","当前位置",maMapLocation.getLatitude(),maMapLocation.getLongitude(),name,Double.parseDouble(lat),Double.parseDouble(lng));
                       }else {
                           dingwei();
                       }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    contentWebView.loadUrl("javascript:MapResult(-1)");
                }
            }
        });

    }

    /**
     * 百度地图导航
     * @param s 包含经纬度和名称的JSON
     */
    @JavascriptInterface
    public void androidFuncBaiduMap(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AmapUtil.isInstallByRead("com.baidu.BaiduMap")){
                    Log.e("gaode",s);
                    try {
                        //  路线规划导航功能
                        JSONObject jsonObject = new JSONObject(s);
                        String lng = jsonObject.getString("lng");
                        String lat = jsonObject.getString("lat");
                        String name = jsonObject.getString("name");
                        if (maMapLocation == null){
                            dingwei();
                        }else {
                            baiduDaoHang(lng, lat);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    contentWebView.loadUrl("javascript:MapResult(-1)");
                }
            }
        });

    }

    /**
     * The two GCJ02-to-BD09 conversions only feed the log lines; goToBaiduNaviActivity receives
     * the stored fix and the page's target coordinates as they are, with "driving" as the mode.
     */
    private void baiduDaoHang(String lng, String lat) {
        Double[] doubles1 = AmapUtil.GCJ02ToBD09(maMapLocation.getLongitude(), maMapLocation.getLatitude());
        Double[] doubles2 = AmapUtil.GCJ02ToBD09(Double.parseDouble(lng),Double.parseDouble(lat));
        Log.e("",doubles1[1]+","+doubles1[0]);
        Log.e("",doubles2[1]+","+doubles2[0]);
        AmapUtil.goToBaiduNaviActivity(this,maMapLocation.getLatitude(),maMapLocation.getLongitude(),Double.parseDouble(lat),Double.parseDouble(lng),"driving");
    }

    /**
     * True for 2000 ms after a first back press; during that window a second press finishes the
     * activity.
     */
    private boolean isExit ;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never navigates the web view's history; the first press only shows a toast and arms
        // isExit, and mHandler clears it again after 2000 ms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                Toast.makeText(this,"双击退出",Toast.LENGTH_SHORT).show();
                isExit = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
                return true;
            }
            // After finish, the key event still goes on to super.onKeyDown.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts an empty parameter map to the version endpoint; network errors are ignored. The
     * returned "version" is compared with the installed versionName by exact string equality, so
     * any difference shows the update dialog, whether the server's version is newer or older.
     */
    private void xiazai() {
        HashMap<String,String> paramMap = new HashMap<String,String>();
        HTTPUtils.post(this, "http://api.example-app.example/System/lastVersion", paramMap,new ResponseListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String version = jsonObject.getString("version");
                    final String download_url = jsonObject.getString("download_url");
                    PackageManager pm = getApplication().getPackageManager();
                    try {
                        PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                        String versionName = pi.versionName;
                        if (!version.equals(versionName)){
                            // The dialog is shown before its window's content is replaced with the
                            // custom layout. "xiacizaishuo" only dismisses it; "lijigengxin" opens
                            // download_url in a viewer and leaves the dialog open. Touching
                            // outside does not close it.
                            final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                            dialog.show();
                            dialog.getWindow().setContentView(R.layout.dialog_me);
                            dialog.getWindow().findViewById(R.id.xiacizaishuo).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.getWindow().findViewById(R.id.lijigengxin).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri uri = Uri.parse(download_url);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                        }


                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },3,2);
    }
}
