/*
 * Checks MainActivity's start. For a logged-out user, Pushe is initialised, the login first page
 * is shown, and two back presses are needed to exit. For a logged-in user, MainActivity finishes
 * at once and StoresList is the next activity.
 */
package com.galtaria.anif;

import com.galtaria.anif.LoginSignUpFragments.FragmentLoginFirstPage;

import org.junit.Test;

import co.ronash.pushe.Pushe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the start. */
public class StartTest extends AppTestBase {

    @Test
    public void loggedOutUserGetsTheLoginPageAndDoubleBackExits() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertTrue(Pushe.isPusheInitialized(main));
        assertNotNull(fragment(main, FragmentLoginFirstPage.class));

        // The first back press must leave the activity open; only the second finishes it.
        main.onBackPressed();
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInUserGoesToTheStoresList() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(StoresList.class, next(main).getClass());
    }
}
