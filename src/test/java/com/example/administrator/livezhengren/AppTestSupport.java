package com.example.administrator.livezhengren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.example.administrator.livezhengren.model.request.RequestLoginUserPwdBean;
import com.example.administrator.livezhengren.model.response.ResponseUserEntity;
import com.example.administrator.livezhengren.project.HomeFragment;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.push.MipushActivity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Shared test harness, used as {@code @Rule public AppTestSupport app = new AppTestSupport();}.
 * Each test is one process start: Robolectric has created LiveZhengrenApplication (which ran
 * LiveZhengrenApplicationLike.onCreate) before the rule runs; the rule starts a fresh server
 * stand-in and points the app at it, and afterwards clears what the app keeps in static fields.
 */
public class AppTestSupport extends ExternalResource {

    /** The permissions AppLauncherActivity (and MipushActivity) ask for. */
    public static final String[] START_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    public StubServer server;
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @Override
    protected void before() {
        server = StubServer.start(0);
        System.setProperty("livezhengren.server", server.baseUrl());
        // as a user who granted them before; a test may revoke them: shadowOf(app()).denyPermissions(START_PERMISSIONS)
        shadowOf(app()).grantPermissions(START_PERMISSIONS);
    }

    @Override
    protected void after() {
        // runs what the test left posted, e.g. ButterKnife's re-enabling of clicks (a static flag: lost, it blocks the next tests' @OnClick)
        shadowOf(Looper.getMainLooper()).idle();
        // the screens of this test are destroyed (EventBus subscribers leave, requests are cancelled)
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).close();
        }
        launched.clear();
        MipushActivity.url = null;
        MipushActivity.title = null;
        HomeFragment.playedUnitIds.clear(); // the units played in this process (the share-to-watch gate)
        EventBus.getDefault().removeAllStickyEvents(); // a new process holds none
        if (LiveZhengrenApplication.mDaoSession != null) {
            LiveZhengrenApplication.mDaoSession.getDatabase().close();
            LiveZhengrenApplication.mDaoSession = null; // a new process opens its own
        }
        try { // nor does its downloader hold a list
            java.lang.reflect.Field downloader = AliyunDownloadManager.class.getDeclaredField("instance");
            downloader.setAccessible(true);
            downloader.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server.stop();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper's due tasks, then waits (real time, up to 30 s) until the condition holds. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30_000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** Moves the main looper's clock on (delayed posts such as the launcher's 1 s wait run). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends a request entity through the app's own HttpHelper and returns the server's answer (the body). */
    public static String call(Object entity) {
        final String[] body = new String[1];
        HttpHelper.postWithTag(entity, "test", new Callback() {
            @Override
            public void onSuccess(String result) {
                body[0] = result;
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError("request failed", e);
            }
        });
        waitUntil("the server's answer", () -> body[0] != null);
        return body[0];
    }

    /** Logs the seeded user in through the app's own request and stores the answer as LoginActivity does. */
    public static ResponseUserEntity.DataBean login(String userName, String password) {
        String body = call(new RequestLoginUserPwdBean(userName, password));
        ResponseUserEntity answer = MingToolGsonHelper.toBean(body, ResponseUserEntity.class);
        assertTrue("log-in failed: " + body, answer != null && answer.getStatusCode() == 200);
        LoginActivity.saveUserInfo(answer.getData());
        return answer.getData();
    }

    /** Answers the runtime-permission request the activity made (through XXPermissions): the user grants or denies all. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("no permission request", request != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction()));
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(app()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first launch is over (WelcomeActivity was passed). */
    public static void notFirstLaunch() {
        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_ISFIRST_ENTERAPP", false);
    }

    /** Stores a chosen major under the keys SelectMajorActivity saves it with. */
    public static void chooseMajor(int parentId, int courseId, String courseName) {
        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_SELECTMAJOR_PARENTID", parentId);
        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_SELECTMAJOR_COURSEID", courseId);
        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_SELECTMAJOR_COURSENAME", courseName);
    }

    /** The privacy protocol was agreed to and the home guide was shown (no dialogs over the home tab). */
    public static void agreedAndGuided() {
        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_USER_ISAGREEPRIVACYPROTOCOL", true);
        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_ISSHOWED_HOMEGUIDE", true);
    }

    /** Creates, starts and resumes the activity for the intent (as the system would on startActivity). */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        launched.add(controller);
        return controller.setup().get();
    }

    /** Pauses the launched activity, as when the user leaves it (screens report watch time here). */
    public static void pause(Activity activity) {
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity) {
                controller.pause();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    /** Starts the activity that {@code from} started last (null if none), and returns it. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown (on screen), non-empty TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.isShown() && root.getGlobalVisibleRect(new Rect()) && root instanceof TextView
                && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the tab with this title of the TabLayout (R.id.tabLayout) under scope; its pager (R.id.vp_content) scrolls there. */
    public static void selectTab(View scope, String title) {
        android.support.design.widget.TabLayout tabs = scope.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        advance(1000);
        View pager = scope.findViewById(R.id.vp_content);
        pager.computeScroll(); // the frames that move and settle the pager (nothing draws here)
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view with exactly this text (or the nearest clickable parent of it), as a user would. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no shown view with text " + text + " in " + texts(root), view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View root, String text) {
        if (root.isShown() && root.getGlobalVisibleRect(new Rect()) && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
