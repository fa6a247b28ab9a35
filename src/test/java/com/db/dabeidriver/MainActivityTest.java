/*
 * Drives MainActivity under Robolectric the way its web page would: tests call the androidFunc
 * bridge methods or the WebView clients. They then check the javascript: URLs fed back to the
 * page, the intents started and the dialogs shown. Pages records every loadUrl, so a test reads
 * what the page was sent, in order. start clears that record and builds a fresh activity; stop
 * destroys it. Network cases use local HttpServers, reached through proxy properties or direct
 * URLs. waitFor polls for work done on background threads while the main looper keeps running.
 */
package com.db.dabeidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.db.dabeidriver.myview.X5WebView;
import com.db.dabeidriver.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.Pages.class)
public class MainActivityTest {

    /** Keeps every URL the page is given, not only the last. */
    @Implements(WebView.class)
    public static class Pages extends ShadowWebView {
        /**
         * Static, so it is shared by every WebView, including the new one made after a reload; it
         * must be cleared before each test.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // Calling super keeps ShadowWebView's own last-URL bookkeeping intact.
            super.loadUrl(url);
        }
    }

    /**
     * The start page; tests expect it as the first URL loaded, both at start and after a reload.
     */
    private static final String PAGE = "http://wap.example-app.example/driver/";
    /**
     * A navigation target as the page sends it: longitude and latitude as strings, plus the place
     * name.
     */
    private static final String TARGET = "{\"lng\":\"116.40\",\"lat\":\"39.90\",\"name\":\"天安门\"}";
    /**
     * Intent extra under which the WeChat SDK puts the share scene, compared below against
     * WXSceneSession and WXSceneTimeline.
     */
    private static final String SCENE = "_wxapi_sendmessagetowx_req_scene";
    /**
     * Share JSON; %s takes the icon URL.
     */
    private static final String SHARE = "{\"title\":\"T\",\"introduction\":\"I\",\"url\":\"http://s.example/a\",\"icon\":\"%s\"}";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        Pages.urls.clear();
        // setup runs create, start and resume, so the page has already been asked to load before
        // each test body.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // AMap keeps time stamps between tests, while Robolectric's clock starts again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
    }

    @After
    public void stop() {
        controller.destroy();
    }

    private static void idle() {
        // Runs only tasks already due on the main looper; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds, each sleeping 50 ms of real time for background threads and then
        // advancing the looper clock by 100 ms: about 20 s of wall time at most.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // On failure, the message is every URL the page received, which shows what arrived
        // instead.
        assertTrue(Pages.urls.toString(), done.getAsBoolean());
    }

    private WebView web() {
        // X5WebView wraps a platform WebView returned by getView(); that inner view is what the
        // shadows track.
        return (WebView) ((X5WebView) activity.findViewById(R.id.show)).getView();
    }

    private String last() {
        // Throws if nothing has been loaded yet.
        return Pages.urls.get(Pages.urls.size() - 1);
    }

    private Intent started() {
        // Pops the next started intent, so each call consumes one; null means none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsDriverPageWithBridge() {
        WebView web = web();
        // The page can tell the app apart from a browser by the " dbandroid/1.0" suffix on the
        // user agent.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" dbandroid/1.0"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        // The bridge object must be exposed to the page's JavaScript under the name android.
        assertSame(activity, shadowOf(web).getJavascriptInterface("android"));
        String id = JPushInterface.getRegistrationID(activity);
        assertFalse(id.isEmpty());
        assertEquals(PAGE, Pages.urls.get(0));
        // The id reaches the page through androidReturnJG. contains is used because its place
        // among the loaded URLs is not fixed.
        assertTrue(Pages.urls.contains("javascript:androidReturnJG('" + id + "')"));
    }

