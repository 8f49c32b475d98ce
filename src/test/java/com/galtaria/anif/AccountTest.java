/*
 * Robolectric tests that drive a logged-in user's stores list against a local backend: the profile
 * form, the password and TM password forms, the account page, the TM package dialog and the invite
 * page. Each test logs in, starts the list, waits until the stored user data holds the seeded
 * first name, then opens a drawer item. Helpers fill a form, click, settle and return the shown
 * toast. Two cases stop requests to test late answers.
 */
package com.galtaria.anif;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.StoresListFragments.DialogBuyTMPackage;
import com.galtaria.anif.StoresListFragments.FragmentEditUserInfoForm;
import com.galtaria.anif.StoresListFragments.FragmentTMsDifference;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24, 25, 27, 28 and 29: profile, passwords, account and TM, buying TM, inviting friends. */
@Config(qualifiers = "w360dp-h640dp")
public class AccountTest extends AppTestBase {

    /**
     * The five ids follow the order that submit and sendHeld use: the button that opens the form,
     * the current, new and repeat fields, then the send button. Index 4 is also used to check
     * whether the form is still shown.
     */
    private static final int[] PASSWORD_FORM = {R.id.btn_edit_page_change_pass_word, R.id.et_current_pass_pass_fragment,
            R.id.et_new_pass_pass_fragment, R.id.et_repeat_new_pass_pass_fragment, R.id.btn_set_changes_pass_fragment};
    private static final int[] TM_PASSWORD_FORM = {R.id.btn_change_tm_password_user_account, R.id.et_current_tm_pass_tm_pass_fragment,
            R.id.et_new_tm_pass_tm_pass_fragment, R.id.et_repeat_new_tm_pass_tm_pass_fragment, R.id.btn_set_changes_tm_pass_fragment};

    @Test
    public void editProfileSendsOnlyTypedFields() throws Exception {
        // logged in with no connection, so no profile is kept yet: the form opens with its own hints
        login();
        // With the server stopped before the list starts, no profile can be fetched, so the edit
        // form shows its layout hint. A new server is then started and ApiService.BASE_URL is set
        // to that instance's address.
        server.stop();
        StoresList offline = start(StoresList.class);
        openDrawerItem(offline, R.id.nm_main_page_name_and_family);
        assertEquals("تاریخ تولد", String.valueOf(((TextView) offline.findViewById(R.id.et_edit_birthday_edit_fragment)).getHint()));
        server = BackendServer.start();
        ApiService.BASE_URL = server.baseUrl();

        StoresList list = loggedInList(R.id.nm_main_page_name_and_family);
        assertEquals("علی", String.valueOf(((TextView) list.findViewById(R.id.et_edit_first_name_edit_form)).getHint()));
        // Sending the untouched form must give the no-change toast and keep the form open. Only
        // after a field is typed does the send reach the server and close the form.
        click(list, R.id.btn_set_changes_edit_fragment);
        assertEquals("تغییری برای اعمال وجود ندارد", toast());
        assertNotNull(fragment(list, FragmentEditUserInfoForm.class));

        type(list, R.id.et_edit_first_name_edit_form, "علیرضا");
        click(list, R.id.btn_set_changes_edit_fragment);
        waitFor(() -> "اطلاعات شما با موفقیت ویرایش شد.".equals(toast()));
        assertNull(fragment(list, FragmentEditUserInfoForm.class));
        openDrawerItem(list, R.id.nm_main_page_user_account);
        // The account page shows first and last name together, so the edit is confirmed through
        // the combined name.
        waitFor(() -> text(list, R.id.tv_show_user_name_account).equals("علیرضا رضایی"));
    }

    @Test
    public void changePassword() throws Exception {
        StoresList list = loggedInList(R.id.nm_main_page_name_and_family);
        // After the change, the new password logs in and the seeded PASSWORD is refused, which
        // shows the change reached the server.
        assertEquals("رمز عبور شما تغییر کرد.", submit(list, PASSWORD_FORM, "123456", "654321", "654321"));
        assertEquals("ورود شما با موفقیت انجام شد.", loginMessage("654321"));
        assertEquals("رمز عبور اشتباه است.", loginMessage(PASSWORD));
    }

