/*
 * Checks the cart through the store page's order bar and the SabadKharid screen, using the stores
 * and products seeded in the test backend. Products change by tapping plus or minus in the row
 * that shows their name, and totals are compared as displayed strings. The cart lives in
 * FragmentStoreProducts.listOrders and is also saved, so clearing that list simulates a fresh
 * start. The cart holds one store at a time: adding from another store brings up a delete dialog,
 * while a cart screen opened from another store's page still orders from the cart's own store.
 */
package com.galtaria.anif;

import android.view.View;

import com.galtaria.anif.StorePageFragments.FragmentSabadKharidTakmili;
import com.galtaria.anif.StorePageFragments.FragmentStoreProducts;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 20 and 21: the cart on the store page and the cart screen, and the rules of its counts. */
public class CartTest extends AppTestBase {

    @Test
    public void storePageCartIsKeptAndHoldsOneStore() throws Exception {
        StorePage page = openStore(1);
        tap(page, "چلوکباب کوبیده", R.id.ib_plus_product);
        tap(page, "چلوکباب کوبیده", R.id.ib_plus_product);
        tap(page, "جوجه کباب", R.id.ib_plus_product);
        // Two of the first product and one of the second make 121000; removing the second leaves
        // 81000, so it costs 40000 and the first 40500.
        assertBar(page, "3", "121000 تومان");
        tap(page, "جوجه کباب", R.id.ib_minus_product);
        assertBar(page, "2", "81000 تومان");
        click(page, R.id.rl_order);
        // This test never calls login(), so tapping the order bar only shows a toast.
        assertEquals("لطفا اول وارد حساب کاربری خود شوید", toast());

        page.finish();
        // A finished and reopened page still shows the cart: count 2 in the bar and on the product
        // row.
        page = openStore(1);
        assertBar(page, "2", "81000 تومان");
        assertEquals("2", text(row(page, "چلوکباب کوبیده"), R.id.tv_page_store_number_of_order));

        page = openStore(4);
        tap(page, "زرشک پلو با مرغ", R.id.ib_plus_product);
        // For store 4, plus opens DialogStoreIsClosed instead of adding to the cart.
        assertNotNull(fragment(page, DialogStoreIsClosed.class));

        page = openStore(2);
        tap(page, "همبرگر", R.id.ib_plus_product);
        // The cart holds store 1, so plus on store 2 opens DialogDeleteSabadKharid; confirming
        // empties the cart and hides the bar, and only the next plus adds the product, giving 1
        // item at 20000.
        fragment(page, DialogDeleteSabadKharid.class).getView().findViewById(R.id.btn_do_delete_sabad).performClick();
        settle();
        assertEquals(View.GONE, page.findViewById(R.id.rl_order).getVisibility());
        tap(page, "همبرگر", R.id.ib_plus_product);
        assertBar(page, "1", "20000 تومان");

        page = openStore(3);
        // Store 3's product rows can hide the plus button, as this one does.
        assertEquals(View.GONE, row(page, "اسپرسو").findViewById(R.id.ib_plus_product).getVisibility());
    }

    @Test
    public void cartScreenFromTheOrderBarShowsTotalsAndDeletes() throws Exception {
        login();
        StorePage page = openStore(1);
        tap(page, "چلوکباب کوبیده", R.id.ib_plus_product);
        tap(page, "چلوکباب کوبیده", R.id.ib_plus_product);
        tap(page, "جوجه کباب", R.id.ib_plus_product);
        click(page, R.id.rl_order);
        SabadKharid cart = cartOf(page, 1);
        View kabab = row(cart, "چلوکباب کوبیده");
        assertEquals("2", text(kabab, R.id.tv_sabad_kharid_number_of_order));
        // The row shows count times unit price (2 * 40500) and the line total 81000; the cart
        // total 121000 matches the store page's bar.
        assertEquals("2 * 40500", text(kabab, R.id.tv_show_num_of_orders_sabad_kharid));
        assertEquals("81000", text(kabab, R.id.tv_sabad_kharid_food_price_original));
        assertEquals("1", text(row(cart, "جوجه کباب"), R.id.tv_sabad_kharid_number_of_order));
        assertEquals("121000 تومان", text(cart, R.id.tv_sabad_kharid_food_text_mablagh_price));
        assertEquals("9000 تومان", text(cart, R.id.tv_sabad_kharid_food_text_takhfif_price));
        assertEquals("14 تی ام", text(cart, R.id.tv_sabad_kharid_show_tm));
        assertEquals("15000 تومان", text(cart, R.id.tv_sabad_kharid_show_delivery_cost));

        click(cart, R.id.tv_delete_sabad_menu_sabad_kharid);
        // Deleting from the menu finishes the cart screen and hides the bar, both on the open page
        // and on a newly opened store-1 page.
        assertTrue(cart.isFinishing());
        assertEquals(View.GONE, page.findViewById(R.id.rl_order).getVisibility());
        assertEquals(View.GONE, openStore(1).findViewById(R.id.rl_order).getVisibility());
    }

