/*
 * Checks the help pages reached from the drawer and the telnif student-meal screen, driving the
 * views directly under Robolectric against the local backend. The fixed 360 by 640 dp screen gives
 * views a real size, which pullDown needs to place its touches. openAndClose, minutesLeft,
 * settings and pullDown are the helpers both tests lean on, together with the shared click,
 * fragment, text and waitFor of the base class.
 */
package com.galtaria.anif;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.StoresListFragments.FragmentAboutUs;
import com.galtaria.anif.StoresListFragments.FragmentCommonQustions;
import com.galtaria.anif.StoresListFragments.FragmentContactUs;
import com.galtaria.anif.StoresListFragments.FragmentGuideHowToRegister;
import com.galtaria.anif.StoresListFragments.FragmentGuideOrder;
import com.galtaria.anif.StoresListFragments.FragmentGuidePage;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 30 and 31: the help pages, and telnif's student meals. */
@Config(qualifiers = "w360dp-h640dp")
public class HelpAndTelnifTest extends AppTestBase {

    @Test
    public void helpPagesOpenFromTheDrawerAndTheirBackButtonsCloseThem() throws Exception {
        login();
        StoresList list = start(StoresList.class);
        // The guide menu stays open underneath its three sub-pages, so each sub-page is opened
        // from its button and closed back to it; only then is the guide menu itself closed, with
        // button 0.
        openDrawerItem(list, R.id.nm_main_page_user_guide);
        openAndClose(list, R.id.btn_guide_menu_how_to_register, FragmentGuideHowToRegister.class, R.id.ib_guide_page_form_back);
        openAndClose(list, R.id.btn_guide_menu_order, FragmentGuideOrder.class, R.id.ib_guide_order_form_back);
        openAndClose(list, R.id.btn_guide_menu_common_questions, FragmentCommonQustions.class, R.id.ib_common_question_back);
        openAndClose(list, 0, FragmentGuidePage.class, R.id.ib_guide_menu_form_back);

        openDrawerItem(list, R.id.nm_main_page_questions);
        // The questions item opens the same guide page as the user guide item.
        openAndClose(list, 0, FragmentGuidePage.class, R.id.ib_guide_menu_form_back);
        openDrawerItem(list, R.id.nm_main_page_about_us);
        openAndClose(list, 0, FragmentAboutUs.class, R.id.ib_about_us_form_back);
        openDrawerItem(list, R.id.nm_main_page_contact_us);
        shown(fragment(list, FragmentContactUs.class).getView(), "تماس با ما");
        openAndClose(list, 0, FragmentContactUs.class, R.id.ib_contact_us_form_back);
        // Every page opened here was closed by its back button, so nothing may be left on the back
        // stack.
        assertEquals(0, list.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void telnifCountsDownTakesStudentSettingsAndOpensItsStore() throws Exception {
        login();
        StoresList list = start(StoresList.class);
        // The telnif drawer item depends on the stored user data, so the test waits until it
        // reports a telnif user.
        waitFor(() -> new SharedPrefUserData(list).getUserData().isTelnif());
        openDrawerItem(list, R.id.nm_main_page_telnif);
        Telnif telnif = (Telnif) next(list);
        waitFor(() -> text(telnif, R.id.txt_explain_telnif).startsWith("تلنیف: غذای گرم دانشجویی"));
        // The countdown is shown in minutes and seconds and must start under 30 minutes.
        assertTrue(minutesLeft(telnif) <= 29);

        // Without saved student settings the start button only warns and opens nothing.
        click(telnif, R.id.btn_start_telnif);
        assertEquals("لطفا ابتدا وارد تنظیمات شوید!!", toast());
        assertNull(shadowOf(telnif).getNextStartedActivity());

        Dialog settings = settings(telnif);
        RecyclerView addresses = settings.findViewById(R.id.rcv_address_dialog);
        assertEquals("تهران، ونک، خیابان ملاصدرا، پلاک ۱۲", text(row(addresses, 0), R.id.rb_address_dialog_row));
        // one address picked, then another: only the last stays picked
        row(addresses, 0).findViewById(R.id.rb_address_dialog_row).performClick();
        settle();
        row(addresses, 1).findViewById(R.id.rb_address_dialog_row).performClick();
        settle();
        assertTrue(!((RadioButton) row(addresses, 0).findViewById(R.id.rb_address_dialog_row)).isChecked());
        assertTrue(((RadioButton) row(addresses, 1).findViewById(R.id.rb_address_dialog_row)).isChecked());
        ((TextView) settings.findViewById(R.id.et_insert_stu_code_dialog)).setText("9512345");
        ((TextView) settings.findViewById(R.id.et_full_name_dialog)).setText("علی رضایی");
        settings.findViewById(R.id.btn_save_telnif_dialog).performClick();
        waitFor(() -> "اطلاعات دانشجویی شما ذخیره شد.".equals(toast()));
        // A successful save closes the settings dialog.
        assertTrue(!settings.isShowing());

        click(telnif, R.id.btn_start_telnif);
        Intent store = shadowOf(telnif).getNextStartedActivity();
        assertEquals(StorePage.class.getName(), store.getComponent().getClassName());
        // Once settings exist the start button opens the store page for store 8 under the telnif
        // name.
        assertEquals(8, store.getIntExtra("store_id", 0));
        assertEquals("تلنیف", store.getStringExtra("store_name"));

        // saving draws the page again, which restarts the countdown from the first load's values
        long restarted = minutesLeft(telnif);
        // Advancing the main looper by 180 seconds runs the countdown's ticks, so a timer at 27
        // minutes must read 24.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertEquals(restarted - 3, minutesLeft(telnif));
        // pulling down reloads from the server: the countdown starts over and the saved settings come back
        pullDown(telnif.findViewById(R.id.refresh_telnif));
        // The reload restarts the countdown from the server's values, so it jumps back up; one
        // minute of slack covers a boundary crossed while waiting.
        waitFor(() -> minutesLeft(telnif) >= restarted - 1);
        settings = settings(telnif);
        assertEquals("9512345", ((TextView) settings.findViewById(R.id.et_insert_stu_code_dialog)).getText().toString());
    }

    /** Opens a page with a button (0: already open) and closes it with its back button. */
    private static void openAndClose(StoresList list, int button, Class<? extends Fragment> page, int back) throws Exception {
        // A zero button means the page is already open and only the closing is checked.
        if (button != 0) {
            click(list, button);
        }
        assertTrue(fragment(list, page).isVisible());
        click(list, back);
        // The back button must remove the page, not just hide it.
        assertNull(fragment(list, page));
    }

    private static long minutesLeft(Telnif telnif) {
        // matches() requires the whole timer text to fit, e.g. "27 : 05", of which only the
        // minutes (27) are returned.
        Matcher time = Pattern.compile("(\\d+) : (\\d+)").matcher(text(telnif, R.id.txt_timer_telnif));
        assertTrue(time.matches());
        return Long.parseLong(time.group(1));
    }

    private static Dialog settings(Telnif telnif) throws Exception {
        click(telnif, R.id.btn_settings_telnif);
        // The settings button opens a plain Dialog, not a fragment, so it is taken from
        // Robolectric's record of the latest shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** A finger dragging down the page from its top. */
    private static void pullDown(SwipeRefreshLayout page) throws Exception {
        long time = SystemClock.uptimeMillis();
        // Touches go down the horizontal middle, which needs the width the screen qualifier
        // provides.
        float x = page.getWidth() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 50, 0));
        // Fourteen moves, from y 60 to 450 in 30-pixel steps, drag far enough to trigger a
        // refresh; each event's time is offset by its y in milliseconds.
        for (int y = 60; y <= 450; y += 30) {
            page.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, 450, 0));
        assertTrue(page.isRefreshing());
        // the spinner's settle animation, which runs only on a drawn screen, then hands the pull to the page
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The listener field is private, so reflection calls it directly to stand in for the
        // animation's hand-off.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page)).onRefresh();
        // After the page's refresh handler returns, the spinner must be stopped.
        assertTrue(!page.isRefreshing());
    }
}