    @Test
    public void passwordRulesOfTheChangeForms() throws Exception {
        StoresList list = loggedInList(R.id.nm_main_page_name_and_family);
        assertEquals("رمز های وارد شده مطابقت ندارند", submit(list, PASSWORD_FORM, "123456", "654321", "654320"));
        assertEquals("رمز عبور فعلی اشتباه است.", submit(list, PASSWORD_FORM, "111111", "654321", "654321"));
        // An empty new password with an empty repeat passes the match check, so the request
        // reaches the server, whose refusal closes the form. The login that follows proves none of
        // the three attempts changed the password.
        assertEquals("رمز عبور جدید را وارد کنید.", submit(list, PASSWORD_FORM, "123456", "", ""));
        assertEquals("ورود شما با موفقیت انجام شد.", loginMessage(PASSWORD));

        openDrawerItem(list, R.id.nm_main_page_user_account);
        assertEquals("رمز های وارد شده مطابقت ندارند", submit(list, TM_PASSWORD_FORM, "1234", "4321", "4320"));
        assertEquals("رمز TM فعلی اشتباه است.", submit(list, TM_PASSWORD_FORM, "0000", "4321", "4321"));
        assertEquals("رمز TM جدید را وارد کنید.", submit(list, TM_PASSWORD_FORM, "1234", "", ""));

        // the app left before the server answers: the answer closes the form unseen
        ActivityController<?> left = controllers.get(list);
        // sendHeld clicks send while requests are stopped, so the answer arrives only after
        // requests().start(). The activity is paused, saved and stopped in between, and the toast
        // must still appear.
        sendHeld(list, TM_PASSWORD_FORM, "1234", "4321");
        left.pause().saveInstanceState(new Bundle()).stop();
        requests().start();
        waitFor(() -> "رمز TM شما تغییر کرد.".equals(toast()));
        left.restart().resume();
        assertNull(list.findViewById(TM_PASSWORD_FORM[4]));

        // the screen turned before the server answers: the answer finds the form gone
        openDrawerItem(list, R.id.nm_main_page_name_and_family);
        sendHeld(list, PASSWORD_FORM, PASSWORD, "654321");
        // recreate rebuilds the activity while the request is held, so the answer arrives after
        // the old form is gone. The login with 654321 shows the change was still applied.
        left.recreate();
        requests().start();
        settle();
        assertEquals("ورود شما با موفقیت انجام شد.", loginMessage("654321"));
    }

