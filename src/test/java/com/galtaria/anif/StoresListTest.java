/*
 * Covers the stores list of the current city: what its rows show, search by the keyboard action
 * and by button, changing city or region, and each store's delivery label and colour. City and
 * region are changed through the FragmentCityRegion page, whose child fragments hold the city and
 * region lists in a ViewPager. The helpers open that page, switch it to its region tab, find a
 * child fragment by type, and read a row's text or its online-state icon resource.
 */
package com.galtaria.anif;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.StoresListFragments.FragmentCityRegion;
import com.galtaria.anif.StoresListFragments.FragmentSelectCity;
import com.galtaria.anif.StoresListFragments.FragmentSelectRegion;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6, 9 and 10: the stores list of the city, search, city and region; the delivery labels. */
public class StoresListTest extends AppTestBase {

    /**
     * The toast text expected when a search or a city change finds no store.
     */
    private static final String NO_RESULT = "نتیجه ای یافت نشد";

    @Test
    public void guestSeesTheStoresOfTheCurrentCity() throws Exception {
        StoresList list = start(StoresList.class);
        assertStores(list, 1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals("تهران", text(list, R.id.tv_change_region_store_list));

        List<View> rows = rows((RecyclerView) list.findViewById(R.id.recyclerViewStores));
        View shahrzad = rows.get(0);
        assertEquals("تهران، ونک، خیابان ملاصدرا، پلاک ۱۰", rowText(shahrzad, R.id.tv_list_item_storeAddress));
        // The discount badge has a line break between the percentage and the word.
        assertEquals("تا 10%\nتخفیف", rowText(shahrzad, R.id.tv_list_all_stores_max_off_percent));
        assertEquals(View.VISIBLE, shahrzad.findViewById(R.id.tv_list_all_stores_max_off_percent).getVisibility());
        assertEquals("15000 تومان", rowText(shahrzad, R.id.tv_list_item_delivery));
        // The online state is told apart by the icon's drawable resource id.
        assertEquals(R.drawable.page_store_online, icon(shahrzad));

        View naranj = rows.get(2);
        // Store 3 has no discount, so its badge is gone, and it shows the offline icon.
        assertEquals(View.GONE, naranj.findViewById(R.id.tv_list_all_stores_max_off_percent).getVisibility());
        assertEquals(R.drawable.ofline_order, icon(naranj));
        // a row that showed a store without discount, scrolled on to one with a discount
        assertEquals(View.VISIBLE, rebound((RecyclerView) list.findViewById(R.id.recyclerViewStores), 2, 0)
                .findViewById(R.id.tv_list_all_stores_max_off_percent).getVisibility());
    }

    @Test
    public void searchByKeyboardActionAndByButton() throws Exception {
        login();
        StoresList list = start(StoresList.class);
        assertStores(list, 1, 2, 3, 4, 5, 6, 7, 8);

        EditText search = list.findViewById(R.id.et_search_stores_list);
        search.setText("کافه");
        // The keyboard's search action keeps the typed text, while the search button below clears
        // it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertStores(list, 3, 7);
        assertEquals("کافه", search.getText().toString());

        search.setText("رستوران");
        click(list, R.id.ib_search_stores_list);
        assertStores(list, 1, 6);
        assertEquals("", search.getText().toString());

        search.setText("ناموجود");
        click(list, R.id.ib_search_stores_list);
        // No match is reported by a toast, which is awaited rather than read at once.
        waitFor(() -> NO_RESULT.equals(toast()));
    }

    @Test
    public void changeCityOnTheCityTab() throws Exception {
        StoresList list = start(StoresList.class);
        assertStores(list, 1, 2, 3, 4, 5, 6, 7, 8);
        FragmentCityRegion page = openCityRegion(list);

        RecyclerView cities = child(page, FragmentSelectCity.class).getView().findViewById(R.id.rv_select_city_fragment);
        // Three cities are listed, and index 1, the second, is picked.
        waitFor(() -> cities.getChildCount() == 3);
        assertEquals("اصفهان", rowText(cities.getChildAt(1), R.id.btn_rv_select_region_item));
        cities.getChildAt(1).performClick();
        assertEquals("شهر فعلی به اصفهان تغییر یافت.", toast());
        // The new city's stores are 9 and 10, none of the eight shown before.
        assertStores(list, 9, 10);
        assertEquals("اصفهان", text(list, R.id.tv_change_region_store_list));

        // The region tab follows the new city.
        ((ViewPager) page.getView().findViewById(R.id.vp_select_region_and_city)).setCurrentItem(1);
        View regionPage = child(page, FragmentSelectRegion.class).getView();
        RecyclerView regions = regionPage.findViewById(R.id.rv_select_region_fragment);
        waitFor(() -> regions.getChildCount() == 2);
        assertEquals("چهارباغ", rowText(regions.getChildAt(0), R.id.btn_rv_select_region_item));
        // The caption is padded with three spaces on each side, and the comparison is exact.
        assertEquals("   مناطق تحت پوشش شهر اصفهان   ", rowText(regionPage, R.id.tv_show_selected_city_regions));

        // A city without stores: "no result".
        cities.getChildAt(2).performClick();
        waitFor(() -> NO_RESULT.equals(toast()));
    }

    @Test
    public void changeRegionToOneRegionOrTheWholeCity() throws Exception {
        StoresList list = start(StoresList.class);
        assertStores(list, 1, 2, 3, 4, 5, 6, 7, 8);

        RecyclerView regions = regionTab(list).findViewById(R.id.rv_select_region_fragment);
        // The current city has three region rows, and the second is picked.
        waitFor(() -> regions.getChildCount() == 3);
        assertEquals("تجریش", rowText(regions.getChildAt(1), R.id.btn_rv_select_region_item));
        regions.getChildAt(1).performClick();
        // One region narrows the list to 1, 3, 4, 6 and 8, puts the region name where the city
        // name was, and after settle() the city/region page is gone.
        assertStores(list, 1, 3, 4, 6, 8);
        assertEquals("تجریش", text(list, R.id.tv_change_region_store_list));
        settle();
        assertNull(fragment(list, FragmentCityRegion.class));

        View regionPage = regionTab(list);
        // The show-all button is awaited before the click; pressing it restores all eight stores
        // and the city name.
        waitFor(() -> regionPage.findViewById(R.id.btn_show_all_regions_select_region_fragment).getVisibility() == View.VISIBLE);
        regionPage.findViewById(R.id.btn_show_all_regions_select_region_fragment).performClick();
        assertStores(list, 1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals("تهران", text(list, R.id.tv_change_region_store_list));
    }

    /** Delivery cost 0 is free, -1 no courier (in red) and any other value its cost, whatever the online state. */
    @Test
    public void deliveryLabels() throws Exception {
        StoresList list = start(StoresList.class);
        assertStores(list, 1, 2, 3, 4, 5, 6, 7, 8);
        List<View> rows = rows((RecyclerView) list.findViewById(R.id.recyclerViewStores));
        int green = list.getResources().getColor(R.color.standard_green_btns);
        // Red is a raw ARGB value, while green comes from the colour resource.
        int red = 0xffcc0000;
        String[] labels = {"15000 تومان", "رایگان", "پیک ندارد", "10000 تومان", "8000 تومان", "پیک ندارد", "رایگان", "رایگان"};
        int[] colors = {green, green, red, green, green, red, green, green};
        // Row i holds store i + 1, and stores 3 and 6 have no courier and show red whatever their
        // online state.
        for (int i = 0; i < labels.length; i++) {
            TextView delivery = rows.get(i).findViewById(R.id.tv_list_item_delivery);
            // The store name is the assertion message, so a failure names the row.
            assertEquals(STORES[i + 1], labels[i], delivery.getText().toString());
            assertEquals(STORES[i + 1], colors[i], delivery.getCurrentTextColor());
        }
    }

    private static FragmentCityRegion openCityRegion(StoresList list) throws Exception {
        click(list, R.id.tv_change_region_store_list);
        FragmentCityRegion page = fragment(list, FragmentCityRegion.class);
        assertTrue(page != null && page.isVisible());
        return page;
    }

    /** Opens the city/region page on its region tab and gives that tab's view. */
    private static View regionTab(StoresList list) throws Exception {
        FragmentCityRegion page = openCityRegion(list);
        TabLayout tabs = page.getView().findViewById(R.id.tab_layout_select_city_region_view_pager);
        // Tab 1 is checked to be the region tab before it is selected.
        assertEquals("منطقه", String.valueOf(tabs.getTabAt(1).getText()));
        tabs.getTabAt(1).select();
        settle();
        return child(page, FragmentSelectRegion.class).getView();
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test rather than returning null when no child fragment of the type is
        // attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String rowText(View row, int id) {
        // String.valueOf gives the string "null" for a null text rather than throwing.
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the drawable's resource id, so rows can be compared with
        // R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_list_item_online_order)).getDrawable()).getCreatedFromResId();
    }
}
