/*
 * Drives the app through Robolectric against a local backend to check the navigation drawer: the
 * forced-update dialog, the signed-in user's name and code, logging out by hand or because the
 * server rejects the token, and the telnif item. Each test signs in, starts an activity and
 * follows the activity it hands off to with next(), waiting on asynchronous server replies with
 * waitFor. The private helpers at the bottom build on one another: choose and click each settle
 * the main looper after acting, logOut chains choose, sureToExit and click and returns the guest
 * StoresList, and menu reads the drawer's NavigationView menu.
 */
package com.galtaria.anif;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.view.Menu;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.SharedPrefs.SharedPrefLoginStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11, 12 and 13: the forced update, the drawer of a logged-in user, logging out. */
public class DrawerTest extends AppTestBase {

    @Test
    public void forcedUpdateOpensTheLinkAndClosesTheApp() throws Exception {
        // Raising the server's minimum version makes the store list show its version dialog, which
        // the test waits for under the "appVersion" tag.
        server.setMinVersion(2);
        login();
        MainActivity main = start(MainActivity.class);
        final StoresList list = (StoresList) next(main);
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("appVersion") != null);
        DialogFragment update = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("appVersion");
        // The update is forced, so the dialog must not be dismissable by back or an outside touch.
        assertFalse(update.isCancelable());

        // The exit button has to both start a browser view of the download link and finish the
        // list, leaving no way back into the app.
        update.getView().findViewById(R.id.btn_exit_app_version_check_dialog).performClick();
        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://store.example/anif.apk", browser.getDataString());
        assertTrue(list.isFinishing());
    }

    @Test
    public void drawerShowsTheUsersNameAndAnifCode() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        StoresList list = (StoresList) next(main);
        final Menu menu = menu(list);
        // The user's data arrives from the server after the list starts, so the name is polled
        // rather than read at once.
        waitFor(() -> "علی رضایی".equals(title(menu, R.id.nm_main_page_name_and_family)));
        assertEquals("آنیف کد : ANIF1001", title(menu, R.id.nm_main_page_anif_code));
    }

    @Test
    public void userLogsOutAfterConfirming() throws Exception {
        login();
        StoresList list = start(StoresList.class);
        choose(list, R.id.nm_main_page_logout);
        // Cancelling must leave everything as it was: no dialog, still signed in, activity alive.
        click(sureToExit(list), R.id.btn_cancel_exit_sure_to_exit_dialog);
        assertNull(list.getSupportFragmentManager().findFragmentByTag("SureExit"));
        assertTrue(new SharedPrefLoginStatus(list).getIsLogin());
        assertFalse(list.isFinishing());

        StoresList guest = logOut(list);
        Menu menu = menu(guest);
        assertTrue(menu.findItem(R.id.nm_main_page_login).isVisible());
        assertFalse(menu.findItem(R.id.nm_main_page_logout).isVisible());
        assertFalse(menu.findItem(R.id.nm_main_page_name_and_family).isVisible());
    }

    @Test
    public void aRejectedTokenLogsTheUserOut() throws Exception {
        login();
        // the server restarts and no longer knows the token
        server.stop();
        server = BackendServer.start();
        ApiService.BASE_URL = server.baseUrl();
        final StoresList list = start(StoresList.class);
        // On the rejected token the list shows a message, clears the login flag and restarts
        // itself as a guest, which next(list) then yields.
        waitFor(list::isFinishing);
        assertTrue(ShadowToast.showedToast("لطفا ابتدا وارد حساب کاربری خود شوید."));
        assertFalse(new SharedPrefLoginStatus(list).getIsLogin());
        StoresList guest = (StoresList) next(list);
        assertTrue(menu(guest).findItem(R.id.nm_main_page_login).isVisible());
        assertFalse(menu(guest).findItem(R.id.nm_main_page_logout).isVisible());
    }

    @Test
    public void telnifItemShowsOnlyForTelnifUsers() throws Exception {
        // The fixture's PHONE account is a telnif user; the second account signed in below is not,
        // and its name is awaited so the menu is known to be refreshed before the telnif item is
        // checked.
        final StoresList telnifUser = logIn(start(MainActivity.class), PHONE);
        waitFor(() -> menu(telnifUser).findItem(R.id.nm_main_page_telnif).isVisible());

        StoresList guest = logOut(telnifUser);
        choose(guest, R.id.nm_main_page_login);
        final StoresList otherUser = logIn(next(guest), "09120000002");
        waitFor(() -> "مریم احمدی".equals(title(menu(otherUser), R.id.nm_main_page_name_and_family)));
        assertFalse(menu(otherUser).findItem(R.id.nm_main_page_telnif).isVisible());
    }

    /** Logs in on the login page the activity shows. */
    private static StoresList logIn(final Activity page, String phone) throws Exception {
        type(page, R.id.et_login_first_page_phone, phone);
        type(page, R.id.et_login_first_page_password, PASSWORD);
        click(page, R.id.btn_login_first_page_login);
        // Login finishes the page and opens the store list, so the caller receives the next
        // activity.
        waitFor(page::isFinishing);
        return (StoresList) next(page);
    }

    /** Logs out through the drawer and its confirmation dialog. */
    private static StoresList logOut(StoresList list) throws Exception {
        choose(list, R.id.nm_main_page_logout);
        click(sureToExit(list), R.id.btn_im_sure_exit_sure_to_exit_dialog);
        // Confirming must finish the list at once and clear the stored login flag before the guest
        // list opens.
        assertTrue(list.isFinishing());
        assertFalse(new SharedPrefLoginStatus(list).getIsLogin());
        return (StoresList) next(list);
    }

    private static DialogFragment sureToExit(StoresList list) {
        DialogFragment dialog = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("SureExit");
        // Fails unless the "SureExit" fragment exists and its dialog is on screen.
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        return dialog;
    }

    private static void click(DialogFragment dialog, int id) throws Exception {
        dialog.getView().findViewById(id).performClick();
        settle();
    }

    private static void choose(StoresList list, int item) throws Exception {
        // performIdentifierAction runs the item's action as a tap would, without opening the
        // drawer; settle then lets the resulting dialogs and activities appear.
        menu(list).performIdentifierAction(item, 0);
        settle();
    }

    private static Menu menu(StoresList list) {
        return ((NavigationView) list.findViewById(R.id.navigation_view_main)).getMenu();
    }

    private static String title(Menu menu, int item) {
        // String.valueOf turns a missing title into the text "null", so waitFor comparisons stay
        // false instead of throwing.
        return String.valueOf(menu.findItem(item).getTitle());
    }
}
