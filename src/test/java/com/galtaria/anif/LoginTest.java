/*
 * Tests the login page of MainActivity: signing in, going on as a guest, the checks on empty
 * fields and a wrong password, and what happens when the server cannot be reached. Each test types
 * into the page's fields, clicks, and waits on toasts or on the page finishing, then inspects the
 * drawer menu of the StoresList that follows. The unreachable-server case repoints the shared
 * ApiService.BASE_URL at a closed local port and restores it for the sign-in in between.
 */
package com.galtaria.anif;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.LoginSignUpFragments.FragmentLoginFirstPage;
import com.galtaria.anif.SharedPrefs.SharedPrefLoginStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 4: logging in on the login page or going on without an account, and its refusals. */
public class LoginTest extends AppTestBase {

    /**
     * The toast the app shows for any failed connection, compared in several places below.
     */
    private static final String CONNECTION_ERROR = "خطا در اتصال لطفا تنظیمات اینترنت را بررسی کنید.";

    @Test
    public void userLogsInWithPhoneAndPassword() throws Exception {
        final MainActivity main = start(MainActivity.class);
        type(main, R.id.et_login_first_page_phone, PHONE);
        type(main, R.id.et_login_first_page_password, PASSWORD);
        click(main, R.id.btn_login_first_page_login);
        // A successful login finishes the login page and hands over to the store list.
        waitFor(main::isFinishing);
        assertEquals("ورود شما با موفقیت انجام شد.", toast());

        StoresList list = (StoresList) next(main);
        assertTrue(new SharedPrefLoginStatus(list).getIsLogin());
        assertTrue(menu(list).findItem(R.id.nm_main_page_logout).isVisible());
        assertFalse(menu(list).findItem(R.id.nm_main_page_login).isVisible());
    }

    @Test
    public void guestGoesOnWithoutAnAccount() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_login_first_page_without_account);
        // Going on without an account finishes the page at once, with no server call waited for.
        assertTrue(main.isFinishing());

        StoresList list = (StoresList) next(main);
        Menu menu = menu(list);
        assertTrue(menu.findItem(R.id.nm_main_page_login).isVisible());
        assertFalse(menu.findItem(R.id.nm_main_page_logout).isVisible());
        assertFalse(menu.findItem(R.id.nm_main_page_name_and_family).isVisible());
        assertFalse(menu.findItem(R.id.nm_main_page_anif_specials).isVisible());
        // Account-only items are absent from the drawer entirely, not just hidden.
        assertFalse(inDrawer(list, R.id.nm_main_page_user_account));
        assertFalse(inDrawer(list, R.id.nm_main_page_tms_charge));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_login_first_page_login);
        // The phone field is checked before the password, so an empty form reports the phone
        // first.
        assertEquals("شماره موبایل را وارد کنید", toast());
        type(main, R.id.et_login_first_page_phone, PHONE);
        click(main, R.id.btn_login_first_page_login);
        settle();
        // no server reply replaced the page's own message, and no progress dialog opened
        assertEquals("رمز عبور را وارد کنید", toast());
        assertNull(progress(main));

        type(main, R.id.et_login_first_page_password, "654321");
        click(main, R.id.btn_login_first_page_login);
        waitFor(() -> "رمز عبور اشتباه است.".equals(toast()));
        // The progress dialog is removed after the server's refusal, so the looper is settled
        // before checking it is gone.
        settle();
        assertNull(progress(main));
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(new SharedPrefLoginStatus(main).getIsLogin());
    }

    @Test
    public void unreachableServerGivesAMessageAndKeepsTheUserLoggedIn() throws Exception {
        String live = ApiService.BASE_URL;
        String closed = closedServerUrl();
        ApiService.BASE_URL = closed;
        MainActivity main = start(MainActivity.class);
        type(main, R.id.et_login_first_page_phone, PHONE);
        type(main, R.id.et_login_first_page_password, PASSWORD);
        click(main, R.id.btn_login_first_page_login);
        waitFor(() -> CONNECTION_ERROR.equals(toast()));
        settle();
        assertNull(progress(main));
        assertFalse(main.isFinishing());

        ApiService.BASE_URL = live;
        // Signing in needs the live server, so the address is swapped back only for the login()
        // call.
        login();
        ApiService.BASE_URL = closed;
        // The toast count is cleared so only the failures of the store list are counted.
        ShadowToast.reset();
        final StoresList list = start(StoresList.class);
        // the stores (and its "no result"), version and user data calls have all failed
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertTrue(ShadowToast.showedToast(CONNECTION_ERROR));
        assertFalse(list.isFinishing());
        assertTrue(new SharedPrefLoginStatus(list).getIsLogin());
        assertTrue(menu(list).findItem(R.id.nm_main_page_logout).isVisible());
    }

    /** The login page's progress dialog, while it is shown. */
    private static Fragment progress(MainActivity main) {
        // The login page shows its progress dialog as a child fragment tagged "PB"; null means it
        // is not shown.
        return fragment(main, FragmentLoginFirstPage.class).getChildFragmentManager().findFragmentByTag("PB");
    }

    private static Menu menu(StoresList list) {
        return ((NavigationView) list.findViewById(R.id.navigation_view_main)).getMenu();
    }

    /** A server address on 127.0.0.1 where nothing listens. */
    private static String closedServerUrl() throws Exception {
        // Binding port 0 lets the system pick a free port; closing the socket right away leaves
        // that port with nothing listening, so connections are refused quickly.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        return "http://127.0.0.1:" + port + "/api/v1/";
    }
}
