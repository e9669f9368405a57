package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** What the person-area tests share: the mine tab opened from the start, taps, typing and the last toast. */
final class Person {
    private Person() {
    }

    /** The program started past its first-run screens (major chosen); the seeded user "demo" logged in or not. */
    static void started(boolean loggedIn) {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
        if (loggedIn) {
            AppTestSupport.login("demo", "123456");
        }
    }

    /** MainActivity with its fifth tab, 我的, chosen as the user does. */
    static MainActivity mine() {
        MainActivity main = launch(MainActivity.class);
        clickText(main.getBottomNavigator(), "我的");
        return main;
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Types the phone, taps 获取验证码 (et_phone / tv_getverfication, as LoginActivity and BindPhoneActivity name them) and returns the toast it ends with. */
    static String requestCode(Activity activity, String phone) {
        type(activity, R.id.et_phone, phone);
        ShadowToast.reset();
        tap(activity, R.id.tv_getverfication);
        waitUntil("the code request's toast", () -> toast() != null);
        return toast();
    }

    /** Hands the callee's result back to the activity that started it, as the system does when the callee finishes. */
    static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's position arrives: the AMap SDK gets no fix here (no location service), so the fix is handed to
     * the listener the screen gave its AMapLocationClient.
     */
    static void located(Activity activity, String adCode) {
        AMapLocation fix = new AMapLocation("network");
        fix.setErrorCode(0);
        fix.setAdCode(adCode);
        try {
            Field listener = activity.getClass().getDeclaredField("locationListener");
            listener.setAccessible(true);
            ((AMapLocationListener) listener.get(activity)).onLocationChanged(fix);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
