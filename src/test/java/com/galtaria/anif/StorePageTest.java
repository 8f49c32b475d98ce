/*
 * Opens store pages from the stores list and checks the page header, the menu tab with one product
 * list per category, the info tab, the comments tab and the customer club button. Much of the page
 * fills in after its data arrives, so the tests wait on changed texts, tab contents or click
 * listeners before reading them. commentsOf and commentDialog bring the comments tab and its send
 * dialog to a ready state, and sendComment fills and sends that dialog. club taps the floating
 * button once it has an action, and snackbars records the messages the page raises in answer.
 */
package com.galtaria.anif;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtaria.anif.StorePageFragments.DialogFragmentJoinCRM;
import com.galtaria.anif.StorePageFragments.DialogFragmentSendCommentToStore;
import com.galtaria.anif.StorePageFragments.DialogFragmentShowCrmInfo;
import com.galtaria.anif.StorePageFragments.DialogSureToCallStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 to 19: a store's page opened from its row of the stores list, its tabs and its club. */
public class StorePageTest extends AppTestBase {

    @Test
    public void storePageShowsTheTappedStore() throws Exception {
        // The page of store 1 is expected to show STORES[1] as its name.
        StorePage page = openStore(1);
        assertEquals(STORES[1], text(page, R.id.tv_store_page_store_name));
        // The toolbar title joins the name and the club member count, 3 here; the info tab and the
        // club dialog show the same 3.
        assertEquals(STORES[1] + " ؛ 3 عضو", text(page, R.id.tv_store_name_in_toolbar_store_page));
        assertEquals("12 تا 16", text(page, R.id.tv_store_page_working_hours_day));
        assertEquals("19 تا 23", text(page, R.id.tv_store_page_working_hours_night));
        assertEquals("آنلاین", text(page, R.id.tv_store_page_is_online));
        assertEquals(160, picture(page, R.id.iv_page_store_image).getWidth());
        assertEquals(64, picture(page, R.id.page_store_icon).getWidth());
        assertEquals(Arrays.asList("منو", "اطلاعات", "نظرات"), titles(page, R.id.tab_layout_store_view_pager));

        // Store 3 is expected in the opposite online state, so the label switches.
        assertEquals("آفلاین", text(openStore(3), R.id.tv_store_page_is_online));
    }

