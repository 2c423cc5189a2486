/*
 * The host's part of starting the app (README: "Start the app"): under Robolectric, against the stand-in server,
 * it launches the manifest's launcher activity as a phone's launcher would, lets the app run, and prints each
 * screen reached (the activity and the texts it shows), writing a PNG of it under target/screens/.
 * With -Dllkx.login=PHONE:PASSWORD the user first signs that account in on the phone-login screen, then the app is
 * started again with the saved user.
 */
package com.gardarel.llkx.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private int shown;
    private final List<Activity> started = new ArrayList<>();
    private final java.util.Set<Object> answered = new java.util.HashSet<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String login = System.getProperty("llkx.login", "");
        if (!login.isEmpty()) {
            // the user signs in on the phone-login screen, then starts the app again with the saved user
            Activity phone = start(new Intent().setClassName(app, "com.gardarel.llkx.activity.login.PhoneLoginActivity"));
            typeLogin(phone, login.split(":", 2));
            follow(phone, 5000);
            System.out.println("RESTART");
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        follow(start(launch), Long.getLong("llkx.seconds", 20) * 1000);
    }

    /** Lets the app run, starting each activity it asks for and granting the permissions it asks for. */
    private void follow(Activity current, long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // the user grants what the app asks for
                for (int i = started.size() - 1; i >= 0; i--) {
                    org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(started.get(i)).getLastRequestedPermission();
                    if (asked != null && answered.add(asked)) {
                        shadowOf(app).grantPermissions(asked.requestedPermissions);
                        System.out.println("GRANTED " + String.join(",", asked.requestedPermissions));
                        started.get(i).onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                        break;
                    }
                }
            } else if (next != null && next.getComponent() == null) {
                System.out.println("INTENT " + next);
            } else if (next != null) {
                current = start(next);
            }
            Thread.sleep(50);
        }
        show(current);
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        started.add(a);
        shadowOf(Looper.getMainLooper()).idle();
        show(a);
        return a;
    }

    /** Types the account into the two text fields and taps the button, as a user would. */
    private void typeLogin(Activity a, String[] account) {
        List<View> views = new ArrayList<>();
        collect(a.getWindow().getDecorView(), views);
        int field = 0;
        for (View v : views) {
            if (v instanceof EditText && field < account.length) {
                ((EditText) v).setText(account[field++]);
            }
        }
        for (View v : views) {
            if (v.hasOnClickListeners() && v instanceof TextView && !(v instanceof EditText)) {
                v.performClick();
                return;
            }
        }
    }

    private void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        collect(root, views);
        StringBuilder texts = new StringBuilder();
        for (View v : views) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                texts.append(" [").append(((TextView) v).getText()).append(']');
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, (++shown) + "-" + a.getClass().getSimpleName() + ".png");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("SCREEN " + a.getClass().getName() + texts + "  -> " + png);
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
