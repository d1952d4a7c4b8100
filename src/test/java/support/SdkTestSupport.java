package support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.login.GlobalLoginManager;
import com.lanrato.riversdk.core.net.NetworkStateManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.launcher.Launcher;
import example.ExampleHostActivity;
import server.PlatformServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the game the way a host does, against a platform server stand-in on a free port. */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /** A server for the configured game; the SDK's API_HOST is pointed at it. */
    public static PlatformServer startServer(String secretKey) throws Exception {
        SDKInformation.getInstance().init(RuntimeEnvironment.getApplication());
        DataBundle config = SDKInformation.getInstance().getGameConfig();
        PlatformServer server = new PlatformServer(0, config.getStringData("PRODUCTID"),
                secretKey == null ? config.getStringData("SECRETKEY") : secretKey);
        config.putStringData("API_HOST", server.getBaseUrl());
        return server;
    }

    /** As in a new process: no launcher, no login manager, no player. */
    public static void resetLogin() throws ReflectiveOperationException {
        Launcher.instance = null;
        Field manager = GlobalLoginManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        UserInformation.getInstance().resetUserInformation();
    }

    /**
     * The game's start puts Bugly's crash handler in place, which ends the process on an uncaught
     * exception; all tests share one JVM, so a stray exception of another test's worker thread is
     * only printed here.
     */
    public static ActivityController<ExampleHostActivity> startGame(Intent intent) {
        ActivityController<ExampleHostActivity> game = Robolectric.buildActivity(ExampleHostActivity.class, intent).setup();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("uncaught in " + thread.getName());
            e.printStackTrace();
        });
        return game;
    }

    /** The game's start has stored the server's startup config (its init answered the game id). */
    public static boolean initialized() {
        return Launcher.instance.aggregationSdk.gameId != null;
    }

    /** The game inits again, as at its next start: the server's startup config, cloud settings included, is stored. */
    public static void initAgain(Activity activity) throws InterruptedException {
        final List<Integer> answers = new ArrayList<>();
        RiverSDKApi.getInstance().sqSDKInit(activity, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                answers.add(statusCode);
            }
        });
        waitFor(() -> !answers.isEmpty());
    }

    /**
     * Facebook's login screen, which the SDK started for a result, closes with resultCode: Android
     * hands its result back to the host activity's onActivityResult. Screens started for a result
     * before it are passed over.
     */
    public static void facebookLoginClosed(Activity host, int resultCode) throws InterruptedException {
        final List<ShadowActivity.IntentForResult> login = new ArrayList<>();
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
            if (next != null && next.requestCode == LoginManager.REQUEST_CODE) {
                login.add(next);
            }
            return !login.isEmpty();
        });
        shadowOf(host).receiveResult(login.get(0).intent, resultCode, new Intent());
    }

    /** The SDK's screen the intent starts, opened over the game as the player sees it. */
    public static <T extends Activity> ActivityController<T> openOver(ActivityController<ExampleHostActivity> game,
                                                                      Class<T> type, Intent intent) {
        game.pause();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The screen closed itself: it goes and the game is in front again. */
    public static void closed(ActivityController<ExampleHostActivity> game, ActivityController<? extends Activity> page) {
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        game.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The float view's ball on the game's screen, or null. */
    public static TextView ball(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "SDK".contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    /** Runs the main thread's posted work until the condition holds; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Drops the network listeners and the registration that earlier tests' applications left in
     * NetworkStateManager, as a new process starts without them.
     */
    public static void resetNetworkState() throws ReflectiveOperationException {
        Field listeners = NetworkStateManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(NetworkStateManager.getInstance())).clear();
        Field registered = NetworkStateManager.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.setBoolean(NetworkStateManager.getInstance(), false);
    }

    /** The device's network comes back: the callbacks the SDK registered hear of it. */
    public static void networkBack() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        waitFor(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
    }

    /** A game-side listener that writes each call it gets into calls, as "name[args]". */
    public static <T> T recorder(Class<T> type, final List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args == null ? new Object[0] : args));
                    return null;
                }));
    }

    /** The records the ThinkingData stand-in logged, each "<appId> <json>". */
    public static List<String> thinkingDataRecords() {
        List<String> records = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThinkingAnalyticsSDK")) {
            records.add(item.msg);
        }
        return records;
    }

    /** How many of the SDK's log lines contain the text. */
    public static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RiverSDK")) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    /** Clicks the dialog's view of that id name. */
    public static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtils.getResourceId(dialog.getContext(), id)).performClick();
    }

    /** The first view of the type in the tree under view (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
