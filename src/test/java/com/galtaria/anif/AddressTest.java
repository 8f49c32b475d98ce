/*
 * Drives the address page of StoresList in Robolectric against the test backend, with the seeded
 * user logged in. Each test reaches the page through addressPage, then acts on rows of the address
 * RecyclerView and on the add and edit dialogs that FragmentUserAddress keeps in its child
 * fragment manager. After every dialog action, press waits for the expected toast and then for
 * waitForList, so the assertions read the list as it was fetched again. The second test also
 * reopens the page with requests held back, to check the reload across a pause and resume.
 */
package com.galtaria.anif;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtaria.anif.StoresListFragments.FragmentUserAddress;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 26: the user's addresses, and their edits read back through the list. */
@Config(qualifiers = "w360dp-h640dp")
public class AddressTest extends AppTestBase {

    /**
     * Ids of the nickname and full-address text views inside each address row, read through
     * text(row, id).
     */
    private static final int NICK = R.id.tv_address_list_user_addresses_item;
    private static final int FULL = R.id.tv_full_address_list_user_address_item;

    @Test
    public void listAddEditAndDeleteAddresses() throws Exception {
        StoresList list = addressPage();
        RecyclerView addresses = list.findViewById(R.id.rv_show_all_user_address);
        // The seeded user starts with two addresses; row 0 is checked on both fields and row 1 by
        // nickname only.
        assertEquals("خانه", text(row(addresses, 0), NICK));
        assertEquals("تهران، ونک، خیابان ملاصدرا، پلاک ۱۲", text(row(addresses, 0), FULL));
        assertEquals("محل کار", text(row(addresses, 1), NICK));

        click(list, R.id.btn_add_new_address_fragment_user_address);
        View add = dialog(list, "AddAddress");
        type(add, R.id.et_add_new_nickname_address_dialog, "دانشگاه");
        type(add, R.id.et_add_new_address_dialog, "تهران، انقلاب، پلاک ۸");
        press(list, add, R.id.btn_done_add_new_address_dialog, "آدرس با موفقیت اضافه شد");
        // The new address comes after the two seeded ones, so it is row 2.
        assertEquals("دانشگاه", text(row(addresses, 2), NICK));

        View edit = open(list, addresses, 2);
        // The edit dialog opens filled with the row's current nickname.
        assertEquals("دانشگاه", text(edit, R.id.et_edit_nickname_edit_address_dialog));
        type(edit, R.id.et_edit_address_dialog, "تهران، انقلاب، پلاک ۹");
        press(list, edit, R.id.btn_done_edit_address_dialog, "آدرس با موفقیت تغییر یافت");
        assertEquals("تهران، انقلاب، پلاک ۹", text(row(addresses, 2), FULL));

        press(list, open(list, addresses, 0), R.id.btn_delete_edit_address_dialog, "آدرس با موفقیت حذف شد");
        // Deleting row 0 leaves 2 of the 3 addresses, and the former row 1 moves up to row 0.
        assertEquals(2, addresses.getAdapter().getItemCount());
        assertEquals("محل کار", text(row(addresses, 0), NICK));
    }

    @Test
    public void addressEditsAreReadBackThroughTheList() throws Exception {
        StoresList list = addressPage();
        RecyclerView addresses = list.findViewById(R.id.rv_show_all_user_address);
        View edit = open(list, addresses, 1);
        // an emptied title keeps the old one
        type(edit, R.id.et_edit_nickname_edit_address_dialog, "");
        type(edit, R.id.et_edit_address_dialog, "تهران، پونک، پلاک ۳");
        press(list, edit, R.id.btn_done_edit_address_dialog, "آدرس با موفقیت تغییر یافت");
        press(list, open(list, addresses, 0), R.id.btn_delete_edit_address_dialog, "آدرس با موفقیت حذف شد");

        click(list, R.id.ib_user_address_back);
        // The back button removes FragmentUserAddress, so the next click builds the page anew.
        assertNull(fragment(list, FragmentUserAddress.class));
        // reopened, and the screen resumed again before the list comes: no loading dialog is left
        requests().stop();
        click(list, R.id.btn_edit_page_my_address);
        // The pause and resume happen while the list request is held in the stopped queue, so its
        // reply can only arrive after the screen has resumed.
        controllers.get(list).pause().resume();
        requests().start();
        waitForList(list);
        RecyclerView reopened = list.findViewById(R.id.rv_show_all_user_address);
        assertEquals("محل کار", text(row(reopened, 0), NICK));
        assertEquals("تهران، پونک، پلاک ۳", text(row(reopened, 0), FULL));
        assertEquals(1, reopened.getAdapter().getItemCount());
    }

    /** The address page, opened from the drawer's profile item. */
    private StoresList addressPage() throws Exception {
        login();
        StoresList list = start(StoresList.class);
        openDrawerItem(list, R.id.nm_main_page_name_and_family);
        click(list, R.id.btn_edit_page_my_address);
        waitForList(list);
        return list;
    }

    /** Waits until the address page has its list back from the server. */
    private static void waitForList(StoresList list) throws Exception {
        // The page shows its loading dialog under the tag PB in the fragment's child manager; its
        // removal marks the list reply as handled.
        waitFor(() -> fragment(list, FragmentUserAddress.class).getChildFragmentManager().findFragmentByTag("PB") == null);
        settle();
    }

    /** Taps an address: the edit dialog's view. */
    private static View open(StoresList list, RecyclerView addresses, int i) throws Exception {
        // settle lets the click open the edit dialog before it is looked up by its DEA tag.
        row(addresses, i).performClick();
        settle();
        return dialog(list, "DEA");
    }

    private static View dialog(StoresList list, String tag) {
        DialogFragment dialog = (DialogFragment) fragment(list, FragmentUserAddress.class)
                .getChildFragmentManager().findFragmentByTag(tag);
        // Fails unless the dialog fragment exists and its dialog is on screen.
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        return dialog.getView();
    }

    private static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /** Presses a dialog's button, waits for its message and for the list read again. */
    private static void press(StoresList list, View dialog, int button, String message) throws Exception {
        // Clears earlier toasts so an identical message left by a previous press cannot satisfy
        // the wait below.
        ShadowToast.reset();
        dialog.findViewById(button).performClick();
        waitFor(() -> message.equals(toast()));
        waitForList(list);
    }
}
