/*
 * Exercises the cart's second step, FragmentSabadKharidTakmili, with store 1's cart of two kabab
 * and one jujeh: picking an address, choosing cash, online or TM payment, applying discount codes
 * and sending the order. checkout fills and opens the cart and returns its ActivityController,
 * form gives its second-step view, and sendCode and pay wait on the server's answer. The totals
 * show the pricing rules: 121000 for the items, 136000 with delivery, so delivery costs 15000, and
 * a discount applies only to the items. Placed orders are then checked in the orders history
 * reached from the drawer.
 */
package com.galtaria.anif;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtaria.anif.StorePageFragments.DialogFragmentSelectAddress;
import com.galtaria.anif.StorePageFragments.FragmentSabadKharidTakmili;
import com.galtaria.anif.StorePageFragments.FragmentStoreProducts;
import com.galtaria.anif.StoresListFragments.FragmentOrderItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: placing the cart as an order; and the rules of its price and discount codes. */
public class OrderTest extends AppTestBase {

    private static final String HOME = "تهران، ونک، خیابان ملاصدرا، پلاک ۱۲";
    private static final String WORK = "تهران، سعادت‌آباد، خیابان سرو، پلاک ۵";

    @Test
    public void orderPaidInCashIsDeliveredToThePickedAddressAndClosesTheCart() throws Exception {
        login();
        ActivityController<SabadKharid> cart = checkout(true);
        View form = form(cart);
        // With delivery the total is 121000 for the items plus 15000 for delivery.
        assertEquals("136000 تومان", text(form, R.id.tv_all_price_ammount_sabad_kharid_takmili));
        // The default address is filled in from the server, so it is awaited.
        waitFor(() -> HOME.equals(text(form, R.id.tv_user_address_to_give_order)));
        form.findViewById(R.id.tv_change_give_order_address).performClick();
        settle();
        View dialog = fragment(cart.get(), DialogFragmentSelectAddress.class).getView();
        View work = shown(dialog, WORK);
        // The address text sits inside a row layout; climbing to the RecyclerView's direct child
        // makes the click land on the row, which carries the listener.
        while (!(work.getParent() instanceof RecyclerView)) {
            work = (View) work.getParent();
        }
        work.performClick();
        settle();
        assertEquals(WORK, text(form, R.id.tv_user_address_to_give_order));

        form.findViewById(R.id.radio_b_cash_payment).performClick();
        type(form, R.id.et_off_check_payment, "ANIF10");
        click(form, R.id.btn_off_check_payment);
        // With cash chosen, the code is refused with a message read right after the click settles,
        // without waiting.
        assertEquals("کد تخقیف فقط برای پرداخت آنلاین و TM فعال است.", toast());
        type(form, R.id.et_explain_sabad_takmili, "زنگ نزنید");
        pay(form, "سفارش شما ثبت شد. مبلغ 136000 تومان را هنگام تحویل بپردازید.");
        assertTrue(cart.get().isFinishing());
        // A sent order empties the shared cart, so reopening store 1 no longer shows the order
        // bar.
        assertTrue(FragmentStoreProducts.listOrders.isEmpty());
        assertEquals(View.GONE, openStore(1).findViewById(R.id.rl_order).getVisibility());

        StoresList list = ordersList();
        row(list, "136000 تومان").performClick();
        settle();
        View order = fragment(list, FragmentOrderItem.class).getView();
        // The order's details load from the server after the row opens, so the place label is
        // awaited.
        waitFor(() -> "محل کار".equals(text(order, R.id.tv_order_place_order_item)));
        assertEquals("آدرس :" + WORK, text(order, R.id.tv_order_address_order_item));
    }

    @Test
    public void onlinePaymentOpensThePaymentPageAndChecksThePaidStateOnReturn() throws Exception {
        login();
        ActivityController<SabadKharid> cart = checkout(false);
        View form = form(cart);
        // Without delivery the address picker is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.ll_select_address_sabad_kharid).getVisibility());
        form.findViewById(R.id.radio_b_electronic_payment).performClick();
        pay(form, "سفارش شما ثبت شد. برای پرداخت 121000 تومان به درگاه پرداخت منتقل می‌شوید.");
        // Online payment opens the payment page in a browser for the new order's id.
        assertEquals("https://shop.example/payOrder?order_id=2", shadowOf(cart.get()).getNextStartedActivity().getDataString());

        // Pausing and resuming stands in for coming back from the browser, which makes the cart
        // ask the server whether the order was paid.
        cart.pause().resume();
        waitFor(() -> "مشکلی در مراحل پرداخت به وجود آمده است. مجدادا امتحان کنید.".equals(toast()));
        assertTrue(!cart.get().isFinishing());
        // The unpaid order keeps the cart: its two entries, one per distinct product, remain.
        assertEquals(2, FragmentStoreProducts.listOrders.size());
    }

