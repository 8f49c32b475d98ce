package com.galtaria.anif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.Others.StaticStoreDatas;
import com.galtaria.anif.SharedPrefs.SharedPrefLoginStatus;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.StorePageFragments.FragmentStoreProducts;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the server's stand-in on a free port with ApiService pointed at it, the
 * app's shared state cleared, and waiting for replies by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seeded user of stubs/backend/seed.json. */
    protected static final String PHONE = "09120000001";
    protected static final String PASSWORD = "123456";

    protected BackendServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        ApiService.BASE_URL = server.baseUrl();
        context = RuntimeEnvironment.getApplication();
        FragmentStoreProducts.listOrders = new ArrayList<>();
        StaticStoreDatas.jsonObject = null;
        StaticStoreDatas.storeID = 0;
        StaticStoreDatas.storeCategoryID = 0;
        StaticStoreDatas.storeIdForOrder = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Idles the main looper for a short while, so pending replies arrive. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Logs the seeded user in through the app's login call and saves it as the login page does. */
    protected void login() throws Exception {
        final String[] token = new String[1];
        new ApiService(context).loginToAnifAfterRegister(PHONE, PASSWORD, new ApiService.OnLoginStateReceived() {
            @Override
            public void onLoginStateReceived(boolean isOK, String message, String apiToken) {
                token[0] = isOK ? apiToken : "";
            }
        });
        waitFor(() -> token[0] != null);
        assertTrue("login refused", !token[0].isEmpty());
        new SharedPrefLoginStatus(context).setIsLogin(true);
        new SharedPrefUserData(context).setUserApiToken(token[0]);
    }

    protected static <T extends Activity> T start(Class<T> activity) throws Exception {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) throws Exception {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    /** The activity that the given one started last, built and shown. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static void click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        settle();
    }

    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The fragment of the given type that the activity shows, or null. */
    protected static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
