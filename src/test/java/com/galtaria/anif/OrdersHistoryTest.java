/*
 * Logs in, opens the orders history from the stores list's navigation drawer, and checks that the
 * single order row shows its store, total and state, with the extra-explanation view gone. Tapping
 * the row shows that order's detail inside the same StoresList activity. The test then checks the
 * detail's item rows, tracking code, date, place, delivery cost, total and state icon. Last, the
 * detail's call button must start a dial intent for the store's number.
 */
package com.galtaria.anif;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: the order history and one order's detail, on a common phone screen. */
@Config(qualifiers = "w360dp-h640dp")
public class OrdersHistoryTest extends AppTestBase {

    @Test
    public void historyShowsTheDeliveredOrderAndItsDetail() throws Exception {
        login();
        StoresList list = start(StoresList.class);
        openDrawerItem(list, R.id.nm_main_page_orders_history);
        RecyclerView orders = list.findViewById(R.id.rv_orders_list);
        View order = row(orders, 0);
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("رستوران شهرزاد", text(order, R.id.tv_store_name_orders_list));
        assertEquals("101000 تومان", text(order, R.id.tv_order_price_orders_list));
        assertEquals("تحویل داده شد", text(order, R.id.tv_order_state_orders_list));
        assertEquals(View.GONE, order.findViewById(R.id.tv_order_extra_explain_orders_list).getVisibility());

        // The detail views are looked up on the same StoresList after the click and settle(), so
        // the detail is expected in this activity rather than in a newly started one.
        order.performClick();
        settle();
        RecyclerView items = list.findViewById(R.id.rv_order_items_list);
        assertEquals("چلوکباب کوبیده", text(row(items, 0), R.id.tv_order_name_order_item_list));
        assertEquals("81000 تومان", text(row(items, 0), R.id.tv_order_price_order_item_list));
        assertEquals("دوغ", text(row(items, 1), R.id.tv_order_name_order_item_list));
        assertEquals("کد پیگیری سفارش :1", text(list, R.id.tv_order_code_order_item));
        assertEquals("2019/07/01 13:20", text(list, R.id.tv_order_date_order_item));
        assertEquals("خانه", text(list, R.id.tv_order_place_order_item));
        // Unlike the other price labels, the delivery label has the currency word right after the
        // digits and a trailing space, and the comparison is exact.
        assertEquals("15000تومان ", text(list, R.id.tv_order_delivery_cost_order_item));
        // The detail total 86000 is the 81000 of the first item plus 5000 for the second; the
        // row's 101000 is this 86000 plus the 15000 delivery cost above.
        assertEquals("86000 تومان", text(list, R.id.tv_order_all_cost_order_item));
        assertEquals("تحویل داده شد", text(list, R.id.tv_order_state_order_item));
        ImageView state = list.findViewById(R.id.iv_order_state_order_item);
        // Drawables have no useful equals, so the icon is compared by the resource id that its
        // Robolectric shadow records.
        assertEquals(R.drawable.tick2, shadowOf(state.getDrawable()).getCreatedFromResId());

        click(list, R.id.btn_call_store_order_item);
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02188001122", dial.getDataString());
    }
}
