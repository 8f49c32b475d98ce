/*
 * Tests the two store-list dialogs by clicking their option views and comparing the resulting
 * store numbers and order. filterDialog and sortDialog press the list's button, require the
 * matching DialogFragment to be showing, and return its content view. tap then clicks a run of
 * views in that view and settles once. The third test mixes both dialogs: each keeps the other's
 * choice, a later confirmed filter does not carry over earlier filter options, and an option
 * tapped twice ends up off.
 */
package com.galtaria.anif;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.galtaria.anif.StoresListFragments.DialogFragmentFilter;
import com.galtaria.anif.StoresListFragments.DialogFragmentSortType;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 7 and 8: the filter dialog (DialogFragmentSortType: categories, offer/best) and the sort
 * dialog (DialogFragmentFilter); then how the two keep each other's choice.
 */
public class StoreFiltersTest extends AppTestBase {

    @Test
    public void filterDialogByCategoryOfferAndClear() throws Exception {
        StoresList list = start(StoresList.class);
        assertStores(list, 1, 2, 3, 4, 5, 6, 7, 8);

        // One category plus confirm narrows the eight stores to 2 and 5, and the confirm also
        // closes the dialog.
        tap(filterDialog(list), R.id.tv_fast_food_dialog_sort, R.id.btn_set_sorts_sort_dialog);
        assertStores(list, 2, 5);
        assertNull(fragment(list, DialogFragmentSortType.class));

        // The fast-food choice is not carried into this second confirm: the offer option alone
        // leaves 1, 2, 4, 6 and 8.
        tap(filterDialog(list), R.id.cb_offer_stores_dialog_sort, R.id.btn_set_sorts_sort_dialog);
        assertStores(list, 1, 2, 4, 6, 8);

        // The delete button clears all filters even with an option just tapped, bringing back all
        // eight stores and closing the dialog.
        tap(filterDialog(list), R.id.tv_best_stores_dialog_sort, R.id.btn_delete_filters_sort_dialog);
        assertStores(list, 1, 2, 3, 4, 5, 6, 7, 8);
        assertNull(fragment(list, DialogFragmentSortType.class));
    }

    @Test
    public void sortDialogNewestMostVisitedMostMembersBest() throws Exception {
        login();
        StoresList list = start(StoresList.class);
        assertStores(list, 1, 2, 3, 4, 5, 6, 7, 8);

        // A sort needs no confirm button: one tap reorders the list and closes the dialog.
        tap(sortDialog(list), R.id.tv_newest_dialog_filter);
        assertStores(list, 8, 5, 3, 7, 2, 1, 4, 6);
        assertNull(fragment(list, DialogFragmentFilter.class));

        // The check box and the text of an option act alike: this test taps cb_most_view and the
        // third test taps tv_most_view, and both give 2, 6, 1, 4, 5, 3, 7, 8.
        tap(sortDialog(list), R.id.cb_most_view_dialog_filter);
        assertStores(list, 2, 6, 1, 4, 5, 3, 7, 8);

        tap(sortDialog(list), R.id.tv_most_user_dialog_filter);
        assertStores(list, 1, 2, 3, 5, 4, 6, 7, 8);

        tap(sortDialog(list), R.id.cb_the_best_dialog_filter);
        assertStores(list, 6, 1, 2, 5, 3, 4, 7, 8);
    }

    /** A sort keeps the filter and category, a filter keeps the sort, an option tapped twice is off. */
    @Test
    public void filtersAndSortKeepEachOther() throws Exception {
        StoresList list = start(StoresList.class);
        assertStores(list, 1, 2, 3, 4, 5, 6, 7, 8);

        tap(sortDialog(list), R.id.tv_the_best_dialog_filter);
        assertStores(list, 6, 1, 2, 5, 3, 4, 7, 8);
        // The offer stores keep the best order: 6, 1, 2, 4, 8 is 6, 1, 2, 5, 3, 4, 7, 8 with 5, 3
        // and 7 removed.
        tap(filterDialog(list), R.id.tv_offer_stores_dialog_sort, R.id.btn_set_sorts_sort_dialog);
        assertStores(list, 6, 1, 2, 4, 8);

        tap(sortDialog(list), R.id.tv_newest_dialog_filter);
        // Changing the sort keeps the offer filter: 8, 2, 1, 4, 6 is the newest order 8, 5, 3, 7,
        // 2, 1, 4, 6 with 5, 3 and 7 removed.
        assertStores(list, 8, 2, 1, 4, 6);

        // The restaurant option is tapped twice and ends off, so only the coffee-shop category
        // applies and the offer option is not carried over. That gives 3 and 7, in the newest
        // order.
        tap(filterDialog(list), R.id.tv_resturant_dialog_sort, R.id.tv_resturant_dialog_sort,
                R.id.cb_cofee_shop_dialog_sort, R.id.btn_set_sorts_sort_dialog);
        assertStores(list, 3, 7);

        // Best stores alone gives 1 and 6, again without the coffee-shop category, and 1 comes
        // before 6 as in the newest order.
        tap(filterDialog(list), R.id.tv_best_stores_dialog_sort, R.id.btn_set_sorts_sort_dialog);
        assertStores(list, 1, 6);

        tap(sortDialog(list), R.id.tv_most_view_dialog_filter);
        assertStores(list, 6, 1);

        // Clearing the filters keeps the most-viewed sort, so all eight stores come back in that
        // order.
        tap(filterDialog(list), R.id.btn_delete_filters_sort_dialog);
        assertStores(list, 2, 6, 1, 4, 5, 3, 7, 8);
    }

    /** The "فیلتر" button's dialog: categories and offer/best. */
    private static View filterDialog(StoresList list) throws Exception {
        click(list, R.id.btn_store_list_set_filter);
        return content(fragment(list, DialogFragmentSortType.class));
    }

    /** The "مرتب سازی" button's dialog: the sort order. */
    private static View sortDialog(StoresList list) throws Exception {
        click(list, R.id.btn_store_list_set_sort);
        return content(fragment(list, DialogFragmentFilter.class));
    }

    private static View content(DialogFragment dialog) {
        // Fails at once if the fragment was not added or its dialog is not showing, before any
        // view is looked up in it.
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        return dialog.getView();
    }

    private static void tap(View dialog, int... ids) throws Exception {
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
        // settle() runs once after the last tap, so only the combined effect of all the taps is
        // checked.
        settle();
    }
}
