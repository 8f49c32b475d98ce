package com.galtaria.anif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.CustomViews.MyApplication;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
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
        controllers.clear();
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

    /** The picture that Picasso has put into the image view, once it has arrived: its clock must move. */
    protected static Bitmap picture(Activity activity, int imageView) throws Exception {
        return picture((ImageView) activity.findViewById(imageView));
    }

    protected static Bitmap picture(ImageView view) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return view.getDrawable() instanceof BitmapDrawable;
        });
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The app's request queue: stop() holds requests back while a screen changes, start() sends them. */
    protected static RequestQueue requests() throws Exception {
        Field queue = MyApplication.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(MyApplication.getInstance());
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

    /** The controller of each activity that start() built, to take it through its lifecycle. */
    protected static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    protected static <T extends Activity> T start(Class<T> activity) throws Exception {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        T started = controller.get();
        controllers.put(started, controller);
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

    protected static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps an item of the stores list's drawer; the item must be shown. */
    protected static void openDrawerItem(StoresList list, int item) throws Exception {
        assertTrue("drawer item hidden", inDrawer(list, item));
        ((NavigationView) list.findViewById(R.id.navigation_view_main)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** Whether the drawer shows the item: it is visible, and so is the item whose submenu holds it. */
    protected static boolean inDrawer(StoresList list, int item) {
        Menu menu = ((NavigationView) list.findViewById(R.id.navigation_view_main)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem group = menu.getItem(i);
            if (group.hasSubMenu() && group.getSubMenu().findItem(item) != null && !group.isVisible()) {
                return false;
            }
        }
        return menu.findItem(item).isVisible();
    }

    /** Row i of a list, once the list shows at least i + 1 rows. */
    protected static View row(final RecyclerView list, final int i) throws Exception {
        waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** Names of the seeded stores by id (stubs/backend/seed.json). */
    protected static final String[] STORES = {"", "رستوران شهرزاد", "فست فود برگرلند", "کافه نارنج", "کترینگ آسا",
            "پیتزا ناپل", "رستوران دریایی صدف", "کافه کتاب", "آشپزخانه تلنیف", "رستوران نقش جهان", "کافه جلفا"};

    /** Every row of a list, made and bound by its adapter as the list shows it. */
    protected static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** One row of a list bound to these rows in turn, as the list binds a row scrolled away to the next one shown. */
    protected static View rebound(RecyclerView list, int... positions) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(positions[0]));
        for (int position : positions) {
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** Waits until the stores list shows the stores of these ids in this order, and checks it. */
    protected static void assertStores(StoresList activity, int... ids) throws Exception {
        List<String> expected = new ArrayList<>();
        for (int id : ids) {
            expected.add(STORES[id]);
        }
        RecyclerView list = activity.findViewById(R.id.recyclerViewStores);
        List<String> shown = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10000;
        while (!shown.equals(expected) && System.currentTimeMillis() < deadline) {
            settle();
            shown.clear();
            for (View row : rows(list)) {
                shown.add(String.valueOf(((TextView) row.findViewById(R.id.tv_list_item_storeName)).getText()));
            }
        }
        assertEquals(expected, shown);
    }

    /** Taps the row of store id (STORES) in the stores list, scrolled to it: the store page it starts, loaded. */
    protected static StorePage openStore(int id) throws Exception {
        StoresList list = start(StoresList.class);
        RecyclerView rows = list.findViewById(R.id.recyclerViewStores);
        waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            settle();
            View row = rows.getLayoutManager().findViewByPosition(i);
            if (STORES[id].equals(text(row, R.id.tv_list_item_storeName))) {
                row.performClick();
                StorePage page = (StorePage) next(list);
                waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("PB") == null);
                return page;
            }
        }
        throw new AssertionError("no row of " + STORES[id]);
    }

    /** The text view under root that shows this text, waited for. */
    protected static TextView shown(View root, String text) throws Exception {
        TextView[] found = new TextView[1];
        waitFor(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of a list on the activity's screen that shows this text, waited for. */
    protected static View row(Activity activity, String text) throws Exception {
        View view = shown(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The fragment of the given type that the activity or one of its fragments shows, or null. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }
}