    @Test
    public void cartFromTheDrawerOrAnotherStoresPageOrdersFromItsOwnStore() throws Exception {
        login();
        openDrawerItem(start(StoresList.class), R.id.nm_main_page_sabad_kharid);
        // With an empty cart, the drawer item answers with a toast.
        assertEquals("سبد خرید شما خالی است", toast());

        tap(openStore(2), "همبرگر", R.id.ib_plus_product);
        StoresList list = start(StoresList.class);
        openDrawerItem(list, R.id.nm_main_page_sabad_kharid);
        SabadKharid cart = cartOf(list, 2);
        assertEquals("20000 تومان", text(cart, R.id.tv_sabad_kharid_food_text_mablagh_price));
        // Store 2's delivery cost shows a text where store 1's shows 15000.
        assertEquals("رایگان", text(cart, R.id.tv_sabad_kharid_show_delivery_cost));
        order(cart);

        StorePage page = openStore(1);
        // After ordering, the store-2 cart is still there, so store 1's page shows its one 20000
        // item and its order bar opens the cart of store 2.
        assertBar(page, "1", "20000 تومان");
        click(page, R.id.rl_order);
        order(cartOf(page, 2));
    }

    @Test
    public void countsChangedAnywhereAreSavedAndReadBack() throws Exception {
        login();
        StorePage page = openStore(1);
        tap(page, "چلوکباب کوبیده", R.id.ib_plus_product);
        tap(page, "دوغ", R.id.ib_plus_product);
        tap(page, "دوغ", R.id.ib_minus_product);
        tap(page, "دوغ", R.id.ib_plus_product);
        // The second product went 1, 0, 1, so the bar counts two products at 40500 + 5000 = 45500.
        assertBar(page, "2", "45500 تومان");
        click(page, R.id.rl_order);
        SabadKharid cart = cartOf(page, 1);
        tap(cart, "چلوکباب کوبیده", R.id.ib_plus_product_sabad_kharid);
        // On the cart screen the first product goes to 2 (81000 + 5000 = 86000); then minus on the
        // second product drops it, leaving 81000.
        assertEquals("86000 تومان", text(cart, R.id.tv_sabad_kharid_food_text_mablagh_price));
        tap(cart, "دوغ", R.id.ib_minus_product_sabad_kharid);
        assertEquals("81000 تومان", text(cart, R.id.tv_sabad_kharid_food_text_mablagh_price));
        assertEquals("9000 تومان", text(cart, R.id.tv_sabad_kharid_food_text_takhfif_price));
        assertEquals("10 تی ام", text(cart, R.id.tv_sabad_kharid_show_tm));
        click(cart, R.id.ib_sabad_kharid_form_back);

        page = openStore(1);
        assertBar(page, "2", "81000 تومان");
        // Counts changed on the cart screen are read back by the store page; a product at 0 keeps
        // its row but its count view turns invisible.
        assertEquals(View.INVISIBLE, row(page, "دوغ").findViewById(R.id.tv_page_store_number_of_order).getVisibility());

        // the app starts again: the cart comes back from what was saved
        FragmentStoreProducts.listOrders = new ArrayList<>();
        StoresList list = start(StoresList.class);
        openDrawerItem(list, R.id.nm_main_page_sabad_kharid);
        cart = cartOf(list, 1);
        assertEquals("2", text(row(cart, "چلوکباب کوبیده"), R.id.tv_sabad_kharid_number_of_order));
        assertEquals("81000 تومان", text(cart, R.id.tv_sabad_kharid_food_text_mablagh_price));

        page = openStore(1);
        // Two minus taps bring the first product to 0 and empty the cart, so store 2 then accepts
        // a product without the delete dialog.
        tap(page, "چلوکباب کوبیده", R.id.ib_minus_product);
        tap(page, "چلوکباب کوبیده", R.id.ib_minus_product);
        assertEquals(View.GONE, page.findViewById(R.id.rl_order).getVisibility());
        page = openStore(2);
        tap(page, "همبرگر", R.id.ib_plus_product);
        assertBar(page, "1", "20000 تومان");
    }

    private static void tap(android.app.Activity screen, String product, int button) throws Exception {
        row(screen, product).findViewById(button).performClick();
        settle();
    }

    private static void assertBar(StorePage page, String count, String total) {
        assertTrue(page.findViewById(R.id.rl_order).isShown());
        assertEquals(count, text(page, R.id.tv_num_of_order_items));
        assertEquals(total, text(page, R.id.tv_all_price_orders_item));
    }

    /** Sends the cart: the server takes it and the screen goes on to its second step. */
    private static void order(SabadKharid cart) throws Exception {
        click(cart, R.id.btn_sabad_kahrid);
        waitFor(() -> fragment(cart, FragmentSabadKharidTakmili.class) != null);
    }

    /** The cart screen that the screen started, once it shows the store's name. */
    private static SabadKharid cartOf(android.app.Activity from, int store) throws Exception {
        SabadKharid cart = (SabadKharid) next(from);
        // The store name shows which store the cart screen orders from, which can differ from the
        // page it was opened on.
        waitFor(() -> STORES[store].equals(text(cart, R.id.tv_store_name_sabad_kharid)));
        return cart;
    }
}