    @Test
    public void menuHasATabPerCategoryWithPricesDiscountTmAndSoldOut() throws Exception {
        StorePage page = openStore(1);
        // The inner TabLayout of the menu has one tab per product category of store 1, in this
        // order.
        assertEquals(Arrays.asList("غذای اصلی", "نوشیدنی"), titles(page, R.id.tab_layout_store_view_pager2));

        View kabab = row(page, "چلوکباب کوبیده");
        // Discounted product: 10% off 45000 gives 40500, and both the original price and the off
        // price are filled.
        assertEquals("10%", text(kabab, R.id.tv_page_store_off_percent));
        assertEquals("45000", text(kabab, R.id.tv_page_store_food_price_original));
        assertEquals("40500 تومان", text(kabab, R.id.tv_page_store_food_price_off));
        assertEquals("5 TM", text(kabab, R.id.tv_page_store_food_tm));
        View joojeh = row(page, "جوجه کباب");
        // With no discount the percent view is gone and the off-price view carries the full 40000.
        assertEquals(View.GONE, joojeh.findViewById(R.id.tv_page_store_off_percent).getVisibility());
        assertEquals("40000 تومان", text(joojeh, R.id.tv_page_store_food_price_off));
        ((RecyclerView) kabab.getParent()).scrollToPosition(2);
        View soldOut = row(page, "قورمه سبزی");
        // A sold-out product shows its sold-out label and loses its plus button.
        assertTrue(soldOut.findViewById(R.id.tv_page_store_tamam_shod).isShown());
        assertEquals(View.GONE, soldOut.findViewById(R.id.ib_plus_product).getVisibility());
        assertEquals("5000 تومان", text(row(page, "دوغ"), R.id.tv_page_store_food_price_off));

        // a row scrolled away and bound to another product shows that product alone
        RecyclerView meals = (RecyclerView) soldOut.getParent();
        // Position 1 had no discount and position 0 has 10%, so both price views hidden for the
        // former must be visible again.
        View row = rebound(meals, 1, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_page_store_off_percent).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_page_store_food_price_original).getVisibility());
        // Position 2 is sold out and position 0 is not, so the plus button comes back and the
        // sold-out label goes.
        row = rebound(meals, 2, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ib_plus_product).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_page_store_tamam_shod).getVisibility());
        View doogh = row(page, "دوغ");
        RecyclerView drinks = (RecyclerView) doogh.getParent();
        ImageView picture = doogh.findViewById(R.id.iv_page_store_food);
        picture(picture);
        // The drink row is rebound by hand to drink 1, whose explanation is empty and whose
        // picture is expected null. The image shown for the earlier drink must not stay.
        drinks.getAdapter().bindViewHolder(drinks.getChildViewHolder(doogh), 1);
        // Advances the main looper's clock by 500 ms, so work posted with a delay up to then runs
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("نوشابه", text(doogh, R.id.tv_page_store_food_name));
        assertEquals("", text(doogh, R.id.tv_page_store_food_explain));
        assertNull(picture.getDrawable());

        // A large price on store 4's product is still written as plain digits without separators.
        assertEquals("23750000 تومان", text(row(openStore(4), "پکیج مراسم"), R.id.tv_page_store_food_price_off));
    }

    @Test
    public void storePageTurnedOrLeftBeforeItsDataComes() throws Exception {
        StoresList list = start(StoresList.class);
        row((RecyclerView) list.findViewById(R.id.recyclerViewStores), 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        requests().stop();
        // With requests stopped, the page is set up and recreated, as on a rotation, before its
        // data can arrive.
        StorePage turned = Robolectric.buildActivity(StorePage.class, intent).setup().recreate().get();
        requests().start();
        // Once requests run again, the recreated page must drop the fragment tagged PB.
        waitFor(() -> turned.getSupportFragmentManager().findFragmentByTag("PB") == null);

        requests().stop();
        // A second page is destroyed while its data is held back. settle() then lets the late
        // answer arrive with no live page, and the test passes if nothing throws.
        Robolectric.buildActivity(StorePage.class, intent).setup().pause().stop().destroy();
        requests().start();
        settle();
    }

    @Test
    public void infoShowsTheStoreWithMapCallTelegramAndInstagram() throws Exception {
        StorePage page = openStore(1);
        // The map text joins the store name and its coordinates on two lines; shown() is given the
        // whole window to search.
        assertNotNull(shown(page.getWindow().getDecorView(), STORES[1] + "\n35.7575 , 51.41"));
        assertEquals("4.0", text(page, R.id.tv_store_info_ranking));
        assertEquals("تهران، ونک، خیابان ملاصدرا، پلاک ۱۰", text(page, R.id.tv_store_info_address));
        // The info tab joins the day and night working hours with a comma and no space.
        assertEquals("12 تا 16,19 تا 23", text(page, R.id.tv_store_info_working_hours));
        assertEquals("پارکینگ، وای‌فای، فضای خانوادگی", text(page, R.id.tv_store_page_accessories));
        assertEquals("3", text(page, R.id.tv_store_info_crm_members));
        assertEquals("ونک - تجریش", text(page, R.id.tv_store_info_supported_regions));

        click(page, R.id.ib_store_page_call_store);
        DialogSureToCallStore call = fragment(page, DialogSureToCallStore.class);
        // The call dialog shows the number and asks for confirmation; its confirm button is what
        // starts the dial intent.
        assertEquals("با این شماره تماس گرفته شود؟\n02188001122", text(call.getView(), R.id.tv_show_number_of_store_dialog_sure_to_all));
        call.getView().findViewById(R.id.btn_sure_to_call_dialog).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02188001122", dial.getDataString());

        click(page, R.id.ib_telegram_store_info_page);
        Intent telegram = shadowOf(page).getNextStartedActivity();
        // The Telegram and Instagram links are opened with intents pinned to each app's package.
        assertEquals("com.telegram.android", telegram.getPackage());
        assertEquals("https://t.me/shahrzad_rest", telegram.getDataString());
        click(page, R.id.ib_instagram_store_info_page);
        Intent instagram = shadowOf(page).getNextStartedActivity();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("https://www.instagram.com/shahrzad.rest", instagram.getDataString());
    }

    @Test
    public void commentsShowRatingPercentagesOrNoCommentsYet() throws Exception {
        StorePage page = commentsOf(1);
        assertNotNull(row(page, "عالی بود، کباب‌ها تازه بودند."));
        assertNotNull(row(page, "کیفیت خوب، ارسال کمی دیر."));
        // Three ratings split 2, 1 and 0 give 66%, 33% and 0%, so the percentages are truncated,
        // not rounded: 2 of 3 is 66.7.
        assertEquals("66%", text(page, R.id.tv_show_percentage_green));
        assertEquals("33%", text(page, R.id.tv_show_percentage_yellow));
        assertEquals("0%", text(page, R.id.tv_show_percentage_red));
        assertEquals("از مجموع 3 امتیاز", text(page, R.id.tv_show_all_rankings_store_page));
        assertEquals("4.0", text(page, R.id.tv_ranking_comment_store_page));
        assertTrue(!page.findViewById(R.id.tv_no_comments_yet_store_comment).isShown());
        // No login in this test, and the send-comment button is gone for a guest.
        assertEquals(View.GONE, page.findViewById(R.id.btn_send_comment_store_page).getVisibility());

        StorePage empty = commentsOf(4);
        // Store 4 has no comments, so the empty message is awaited and the total reads 0.
        waitFor(() -> empty.findViewById(R.id.tv_no_comments_yet_store_comment).isShown());
        assertEquals("از مجموع 0 امتیاز", text(empty, R.id.tv_show_all_rankings_store_page));
    }

    @Test
    public void firstRatingNeedsTextAndStarsAndLaterOnesUpdateThePoint() throws Exception {
        login();
        DialogFragmentSendCommentToStore dialog = commentDialog(commentsOf(1));
        assertNotNull(shown(dialog.getView(), "علی رضایی"));
        // Empty text is refused first, then text with no stars, so the text is checked before the
        // rating.
        sendComment(dialog, "", 0);
        assertEquals("ابتدا نظر خود را وارد کنید", toast());
        sendComment(dialog, "خوب نبود", 0);
        assertEquals("ابتدا امتیاز مد نظر را وارد کنید", toast());
        // A one-star comment is accepted; on the reloaded page the total goes from 3 to 4 and red
        // becomes 1 of 4, 25%.
        sendComment(dialog, "خوب نبود", 1);
        assertTrue(toast().startsWith("از این که نظر خود را با آنیف در میان گذاشتید سپاس گذاریم!"));

        StorePage page = commentsOf(1);
        assertNotNull(row(page, "خوب نبود"));
        assertEquals("از مجموع 4 امتیاز", text(page, R.id.tv_show_all_rankings_store_page));
        assertEquals("25%", text(page, R.id.tv_show_percentage_red));

        dialog = commentDialog(page);
        // The dialog reopens with the user's earlier one star, so the next send changes that point
        // rather than adding one.
        assertEquals(1f, ((RatingBar) dialog.getView().findViewById(R.id.rb_give_point_to_store_dialog_send_comment)).getRating(), 0);
        // Five stars replace the one star: the total stays at 4, red drops to 0%, and green
        // becomes 3 of 4, 75%.
        sendComment(dialog, "بهتر شد", 5);
        page = commentsOf(1);
        assertNotNull(row(page, "بهتر شد"));
        assertEquals("از مجموع 4 امتیاز", text(page, R.id.tv_show_all_rankings_store_page));
        assertEquals("0%", text(page, R.id.tv_show_percentage_red));
        assertEquals("75%", text(page, R.id.tv_show_percentage_green));
    }

    @Test
    public void customerClubTellsGuestsToLogInAndLetsMembersLeaveAndJoin() throws Exception {
        StorePage page = openStore(1);
        // Recording starts before the club button is tapped, so the snackbar raised by the tap is
        // caught.
        List<String> snackbars = snackbars(page);
        club(page, null);
        // A guest tapping the club button gets a snackbar asking them to log in first.
        assertEquals("برای عضو شدن در باشگاه مشتریان مجموعه ابتدا باید وارد حساب کاربری خود شوید.", snackbars.get(0));

        login();
        page = openStore(1);
        List<String> left = snackbars(page);
        club(page, null);
        DialogFragmentShowCrmInfo info = fragment(page, DialogFragmentShowCrmInfo.class);
        // The logged-in user is already a member of store 1, so the button opens the info dialog
        // with the user's TM and the member count.
        assertEquals("25", text(info.getView(), R.id.tv_show_user_tm_dialog_crm));
        assertEquals("3 نفر", text(info.getView(), R.id.tv_show_member_count_dialog_crm));
        info.getView().findViewById(R.id.tv_left_crm_dialog_show_crm).performClick();
        // Leaving is reported by snackbar, and a fresh page of store 1 shows the member count down
        // to 2.
        waitFor(() -> left.contains("شما از باشگاه مشتریان " + STORES[1] + " خارج شدید."));

        page = openStore(1);
        List<String> joined = snackbars(page);
        assertEquals(STORES[1] + " ؛ 2 عضو", text(page, R.id.tv_store_name_in_toolbar_store_page));
        // The join action is kept so that, after joining, club() waits for the button to switch to
        // a different action.
        View.OnClickListener joinAction = club(page, null);
        DialogFragmentJoinCRM join = fragment(page, DialogFragmentJoinCRM.class);
        assertNotNull(shown(join.getView(), "با عضویت در باشگاه مشتریان " + STORES[1] + " از هر خرید TM بگیرید."));
        join.getView().findViewById(R.id.btn_dialog_join_crm_fragment).performClick();
        waitFor(() -> joined.contains("شما با موفقیت به باشگاه مشتریان این مجموعه پیوستید!"));
        club(page, joinAction);
        info = fragment(page, DialogFragmentShowCrmInfo.class);
        // After rejoining, the user's TM is 0 and the member count is back to 3.
        assertEquals("0", text(info.getView(), R.id.tv_show_user_tm_dialog_crm));
        assertEquals("3 نفر", text(info.getView(), R.id.tv_show_member_count_dialog_crm));
    }

    /** Taps the club button once the server has set an action other than old: that action. */
    private static View.OnClickListener club(StorePage page, View.OnClickListener old) throws Exception {
        View button = page.findViewById(R.id.floating_button_add_to_bashgah_moshtaraian);
        // Compares listener identity: with old null it waits for any action, and otherwise for one
        // other than the action tapped before.
        waitFor(() -> shadowOf(button).getOnClickListener() != old);
        View.OnClickListener action = shadowOf(button).getOnClickListener();
        click(page, R.id.floating_button_add_to_bashgah_moshtaraian);
        return action;
    }

    private static List<String> titles(StorePage page, int tabLayout) {
        TabLayout tabs = page.findViewById(tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The texts of the snackbars the page shows from now on. */
    private static List<String> snackbars(StorePage page) {
        List<String> texts = new ArrayList<>();
        ((ViewGroup) page.findViewById(R.id.activity_store_page)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof Snackbar.SnackbarLayout) {
                    // The text is read when the layout is added, so later changes to a snackbar's
                    // text are not recorded.
                    texts.add(text(child, R.id.snackbar_text));
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return texts;
    }

    /** The store's page on its comments tab. */
    private static StorePage commentsOf(int store) throws Exception {
        StorePage page = openStore(store);
        ((ViewPager) page.findViewById(R.id.viewPager_store_product_list)).setCurrentItem(2);
        // The total label is awaited until it starts with its fixed prefix, the sign that the
        // ratings have been filled in.
        waitFor(() -> text(page, R.id.tv_show_all_rankings_store_page).startsWith("از مجموع"));
        return page;
    }

    /** The send-comment dialog, once it has the user's earlier point. */
    private static DialogFragmentSendCommentToStore commentDialog(StorePage page) throws Exception {
        click(page, R.id.btn_send_comment_store_page);
        DialogFragmentSendCommentToStore dialog = fragment(page, DialogFragmentSendCommentToStore.class);
        // Readiness is detected by the send button getting a click listener.
        waitFor(dialog.getView().findViewById(R.id.btn_send_comment_to_store_comment_dialog)::hasOnClickListeners);
        return dialog;
    }

    private static void sendComment(DialogFragmentSendCommentToStore dialog, String text, float stars) throws Exception {
        View view = dialog.getView();
        ((TextView) view.findViewById(R.id.et_comment_text_comment_to_store)).setText(text);
        ((RatingBar) view.findViewById(R.id.rb_give_point_to_store_dialog_send_comment)).setRating(stars);
        // The toast log is reset so the wait below sees only the toast from this send.
        ShadowToast.reset();
        view.findViewById(R.id.btn_send_comment_to_store_comment_dialog).performClick();
        waitFor(() -> toast() != null);
    }
}