    @Test
    public void accountPageShowsTmsAndChangesTheTmPassword() throws Exception {
        StoresList list = loggedInList(R.id.nm_main_page_user_account);
        waitFor(() -> text(list, R.id.tv_show_user_name_account).equals("علی رضایی"));
        assertEquals("آنیف کد : ANIF1001", text(list, R.id.tv_show_anif_code_account));
        assertEquals("تی ام در آنیف : 150", text(list, R.id.tv_show_anif_tm_account));
        RecyclerView tms = list.findViewById(R.id.rv_store_tms_of_user_account);
        assertEquals("رستوران شهرزاد", text(row(tms, 0), R.id.tv_store_name_rv_tms_item));
        assertEquals("25", text(row(tms, 0), R.id.tv_show_tms_rv_tms_item));

        click(list, R.id.btn_show_difrence_of_tm_user_account);
        assertNotNull(fragment(list, FragmentTMsDifference.class));
        list.onBackPressed();
        settle();
        assertNull(fragment(list, FragmentTMsDifference.class));

        assertEquals("رمز TM شما تغییر کرد.", submit(list, TM_PASSWORD_FORM, "1234", "4321", "4321"));
        // The change from 4321 to 5678 succeeds only if the first change was stored, so this pair
        // checks that the new TM password took effect.
        assertEquals("رمز TM شما تغییر کرد.", submit(list, TM_PASSWORD_FORM, "4321", "5678", "5678"));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void buyATmPackageByPickingOneOrTypingAnAmount() throws Exception {
        StoresList list = loggedInList(R.id.nm_main_page_user_account);
        waitFor(() -> text(list, R.id.tv_show_user_name_account).equals("علی رضایی"));
        View dialog = buyDialog(list);
        RecyclerView packages = dialog.findViewById(R.id.rv_show_tm_packages_to_buy);
        assertEquals("بسته برنزی", text(row(packages, 0), R.id.tv_package_name_charge_tm_item));
        assertEquals("قیمت : 45000 تومان", text(row(packages, 1), R.id.tv_package_price_charge_tm_item));
        // Row 1 shows the full price 45000 and the discounted 40500, which is 45000 less 10
        // percent.
        assertEquals("قیمت : 40500 تومان", text(row(packages, 1), R.id.tv_charge_off_price_charge_tm_item));
        // on a landscape screen a picked package scrolls out of sight before the next pick and the amount field
        row(packages, 0).performClick();
        packages.scrollToPosition(2);
        settle();
        // A null here confirms that row 0's holder left the screen, so the next pick happens with
        // the first pick's view gone.
        assertNull(packages.findViewHolderForLayoutPosition(0));
        packages.findViewHolderForLayoutPosition(2).itemView.performClick();
        packages.scrollToPosition(0);
        settle();
        click(dialog, R.id.et_desired_tm_pack_tm_package_dialog);
        click(dialog, R.id.btn_buy_tm_pack_tm_package_dialog);
        // The URL carries package_id=4, so the buy button sends the last pick, not the first. The
        // tap on the empty amount field did not replace it.
        assertEquals("https://store.example/api/v1/buyTMPackage?user_id=1&package_id=4",
                shadowOf(list).getNextStartedActivity().getDataString());

        dialog = buyDialog(list);
        ((TextView) dialog.findViewById(R.id.et_desired_tm_pack_tm_package_dialog)).setText("25000");
        click(dialog, R.id.btn_buy_tm_pack_tm_package_dialog);
        assertEquals("https://store.example/api/v1/buyTMPackage?user_id=1&package_id=1&price=25000",
                shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void inviteFriendsShowsTheOwnCodeAndSendsAReferrersCode() throws Exception {
        StoresList list = loggedInList(R.id.nm_main_page_tms_charge);
        waitFor(() -> text(list, R.id.tv_show_user_code_share_friends).equals("آنیف کد شما : ANIF1001"));
        assertTrue(text(list, R.id.tv_show_off_share_friends).startsWith("انیف را به دوستانتان معرفی کنید"));
        assertEquals("20 TM به حساب شما اضافه شد.", sendReferrer(list, "ANIF1002"));
    }

    @Test
    public void referralRefusals() throws Exception {
        StoresList list = loggedInList(R.id.nm_main_page_tms_charge);
        waitFor(() -> text(list, R.id.tv_show_user_code_share_friends).equals("آنیف کد شما : ANIF1001"));
        assertEquals("آنیف کد معرف خود را وارد کنید!", sendReferrer(list, ""));
        // The lowercase code anif1001 is refused as the user's own, so the own-code check ignores
        // case.
        assertEquals("نمی‌توانید کد معرف خودتان را وارد کنید.", sendReferrer(list, "anif1001"));
        assertEquals("کد معرف وارد شده معتبر نیست.", sendReferrer(list, "ANIF9999"));
        assertEquals("20 TM به حساب شما اضافه شد.", sendReferrer(list, "ANIF1003"));
        assertEquals("شما قبلا کد معرف ثبت کرده‌اید.", sendReferrer(list, "ANIF1002"));
        openDrawerItem(list, R.id.nm_main_page_user_account);
        // One accepted code adds 20 TM, so the balance goes from 150 to 170. The later ANIF1002
        // attempt is refused because a referrer is already set.
        waitFor(() -> text(list, R.id.tv_show_anif_tm_account).equals("تی ام در آنیف : 170"));
    }

    /** The logged-in user's stores list, once it has the user's data, with a drawer item opened. */
    private StoresList loggedInList(int item) throws Exception {
        login();
        StoresList list = start(StoresList.class);
        // Waiting for the stored first name makes sure the list has fetched and saved the profile
        // before any drawer item opens.
        waitFor(() -> "علی".equals(new SharedPrefUserData(list).getUserData().getFirstName()));
        openDrawerItem(list, item);
        return list;
    }

    /** Opens a password form with its button, fills and sends it: the message shown. */
    private static String submit(StoresList list, int[] form, String old, String password, String repeat) throws Exception {
        click(list, form[0]);
        type(list, form[1], old);
        type(list, form[2], password);
        type(list, form[3], repeat);
        // Resetting before the click makes the wait below see only this send's toast, not one left
        // over from an earlier step.
        ShadowToast.reset();
        click(list, form[4]);
        waitFor(() -> toast() != null);
        settle();
        // the server's answer closes the form; the app's own refusal keeps it open
        assertEquals(password.equals(repeat), list.findViewById(form[4]) == null);
        // Only the app's own mismatch refusal leaves the form up, so back closes it and the next
        // submit starts from the page underneath.
        if (!password.equals(repeat)) {
            list.onBackPressed();
            settle();
        }
        return toast();
    }

    /** Opens a password form, fills it and sends it while the app's requests are held back. */
    private static void sendHeld(StoresList list, int[] form, String old, String password) throws Exception {
        click(list, form[0]);
        type(list, form[1], old);
        type(list, form[2], password);
        type(list, form[3], password);
        ShadowToast.reset();
        // Requests are stopped just before the send, so the caller must call requests().start() to
        // let the answer through.
        requests().stop();
        list.findViewById(form[4]).performClick();
    }

    /** Sends a referrer's code on the invite page: the message shown. */
    private static String sendReferrer(StoresList list, String code) throws Exception {
        type(list, R.id.et_input_off_code_share_friends, code);
        ShadowToast.reset();
        click(list, R.id.btn_send_off_code_share_friends);
        waitFor(() -> toast() != null);
        return toast();
    }

    private static View buyDialog(StoresList list) throws Exception {
        click(list, R.id.btn_chrge_tms_user_account_fragment);
        return fragment(list, DialogBuyTMPackage.class).getView();
    }

    private static void click(View parent, int id) throws Exception {
        parent.findViewById(id).performClick();
        settle();
    }

    /** The server's answer to logging the seeded user in with this password. */
    private String loginMessage(String password) throws Exception {
        final String[] message = new String[1];
        // Calls the login API directly, not through a screen. The callback fills the one-slot
        // array, and the wait polls that slot.
        new ApiService(context).loginToAnifAfterRegister(PHONE, password, (ok, text, token) -> message[0] = text);
        waitFor(() -> message[0] != null);
        return message[0];
    }
}