    @Test
    public void discountCodesAreCheckedByTheServer() throws Exception {
        login();
        ActivityController<SabadKharid> cart = checkout(false);
        View form = form(cart);
        form.findViewById(R.id.radio_b_tm_payment).performClick();
        sendCode(form, "NOPE");
        DialogOffCode refused = fragment(cart.get(), DialogOffCode.class);
        assertEquals("کد تخفیف وارد شده معتبر نیست.", text(refused.getView(), R.id.txt_message_off_code_dialog));
        // A refused code is cleared from the field and leaves the total unchanged.
        assertEquals("", text(form, R.id.et_off_check_payment));
        assertEquals("121000 تومان", text(form, R.id.tv_all_price_ammount_sabad_kharid_takmili));

        sendCode(form, "anif10");
        assertTrue(form.findViewById(R.id.tv_all_price_off_ammount_sabad_kharid_takmili).isShown());
        // ANIF10 takes 10% off the items: 121000 minus 12100 is 108900, shown in the separate
        // discounted-total view while the full total loses its unit.
        assertEquals("108900 تومان ", text(form, R.id.tv_all_price_off_ammount_sabad_kharid_takmili));
        assertEquals("121000", text(form, R.id.tv_all_price_ammount_sabad_kharid_takmili));
    }

    @Test
    public void orderTotalIsItemsLessDiscountPlusDeliveryAndCashDropsTheDiscount() throws Exception {
        login();
        View form = form(checkout(true));
        form.findViewById(R.id.radio_b_tm_payment).performClick();
        sendCode(form, "ANIF10");
        // The TM order charges 108900 for the discounted items plus 15000 delivery, 123900.
        pay(form, "سفارش شما ثبت شد و 123900 تومان با TM پرداخت می‌شود.");
        assertTrue(FragmentStoreProducts.listOrders.isEmpty());

        form = form(checkout(true));
        form.findViewById(R.id.radio_b_electronic_payment).performClick();
        sendCode(form, "WELCOME5000");
        // WELCOME5000 takes 5000 off the items alone: 121000 becomes 116000, delivery not shown in
        // this figure.
        assertEquals("116000 تومان ", text(form, R.id.tv_all_price_off_ammount_sabad_kharid_takmili));
        form.findViewById(R.id.radio_b_cash_payment).performClick();
        // Switching to cash drops the accepted code, so the full 136000 with delivery is charged.
        pay(form, "سفارش شما ثبت شد. مبلغ 136000 تومان را هنگام تحویل بپردازید.");

        StoresList list = ordersList();
        row(list, "136000 تومان");
        row(list, "123900 تومان");
        ((RecyclerView) list.findViewById(R.id.rv_orders_list)).scrollToPosition(2);
        row(list, "101000 تومان");
    }

    /**
     * Fills store 1's cart with two kabab and one jujeh, opens it from the order bar, asks for
     * delivery or not and sends it: the cart screen on its second step.
     */
    private static ActivityController<SabadKharid> checkout(boolean delivery) throws Exception {
        StorePage page = openStore(1);
        // Each plus click adds one of that product, so kabab ends with two and jujeh with one.
        for (String product : new String[]{"چلوکباب کوبیده", "چلوکباب کوبیده", "جوجه کباب"}) {
            row(page, product).findViewById(R.id.ib_plus_product).performClick();
        }
        click(page, R.id.rl_order);
        // The order bar only records an intent to open the cart, so the cart activity is built
        // from it and run through setup.
        ActivityController<SabadKharid> cart = Robolectric.buildActivity(SabadKharid.class, shadowOf(page).getNextStartedActivity()).setup();
        // The store's name is filled in once the cart has loaded.
        waitFor(() -> STORES[1].equals(text(cart.get(), R.id.tv_store_name_sabad_kharid)));
        if (delivery) {
            click(cart.get(), R.id.switch_send_to_address_sabad_kharid);
        }
        // The first step's button moves to the second step, whose fragment is awaited before the
        // controller is returned.
        click(cart.get(), R.id.btn_sabad_kahrid);
        waitFor(() -> fragment(cart.get(), FragmentSabadKharidTakmili.class) != null);
        return cart;
    }

    private static View form(ActivityController<SabadKharid> cart) {
        return fragment(cart.get(), FragmentSabadKharidTakmili.class).getView();
    }

    private static StoresList ordersList() throws Exception {
        StoresList list = start(StoresList.class);
        openDrawerItem(list, R.id.nm_main_page_orders_history);
        return list;
    }

    /** Sends a discount code: the answer shows the discounted total or empties the field. */
    private static void sendCode(View form, String code) throws Exception {
        type(form, R.id.et_off_check_payment, code);
        click(form, R.id.btn_off_check_payment);
        // A refused code empties the field and an accepted one shows the discounted total; either
        // ends the wait.
        waitFor(() -> text(form, R.id.et_off_check_payment).isEmpty()
                || form.findViewById(R.id.tv_all_price_off_ammount_sabad_kharid_takmili).isShown());
    }

    /** Sends the order and waits for the server's message. */
    private static void pay(View form, String message) throws Exception {
        form.findViewById(R.id.btn_sabad_kahrid_takmili).performClick();
        waitFor(() -> message.equals(toast()));
    }

    private static void click(View parent, int id) throws Exception {
        parent.findViewById(id).performClick();
        // Settling after the click lets any dialog, toast or fragment change it triggers take
        // effect before the caller checks.
        settle();
    }

    private static void type(View parent, int id, String text) {
        ((android.widget.TextView) parent.findViewById(id)).setText(text);
    }
}
