package com.gardarel.llkx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import com.gardarel.llkx.activity.login.PhoneLoginActivity;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.base.MyApplication;
import com.gardarel.llkx.net.AppUrl;
import com.gardarel.llkx.net.client.ApiHttpClient;
import com.gardarel.llkx.net.client.IApiServices;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user would: starts activities the app asks for and waits for its answers. */
public final class AppFlow {

    /** The account that the stand-in server's seed holds. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "llkx123";

    private AppFlow() {
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds (network answers arrive
     * on other threads, delayed steps of the app need the clock).
     */
    public static void await(String what, BooleanSupplier condition) {
        long last = System.currentTimeMillis();
        long end = last + 15000;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(20, now - last)));
            last = now;
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets the app run for the given time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        await(millis + " ms", () -> System.currentTimeMillis() >= end);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        newProcess();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app started, running, or fails if it started none of that class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> cls) {
        return start(cls, started(cls.getName()));
    }

    /** The next screen the app started (class name, or action of an implicit intent), skipping others before it. */
    public static Intent started(String what) {
        return started("start of " + what, i -> what.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction()));
    }

    /** Waits for the next started intent that matches, skipping others before it. */
    public static Intent started(String what, java.util.function.Predicate<Intent> which) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        await(what, () -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (which.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Puts WeChat (signed as the WeChat SDK checks) and QQ on the phone. */
    public static void installWeChatAndQQ() throws Exception {
        java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            p.signatures = new Signature[]{new Signature((String) sig.get(null))};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
    }

    /** The next request the WeChat SDK handed to WeChat's entry activity. */
    public static SendMessageToWX.Req nextWeChatRequest() {
        return new SendMessageToWX.Req(started("request to WeChat",
                i -> i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())).getExtras());
    }

    private static Application lastApp;

    /**
     * Each test is a new run of the app. Robolectric does not destroy an earlier test's screens, and statics live on:
     * on the first start of a test, none of those screens listens for events any more and the paging cache is empty.
     */
    private static void newProcess() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == lastApp) {
            return;
        }
        lastApp = app;
        try {
            java.lang.reflect.Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object s : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                if (s instanceof Activity || s instanceof android.support.v4.app.Fragment) {
                    EventBus.getDefault().unregister(s);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MyApplication.Companion.setCacheArtType(new java.util.ArrayList<>());
    }

    /** Starts the app as the phone's launcher does: the manifest's launcher activity. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user grants every permission the activity asked for last. */
    public static void grantAsked(Activity a) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertTrue("no permission asked", asked != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** Signs the seeded account in through the phone-login screen and returns the main screen it opens. */
    public static MainActivity signIn() {
        PhoneLoginActivity login = start(PhoneLoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.mb_login_input_uname)).setText(PHONE);
        ((TextView) login.findViewById(R.id.mb_login_input_pwd)).setText(PASSWORD);
        click(login, R.id.mb_login_btn);
        return next(MainActivity.class);
    }

    /** The view with this id in the newest showing dialog that has one (other popups may show over the app). */
    public static View inDialog(int id) {
        View found = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            found = d.isShowing() && d.findViewById(id) != null ? d.findViewById(id) : found;
        }
        return found;
    }

    /** The last toast's text, "" when none was shown. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    /** The home list's row that shows this title, or null when none is on screen. */
    public static View homeRow(View v, String title) {
        int id = v.getId();
        if ((id == R.id.item_art_list_small_right_layout || id == R.id.item_art_list_three_layout
                || id == R.id.item_art_list_video_layout) && shows(v, title)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = homeRow(((ViewGroup) v).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.contentEquals(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Points the app's network client at a path the server does not serve (true) or back at its own (false). */
    public static void breakNetworkClient(boolean broken) throws Exception {
        java.lang.reflect.Field f = ApiHttpClient.class.getDeclaredField("apiService");
        f.setAccessible(true);
        f.set(ApiHttpClient.getInstance(), !broken ? null : new Retrofit.Builder().baseUrl(AppUrl.HOST + "gone/")
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(IApiServices.class));
    }

    public static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no clickable view " + id, v != null && v.performClick());
    }
}
