/*
 * Drives sign-up through the four form steps of LoginSignUp: phone number, then user name and
 * e-mail, then password, then name, family and address. The first test reaches sign-up from
 * MainActivity's button with a new phone number. It expects LoginSignUp to finish,
 * SharedPrefLoginStatus to report a login, and the next StoresList to show the user's full name
 * and code in its drawer menu. The second test opens LoginSignUp directly with an already
 * registered number. It walks through the password step's refusals, then expects the refused
 * sign-up to leave the screen open, with no next activity and the user still logged out.
 */
package com.galtaria.anif;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.galtaria.anif.LoginSignUpFragments.FragmentSignUpForm3;
import com.galtaria.anif.LoginSignUpFragments.FragmentSignUpForm4;
import com.galtaria.anif.SharedPrefs.SharedPrefLoginStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: signing up in four steps, and the rules of its password step and of a refused sign-up. */
public class SignUpTest extends AppTestBase {

    @Test
    public void newUserSignsUpInFourStepsAndIsLoggedIn() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_login_first_page_sign_up);
        // The cast fails with a ClassCastException if the started screen is not LoginSignUp.
        final LoginSignUp signUp = (LoginSignUp) next(main);
        toStepThree(signUp, "09120000005");
        type(signUp, R.id.et_sign_up3_password, PASSWORD);
        type(signUp, R.id.et_sign_up3_password_accept, PASSWORD);
        click(signUp, R.id.btn_sign_up3_set_password);
        finish(signUp);
        // The activity finishes only after step four is answered, so the test waits for that
        // before it reads the login flag.
        waitFor(signUp::isFinishing);
        assertTrue(new SharedPrefLoginStatus(signUp).getIsLogin());

        StoresList list = (StoresList) next(signUp);
        final Menu menu = ((NavigationView) list.findViewById(R.id.navigation_view_main)).getMenu();
        // The drawer's name item is filled some time after StoresList starts, so its title is
        // polled; the code item is read only once the name has appeared.
        waitFor(() -> "نیما نوری".equals(String.valueOf(menu.findItem(R.id.nm_main_page_name_and_family).getTitle())));
        assertEquals("آنیف کد : ANIF1005", String.valueOf(menu.findItem(R.id.nm_main_page_anif_code).getTitle()));
    }

    @Test
    public void passwordStepRefusesEmptyOrMismatchedPasswordsAndARefusedSignUpFreesTheScreen() throws Exception {
        // The SIGN_UP extra set to true opens the sign-up steps directly, skipping MainActivity
        // and its button.
        Intent intent = new Intent(context, LoginSignUp.class).putExtra(LoginSignUp.SIGN_UP, true);
        LoginSignUp signUp = start(LoginSignUp.class, intent);
        // a phone number that is already registered
        toStepThree(signUp, PHONE);

        // With both password fields empty, the step refuses with a toast and the step-three
        // fragment is still present.
        click(signUp, R.id.btn_sign_up3_set_password);
        assertEquals("رمز عبور نمی تواند کمتر از 6 کاراکتر باشد", toast());
        assertNotNull(fragment(signUp, FragmentSignUpForm3.class));

        // Two six-character passwords that differ only in their last digit pass the length check
        // but fail the match check, and the mismatch clears both fields.
        type(signUp, R.id.et_sign_up3_password, "123456");
        type(signUp, R.id.et_sign_up3_password_accept, "123457");
        click(signUp, R.id.btn_sign_up3_set_password);
        assertEquals("عدم تطابق پسورد ها", toast());
        assertEquals("", text(signUp, R.id.et_sign_up3_password));
        assertEquals("", text(signUp, R.id.et_sign_up3_password_accept));
        assertNotNull(fragment(signUp, FragmentSignUpForm3.class));

        type(signUp, R.id.et_sign_up3_password, PASSWORD);
        type(signUp, R.id.et_sign_up3_password_accept, PASSWORD);
        click(signUp, R.id.btn_sign_up3_set_password);
        finish(signUp);
        // A refused sign-up gives two toasts. The test waits for the general error toast, then
        // checks that the duplicate-number toast was shown as well.
        waitFor(() -> toast().startsWith("در مراحل ثبت نام مشکلی پیش آمده است"));
        settle();
        assertTrue(ShadowToast.showedToast("این شماره تلفن قبلا ثبت نام کرده است."));
        // After the refusal, step four must no longer hold a child fragment tagged PB; that is
        // what frees the screen in this test's name.
        assertNull(fragment(signUp, FragmentSignUpForm4.class).getChildFragmentManager().findFragmentByTag("PB"));
        assertFalse(signUp.isFinishing());
        // No next activity and a false login flag show that the refused sign-up did not move on to
        // StoresList.
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertFalse(new SharedPrefLoginStatus(signUp).getIsLogin());
    }

    /** Fills steps one and two, which leads to the password step. */
    private static void toStepThree(LoginSignUp signUp, String phone) throws Exception {
        // User name and e-mail are fixed, so only the phone number decides between a new user and
        // one already registered.
        type(signUp, R.id.et_sign_up1_phone_number, phone);
        click(signUp, R.id.btn_sign_up1_set_phone_number);
        type(signUp, R.id.et_sign_up2_user_name, "nima");
        type(signUp, R.id.et_sign_up2_email, "nima@example.com");
        click(signUp, R.id.btn_sign_up2_set_user_name);
        // Asserting step three here makes a failure in the first two steps show up before any
        // password is typed.
        assertNotNull(fragment(signUp, FragmentSignUpForm3.class));
    }

    /** Fills step four and finishes the sign-up. */
    private static void finish(LoginSignUp signUp) throws Exception {
        // Both tests use the same name and family, and the first test later expects them joined
        // with a space in the drawer.
        type(signUp, R.id.et_sign_up4_name, "نیما");
        type(signUp, R.id.et_sign_up4_family, "نوری");
        type(signUp, R.id.et_sign_up4_address, "تهران، خیابان ولیعصر");
        click(signUp, R.id.btn_sign_up4_finish_sign_up);
    }
}