    @Test
    public void loadErrorShowsReloadThatPutsInNewWebView() {
        X5WebView old = activity.findViewById(R.id.show);
        LinearLayout parent = (LinearLayout) old.getParent();
        // Reports error -2, ERROR_HOST_LOOKUP in WebViewClient, as a failed load of the start
        // page.
        shadowOf(web()).getWebViewClient().onReceivedError(web(), -2, "offline", PAGE);
        View reload = parent.findViewById(R.id.chongxinjiazai);
        // The failed view must be detached, with the reload view chongxinjiazai shown in the same
        // parent instead.
        assertNull(old.getParent());
        // Cleared so that the new view's first load lands at index 0.
        Pages.urls.clear();
        reload.performClick();
        // After the click, the parent holds only a new X5WebView: the reload view is removed, and
        // the old view is not reused.
        assertEquals(1, parent.getChildCount());
        X5WebView fresh = (X5WebView) parent.getChildAt(0);
        assertNotSame(old, fresh);
        // The new view gets the bridge wired up again; without it the reloaded page could not call
        // the app.
        assertSame(activity, shadowOf((WebView) fresh.getView()).getJavascriptInterface("android"));
        assertEquals(PAGE, Pages.urls.get(0));
    }

    @Test
    public void telLinkCallsNumberAfterLastSlash() {
        // An ordinary page link returns false, so the WebView loads it itself, and no activity is
        // started.
        assertFalse(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), PAGE + "hotel.html"));
        assertNull(started());
        assertTrue(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "tel://13800000000"));
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
    }

    @Test
    public void fileChooserHandsBackPickedUriOrNull() {
        List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> callback = got::add;
        // Params are null here, so the chooser intent does not depend on them.
        shadowOf(web()).getWebChromeClient().onShowFileChooser(web(), callback, null);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a GET_CONTENT intent that does the actual picking.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/1");
        // receiveResult delivers the result as if the chooser had returned it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // A picked file reaches the page's callback as a one-element array.
        assertArrayEquals(new Uri[]{picked}, got.get(0));

        // Second round: a cancelled pick still calls the callback, with null rather than an empty
        // array.
        shadowOf(web()).getWebChromeClient().onShowFileChooser(web(), callback, null);
        shadowOf(activity).receiveResult(started(), Activity.RESULT_CANCELED, null);
        assertNull(got.get(1));
    }

    @Test
    public void registrationIdGoesToPage() {
        // Called directly, as the page's JavaScript would call it.
        activity.androidFuncJG();
        // The reply appears only after the main looper runs.
        idle();
        assertEquals("javascript:androidReturnJG('" + JPushInterface.getRegistrationID(activity) + "')", last());
    }

    @Test
    public void splashDoneHidesSplashAndLocates() throws Exception {
        activity.androidFuncSP();
        idle();
        // qidongye is the splash view, which must be gone rather than merely invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.qidongye).getVisibility());
        // Only that a location result arrives is checked here, not its value.
        waitFor(() -> last().startsWith("javascript:androidReturnDW("));
    }

    @Test
    public void updateCheckOffersNewerVersionOnly() throws Exception {
        // This server answers version 2.0, which the test expects to produce the update dialog;
        // 1.0 further down must not.
        HttpServer server = UpdateServer.start(0, "2.0", "http://dl.example/driver.apk");
        // Routes the app's plain HTTP through the local server as a proxy, so the request's real
        // host never matters, only its path.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            activity.androidFuncSP();
            // The check runs off the main thread, so the test polls for the dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The lijigengxin button must open the download URL with ACTION_VIEW.
            dialog.findViewById(R.id.lijigengxin).performClick();
            Intent download = started();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://dl.example/driver.apk", download.getDataString());
            // The xiacizaishuo button must only dismiss the dialog.
            dialog.findViewById(R.id.xiacizaishuo).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            // stop(0) closes the server at once, so the next one can take over the proxy port.
            server.stop(0);
        }
        server = UpdateServer.start(0, "1.0", "http://dl.example/driver.apk");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Reset so that the earlier dialog is not seen as the latest one.
        ShadowDialog.reset();
        try {
            activity.androidFuncSP();
            // No event marks that nothing happened, so a fixed 1.5 s lets the request finish
            // before the check.
            Thread.sleep(1500);
            idle();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            server.stop(0);
            // Cleared so that later tests are not proxied.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void locateReportsFixOrError() throws Exception {
        activity.androidFuncDW();
        // Without location permission, the page is told -1,-1.
        waitFor(() -> Pages.urls.contains("javascript:androidReturnDW(-1,-1)"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = activity.getSystemService(LocationManager.class);
        // With permission granted and GPS enabled, a real fix can now be delivered.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.androidFuncDW();
        idle();
        waitFor(() -> {
            // A new fix is sent on every poll, so a listener that registers late still gets one.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9);
            fix.setLongitude(116.4);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            // AMap answers in GCJ-02, a few hundred metres off the GPS fix
            return last().startsWith("javascript:androidReturnDW(116.40") && last().contains(",39.90");
        });
    }

    /** A WeChat that the SDK accepts: its signature and the meta-data the SDK reads. */
    private void installWeChat() throws Exception {
        // Reads the signature that the WeChat SDK checks an installed WeChat against, so the
        // package installed below passes that check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        Bundle metaData = new Bundle();
        // The meta-data declares an SDK version that supports pay, and the entry class that pay
        // requests are addressed to.
        metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = metaData;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Installed into the shadow PackageManager, so the SDK finds com.tencent.mm as if it were
        // present.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void weChatPayRequestReachesWeChat() throws Exception {
        installWeChat();
        // The pay fields sit under request_paramter, spelled as the page sends it.
        activity.androidFuncWx("{\"request_paramter\":{\"noncestr\":\"n1\",\"package\":\"Sign=WXPay\","
                + "\"partnerid\":\"p1\",\"prepayid\":\"wx123\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}}");
        idle();
        Intent pay = started();
        // The pay request must go to WeChat's package, with the prepay and partner ids carried as
        // SDK extras.
        assertEquals("com.tencent.mm", pay.getComponent().getPackageName());
        assertEquals("wx123", pay.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("p1", pay.getStringExtra("_wxapi_payreq_partnerid"));
    }

    @Test
    public void weChatPayAnswerReachesPage() {
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle answer = new Bundle();
        // The pay response with errCode -2 is written into the extras first; the message fields
        // follow.
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdk = Build.SDK_INT;
        // The last extra is built from the same content, SDK version and package as the three
        // before it.
        Intent intent = new Intent().putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        // Starting the entry activity with this reply must get -2 to the page and finish the entry
        // activity.
        ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        idle();
        assertEquals("javascript:androidReturn(-2)", last());
        assertTrue(wx.get().isFinishing());
    }

    @Test
    public void alipayUnpaidReachesPageAsFailure() throws Exception {
        // msg is an order string written with &amp; entities. The order is never paid, and that
        // must reach the page as androidReturn(-1).
        activity.androidFuncALi("{\"msg\":\"app_id=2021&amp;biz_content=%7B%7D&amp;sign=abc\"}");
        // waitFor rather than idle, because the pay answer comes back from work off the main
        // thread.
        waitFor(() -> last().startsWith("javascript:androidReturn("));
        assertEquals("javascript:androidReturn(-1)", last());
    }

    @Test
    public void weChatShareSendsPageAndThumbnail() throws Exception {
        installWeChat();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300×300 PNG served as the share icon.
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        // /text answers with a body that is not an image, to test the case where no thumbnail can
        // be made.
        server.createContext("/text", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("no".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String json = String.format(SHARE, "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");
            activity.androidFuncShareB(json);
            // The share starts only after the icon has been downloaded off the main thread, hence
            // the polling on peekNextStartedActivity.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent friend = started();
            // ShareB sends to a friend chat (WXSceneSession) with the page URL.
            assertEquals(SendMessageToWX.Req.WXSceneSession, friend.getIntExtra(SCENE, -1));
            assertEquals("http://s.example/a", friend.getStringExtra("_wxwebpageobject_webpageUrl"));
            byte[] thumb = friend.getByteArrayExtra("_wxobject_thumbdata");
            // The 300-pixel icon arrives as a 120-pixel-wide thumbnail.
            assertEquals(120, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
            activity.androidFuncShareA(json);
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // ShareA sends the same content to the timeline.
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, started().getIntExtra(SCENE, -1));
            // Robolectric otherwise decodes any bytes into a bitmap. With this set, the "no" body
            // gives no bitmap, and the share must still go out, with no thumbnail.
            ShadowBitmapFactory.setAllowInvalidImageData(false);
            activity.androidFuncShareB(json.replace("icon.png", "text"));
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertNull(started().getByteArrayExtra("_wxobject_thumbdata"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void qqShareHandsPageContentToQQ() {
        String json = String.format(SHARE, "http://s.example/i.png");
        // ShareC and ShareD pass through Tencent.shareToQQ, which here puts the share Bundle into
        // the started intent's extras.
        activity.androidFuncShareC(json);
        idle();
        // Read before the next share, because started() consumes the intent.
        Bundle friend = started().getExtras();
        activity.androidFuncShareD(json);
        idle();
        assertEquals(1, started().getIntExtra("cflag", 0));
        // ShareC sets cflag 2 and ShareD sets cflag 1. The page's title, introduction, url and
        // icon map to title, summary, targetUrl and imageUrl.
        assertEquals(2, friend.getInt("cflag"));
        assertEquals("T", friend.getString("title"));
        assertEquals("I", friend.getString("summary"));
        assertEquals("http://s.example/a", friend.getString("targetUrl"));
        assertEquals("http://s.example/i.png", friend.getString("imageUrl"));
    }

    @Test
    public void dialAndSmsOpenPhoneApps() {
        activity.androidFuncTEL("10086");
        idle();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        activity.androidFuncSMS("10086");
        idle();
        Intent sms = started();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
    }

    @Test
    public void navigationStartsInstalledMapApp() throws Exception {
        String[] apps = {"com.autonavi.minimap", "com.tencent.map", "com.baidu.BaiduMap"};
        // Deleting the data directories makes isInstallByRead see no map app.
        for (String app : apps) {
            new File(Environment.getDataDirectory(), "data/" + app).delete();
        }
        activity.androidFuncGaodeMap(TARGET);
        idle();
        // With no app installed, the page gets MapResult(-1) and nothing is started.
        assertEquals("javascript:MapResult(-1)", last());
        for (String app : apps) {
            // Recreating the directories makes all three apps count as installed.
            new File(Environment.getDataDirectory(), "data/" + app).mkdirs();
        }
        activity.androidFuncGaodeMap(TARGET);
        idle();
        Intent amap = started();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertTrue(amap.getDataString().startsWith("androidamap://navi?"));
        // TARGET's strings pass through unchanged, latitude before longitude.
        assertTrue(amap.getDataString().contains("&lat=39.90&lon=116.40&"));
        activity.androidFuncTengxunMap(TARGET);
        idle();
        assertNull(started()); // locates first
        AMapLocation here = new AMapLocation(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.41);
        // Feeds a position to the activity's location listener directly; the Tencent and Baidu
        // routes start from it.
        activity.mLocationListener.onLocationChanged(here);
        activity.androidFuncTengxunMap(TARGET);
        idle();
        Intent tencent = started();
        assertEquals("com.tencent.map", tencent.getPackage());
        assertTrue(tencent.getDataString().contains("&fromcoord=39.91,116.41&"));
        // The target's coordinates are printed as doubles, so "39.90" becomes 39.9, latitude
        // first; the place name is not encoded.
        assertTrue(tencent.getDataString().contains("&to=天安门&tocoord=39.9,116.4&"));
        activity.androidFuncBaiduMap(TARGET);
        idle();
        Intent baidu = started();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // Baidu gets the same unconverted coordinates, latitude first.
        assertTrue(baidu.getDataString().contains("origin=39.91,116.41&destination=39.9,116.4&"));
    }

    @Test
    public void pushBroadcastReachesPage() {
        String id = JPushInterface.getRegistrationID(activity);
        // An opened-notification broadcast addressed to this app; JPushReceiver turns it into an
        // event with opened set to 1.
        activity.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(activity.getPackageName()).addCategory(activity.getPackageName()));
        idle();
        // That one event produces two page calls: the registration id first, then the message with
        // the flag as a string.
        assertEquals("javascript:androidReturnJG('" + id + "')", Pages.urls.get(Pages.urls.size() - 2));
        assertEquals("javascript:androidReturnMSG('" + id + "','1')", last());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows a toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("双击退出", ShadowToast.getTextOfLatestToast());
        // Three seconds pass, beyond the two-second window, so the next press counts as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        // A second press inside the window finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
