/*
 * Shows the list of stores for the user's current city and acts as the app's main screen, with a
 * navigation drawer, search, sort, filter and region selection. onCreate restores cached cart
 * orders, reads the cached city id, builds the toolbar, drawer and buttons, adjusts drawer items
 * for login state, then starts the version check and the store request through the shared
 * ApiService. The three ApiService callbacks implemented here handle the replies: stores fill the
 * RecyclerView and replace the current StoresIDs, user data updates the drawer, and a version
 * result may show a forced update dialog. Drawer items and the region label open fragments stacked
 * over the list, which back presses pop.
 */
package com.galtaria.anif;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galtaria.anif.Adapters.ListStoreAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.CustomViews.CustomTypefaceSpan;
import com.galtaria.anif.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.ObjectsClasses.StoresIDs;
import com.galtaria.anif.ObjectsClasses.UserObject;
import com.galtaria.anif.Others.ItemClickSupport;
import com.galtaria.anif.SharedPrefs.SharedPrefLoginStatus;
import com.galtaria.anif.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.SharedPrefs.SharedPrefVersionControl;
import com.galtaria.anif.StorePageFragments.FragmentStoreInfo;
import com.galtaria.anif.StorePageFragments.FragmentStoreProducts;
import com.galtaria.anif.StoresListFragments.DialogAppVersionCheckForce;
import com.galtaria.anif.StoresListFragments.DialogFragmentFilter;
import com.galtaria.anif.StoresListFragments.DialogFragmentSortType;
import com.galtaria.anif.StoresListFragments.DialogSureToExit;
import com.galtaria.anif.StoresListFragments.FragmentAboutUs;
import com.galtaria.anif.StoresListFragments.FragmentCityRegion;
import com.galtaria.anif.StoresListFragments.FragmentContactUs;
import com.galtaria.anif.StoresListFragments.FragmentEditUserInfoForm;
import com.galtaria.anif.StoresListFragments.FragmentGuidePage;
import com.galtaria.anif.StoresListFragments.FragmentOrdersList;
import com.galtaria.anif.StoresListFragments.FragmentShareFriends;
import com.galtaria.anif.StoresListFragments.FragmentUserAccount;

import java.util.List;

public class StoresList extends AppCompatActivity implements ApiService.OnStoresListReceived, ApiService.OnUserDataReceived, ApiService.OnAppCheckVersionReceived {

    private final static String TAG = "Main";
    /**
     * These buttons, the search field and the region label are bound in initViewsAndButtons;
     * tvChangeRegion must be bound before the pulse animation at the end of onCreate and before
     * onStoresListReceived writes the region name into it.
     */
    private Button btnSort, btnFilter;
    private EditText etSearch;
    private ImageButton ibSearchl;
    private TextView tvChangeRegion;

    private NavigationView navigationView;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private Typeface typeface;
    /**
     * Built with this activity, so its replies arrive through the OnStoresListReceived,
     * OnUserDataReceived and OnAppCheckVersionReceived methods below.
     */
    private ApiService apiService = new ApiService(this);

    /**
     * Set by a first back press with no fragments stacked, and reset two seconds later by a posted
     * Runnable, so only a second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * One instance is kept and reused each time the region label is tapped, rather than making a
     * new fragment per tap.
     */
    private FragmentCityRegion cityRegion = new FragmentCityRegion();
    /**
     * Static and shared: created and shown in initDrawerNavigationToolbar, shown again by each
     * search, and dismissed in onStoresListReceived, so a store reply must follow every show for
     * the dialog to close.
     */
    public static DialogProgressBar dialogProgressBar;

    //save store ids for filtering,sorting and city regions
    private StoresIDs mainStoresIDs = new StoresIDs();

    //get user data
    private SharedPrefUserData prefUserData;
    //get user login status from cache
    private SharedPrefLoginStatus prefLoginStatus;

    //finish activity with double press exit button
    @Override
    public void onBackPressed() {

        // When fragments are stacked, super pops the top one, because every drawer and region
        // fragment is added with addToBackStack. With an empty stack, the first press only arms
        // the flag; for example, a press at 0 ms followed by one at 1500 ms reaches super and
        // closes the activity, while a second press at 2500 ms finds the flag reset and arms it
        // again.
        if (doubleBackToExitPressedOnce | getSupportFragmentManager().getBackStackEntryCount() != 0) {
            super.onBackPressed();
            return;
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "برای خروج دوباره دکمه بازگشت رو فشار دهید", Toast.LENGTH_SHORT).show();

            // The Handler is bound to the main looper, so the reset runs on the UI thread 2000 ms
            // later and cannot race the flag check above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below depend on order: setContentView must come before any findViewById, and
        // initDrawerNavigationToolbar must run before the toggle, drawer click, font and login
        // steps, because it binds drawerLayout, toolbar and navigationView and installs the action
        // bar they use.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stores_list);

        setFiltersPadding();

        // This only warns; loading still goes ahead, and a request made without a network is left
        // to ApiService to report.
        if (!isNetworkConnected()) {
            Toast.makeText(StoresList.this, "ابتدا دستگاه خود را به اینترنت متصل کنید", Toast.LENGTH_LONG).show();
        }

        //get back customer's orders from cache
        if (FragmentStoreProducts.listOrders.isEmpty() && !(new SharedPrefOrders(StoresList.this).getListOrder().isEmpty())) {
            // The static cart list is filled from the cache only when it is empty in memory and
            // the cache holds orders, so a cart already held in memory is never replaced by the
            // stored copy.
            FragmentStoreProducts.listOrders = new SharedPrefOrders(StoresList.this).getListOrder();
        }

        //get customer current city id from cache
        mainStoresIDs.setCityID(new SharedPrefUserData(StoresList.this).getUserCurentCityID());

        // After this point dialogProgressBar is showing, and it stays up until the getStores call
        // below answers through onStoresListReceived.
        setNavigationBarColor();
        initDrawerNavigationToolbar();
        initActionBarToggle();

        // Depends on navigationView being bound by initDrawerNavigationToolbar, as do
        // setFontOnDrawer and the login check that follow.
        initNavigationOnClick();
        initViewsAndButtons();
        setFontOnDrawer();
        checkLiginStatusAndNavigationItems();
        //check availability of the application to update
        checkVersion();
        //call api stores list and set data
        apiService.getStores(mainStoresIDs.getCityID(), 0, null, null, null, 0);

        //changeRegion text animation
        YoYo.with(Techniques.Pulse)
                .duration(2000)
                .repeat(25)
                .playOn(tvChangeRegion);

    }

    /**
     * Pads the filter bar by a tenth of its layout height above and below. For example, a height
     * of 120 px gives padding 12; a height of MATCH_PARENT (-1) or WRAP_CONTENT (-2) becomes 0
     * under integer division, so those layouts get no padding.
     */
    private void setFiltersPadding() {

        LinearLayout lLayout = findViewById(R.id.filtering_layout_stores_list_page);
        ViewGroup.LayoutParams layoutParams = lLayout.getLayoutParams();
        int height = layoutParams.height;
        int padding = height / 10;
        lLayout.setPadding(0, padding, 0, padding);
    }

    //set font to menuItem on navigationView
    private void applyFontToMenuItem(MenuItem menuItem) {
        // The typeface is loaded from assets on every call, once per menu item, rather than
        // reusing the typeface field.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_light.ttf");
        SpannableString newTitle = new SpannableString(menuItem.getTitle());
        // The span covers the whole title from 0 to its length, so the full item text is drawn in
        // the asset font. A later setTitle with a plain String drops the span again, which is why
        // setFontOnDrawer is run again after titles change.
        newTitle.setSpan(new CustomTypefaceSpan("", font), 0, newTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(newTitle);
    }

    /**
     * Repeats the toolbar, toggle, drawer click and font setup from onCreate without binding the
     * search and filter views or checking login state. initDrawerNavigationToolbar also creates
     * and shows a new progress dialog in the static field.
     */
    public void initAllViews() {
        setNavigationBarColor();
        initDrawerNavigationToolbar();
        initActionBarToggle();
        initNavigationOnClick();
        setFontOnDrawer();
    }

    public void initViewsAndButtons() {

        btnFilter = findViewById(R.id.btn_store_list_set_filter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button bound to the filter id opens DialogFragmentSortType, and the one
                // bound to the sort id below opens DialogFragmentFilter; both receive the current
                // city, region, filter, sort and category values from getstoreIDs.
                DialogFragmentSortType filterDialog = new DialogFragmentSortType();
                filterDialog.setArguments(getstoreIDs());
                filterDialog.show(getSupportFragmentManager(), "Dialog Sort");
            }
        });

        btnSort = findViewById(R.id.btn_store_list_set_sort);
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentFilter sortDialog = new DialogFragmentFilter();
                sortDialog.setArguments(getstoreIDs());
                sortDialog.show(getSupportFragmentManager(), "Dialog Filters");
            }
        });

        etSearch = findViewById(R.id.et_search_stores_list);
        etSearch.setImeActionLabel("done", KeyEvent.KEYCODE_ENTER);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search is sent only for non-empty text, together with the current city id
                // converted to a string. The progress dialog is shown so that onStoresListReceived
                // has something to dismiss when the results arrive.
                if (v.getText().toString() != null && etSearch.getText().length() > 0) {
                    apiService.getSearchResults(etSearch.getText() + "", mainStoresIDs.getCityID() + "");
                    dialogProgressBar.show(getSupportFragmentManager(), "PB");
                }
                // The keyboard is hidden whether or not a search was sent.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) StoresList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning false leaves the event unconsumed, so the default handling for the IME
                // action still runs.
                return false;
            }
        });
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        ibSearchl = findViewById(R.id.ib_search_stores_list);
        ibSearchl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the editor action, this searches only for non-empty text, but it also
                // clears focus and empties the field afterwards, even when nothing was sent.
                if (etSearch.getText().length() > 0) {
                    apiService.getSearchResults(etSearch.getText() + "", mainStoresIDs.getCityID() + "");
                    dialogProgressBar.show(getSupportFragmentManager(), "PB");
                }
                etSearch.clearFocus();
                etSearch.setText(null);
            }
        });

        tvChangeRegion = findViewById(R.id.tv_change_region_store_list);
        tvChangeRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out);

                // Adding over the list, rather than replacing it, keeps the store list underneath;
                // addToBackStack lets a back press remove the region picker through onBackPressed.
                transaction.add(R.id.fl_stores_list_page_for_show_fragments, cityRegion);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    public void initDrawerNavigationToolbar() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_light.ttf");

        // A fresh dialog is stored in the static field each time this runs. Its message argument
        // is set before show so the dialog has it when it is displayed.
        dialogProgressBar = new DialogProgressBar();
        Bundle bundle = new Bundle();
        bundle.putString("message", "در حال دریافت لیست مجموعه های آنیف");
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getSupportFragmentManager(), "PB");

        drawerLayout = findViewById(R.id.drawer_layout_main);

        toolbar = findViewById(R.id.toolbar_main_page);

        navigationView = findViewById(R.id.navigation_view_main);
        navigationView.setItemIconTintList(null);

        // setSupportActionBar must come before getSupportActionBar, or the action bar below would
        // be null.
        setSupportActionBar(toolbar);

        //hide main toolbar title
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        // Gives the asset font to any TextView placed directly inside the toolbar; nested views
        // are not searched.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                ((TextView) toolbar.getChildAt(i)).setTypeface(typeface);
            }
        }
    }

    public void initActionBarToggle() {
        // add the support for navigation button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Passing the toolbar lets the toggle draw the drawer icon on it. The two 0 arguments are
        // the accessibility strings for opening and closing. syncState sets the icon to match the
        // drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    public void initNavigationOnClick() {
        // Most items close the drawer and add a fragment over the list with fade animations and a
        // back stack entry, so back returns to the list. Two items share FragmentUserAccount and
        // two share FragmentGuidePage. Returning true marks every handled item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nm_main_page_name_and_family:
                        drawerLayout.closeDrawers();
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                                .add(R.id.fl_stores_list_page_for_show_fragments, new FragmentEditUserInfoForm())
                                .addToBackStack(null)
                                .commit();
                        break;

                    case R.id.nm_main_page_sabad_kharid:
                        drawerLayout.closeDrawers();
                        // With an empty cart, only a toast is shown, and the break inside the if
                        // leaves the switch before SabadKharid is started.
                        if (FragmentStoreProducts.listOrders.isEmpty()) {
                            Toast.makeText(StoresList.this, "سبد خرید شما خالی است", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Intent intent = new Intent(StoresList.this, SabadKharid.class);
                        // The store id is sent as the string "1" rather than taken from any store
                        // shown in this list.
                        intent.putExtra("storeID", "1");
                        startActivity(intent);
                        break;

                    case R.id.nm_main_page_tm:
                        drawerLayout.closeDrawers();
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out).add(R.id.fl_stores_list_page_for_show_fragments, new FragmentUserAccount())
                                .addToBackStack(null)
                                .commit();
                        break;

                    case R.id.nm_main_page_tms_charge:
                        drawerLayout.closeDrawers();
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out).add(R.id.fl_stores_list_page_for_show_fragments, new FragmentShareFriends())
                                .addToBackStack(null)
                                .commit();
                        break;

                    case R.id.nm_main_page_orders_history:
                        drawerLayout.closeDrawers();
                        getSupportFragmentManager().
                                beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out).add(R.id.fl_stores_list_page_for_show_fragments,
                                new FragmentOrdersList())
                                .addToBackStack(null)
                                .commit();
                        break;

                    case R.id.nm_main_page_user_guide:
                        drawerLayout.closeDrawers();
                        getSupportFragmentManager().
                                beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out).add(R.id.fl_stores_list_page_for_show_fragments,
                                new FragmentGuidePage())
                                .addToBackStack(null)
                                .commit();
                        break;
                    case R.id.nm_main_page_user_account:
                        drawerLayout.closeDrawers();
                        getSupportFragmentManager().
                                beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out).add(R.id.fl_stores_list_page_for_show_fragments,
                                new FragmentUserAccount())
                                .addToBackStack(null)
                                .commit();
                        break;

                    case R.id.nm_main_page_questions:
                        drawerLayout.closeDrawers();
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                                .add(R.id.fl_stores_list_page_for_show_fragments, new FragmentGuidePage())
                                .addToBackStack(null)
                                .commit();
                        break;

                    case R.id.nm_main_page_contact_us:
                        drawerLayout.closeDrawers();
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                                .add(R.id.fl_stores_list_page_for_show_fragments, new FragmentContactUs())
                                .addToBackStack(null)
                                .commit();
                        break;

                    case R.id.nm_main_page_about_us:
                        drawerLayout.closeDrawers();
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                                .add(R.id.fl_stores_list_page_for_show_fragments, new FragmentAboutUs())
                                .addToBackStack(null)
                                .commit();
                        break;

                    case R.id.nm_main_page_login:
                        // Login starts LoginSignUp and finishes this activity, so the user does
                        // not return to this instance with its logged-out drawer.
                        StoresList.this.startActivity(new Intent(StoresList.this, LoginSignUp.class));
                        finish();
                        break;

                    case R.id.nm_main_page_logout:
                        // Logout only opens a confirmation dialog here; any change to login state
                        // happens in DialogSureToExit.
                        DialogSureToExit dialogSureToExit = new DialogSureToExit();
                        dialogSureToExit.show(getSupportFragmentManager(), "SureExit");
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.nm_main_page_telnif:
                        // Unlike the other items, this one leaves the drawer open while Telnif
                        // starts.
                        StoresList.this.startActivity(new Intent(StoresList.this, Telnif.class));
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void setFontOnDrawer() {

        //check font of navigation view menu
        Menu menu = navigationView.getMenu();
        // Items inside submenus are styled first, then the parent item, so group headers and their
        // children all get the asset font.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);

            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }

            applyFontToMenuItem(menuItem);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts any active network as connected; the connection state of that network is not
        // checked.
        return cm.getActiveNetworkInfo() != null;
    }

    public void setNavigationBarColor() {
        // Window.setNavigationBarColor exists from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = StoresList.this.getWindow();
            // Available only from API 21, so older devices keep the default navigation bar color.
            window.setNavigationBarColor(Color.parseColor("#e7ae08"));
        }
    }

    /**
     * Sets the drawer items for the cached login state and, when logged in, requests fresh user
     * data, whose result lands in onUserDataReceived. Logged-in users lose the login item and gain
     * the specials and logout items. Logged-out users lose the profile, code, account and order
     * items.
     */
    public void checkLiginStatusAndNavigationItems() {
        prefLoginStatus = new SharedPrefLoginStatus(this);
        if (prefLoginStatus.getIsLogin()) {
            prefUserData = new SharedPrefUserData(this);
            // A second ApiService is created here, but the reply is still delivered to this
            // activity because this is passed as the listener.
            ApiService apiService = new ApiService(StoresList.this);
            // Uses the cached API token. A failed reply sends onUserDataReceived to its logout
            // path, which restarts the screen as logged out.
            apiService.getUserData(prefUserData.getUserApiToken(), this);
            navigationView.getMenu().findItem(R.id.nm_main_page_login).setVisible(false);
            navigationView.getMenu().findItem(R.id.nm_main_page_anif_specials).setVisible(true);
            navigationView.getMenu().findItem(R.id.nm_main_page_logout).setVisible(true);


            // This check reads the cached user data before the fresh request returns, so it
            // reflects the last stored profile until onUserDataReceived sets the item from the
            // fresh one.
            if (prefUserData.getUserData().isTelnif()) { //if user it is telnif
                navigationView.getMenu().findItem(R.id.nm_main_page_telnif).setVisible(true);
            }
        } else {
            navigationView.getMenu().findItem(R.id.nm_main_page_anif_specials).setVisible(false);
            navigationView.getMenu().findItem(R.id.nm_main_page_name_and_family).setVisible(false);
            navigationView.getMenu().findItem(R.id.nm_main_page_anif_code).setVisible(false);
            navigationView.getMenu().findItem(R.id.nm_main_page_tm).setVisible(false);
            navigationView.getMenu().findItem(R.id.nm_main_page_tms).setVisible(false);
            navigationView.getMenu().findItem(R.id.nm_main_page_orders).setVisible(false);
        }
    }

    public void checkVersion() {
        // On first launch, the version request uses fixed arguments and the first-launch flag is
        // cleared right after the request is made, so later launches send the stored version data
        // instead. The answer arrives in onAppCheckVersionReceived.
        if (new SharedPrefVersionControl(StoresList.this).getItsFirstAppLaunch()) {
            apiService.getAppVersion(0, 10);
            new SharedPrefVersionControl(StoresList.this).setItsFirstAppLuanch();
        } else {
            apiService.getAppVersion(new SharedPrefVersionControl(StoresList.this).getVersionData(), 0);
        }

    }

    /**
     * Packs the current city, region, filter, sort and category values into a new Bundle on each
     * call, so each dialog gets a snapshot of the state rather than a live view of mainStoresIDs.
     */
    public Bundle getstoreIDs() {
        Bundle bundle = new Bundle();
        bundle.putInt("cityID", mainStoresIDs.getCityID());
        bundle.putInt("regionID", mainStoresIDs.getRegionID());
        bundle.putString("filterType", mainStoresIDs.getFilterType());
        bundle.putString("sortType", mainStoresIDs.getSortType());
        bundle.putString("sortBy", mainStoresIDs.getSortBy());
        bundle.putInt("storeCategory", mainStoresIDs.getStoreCategory());
        return bundle;
    }

    @Override
    public void onUserDataReceived(boolean status, UserObject obj) {
        if (status) {

            // The profile is cached first, so the next launch's Telnif check in
            // checkLiginStatusAndNavigationItems reads this fresh copy.
            new SharedPrefUserData(StoresList.this).setUserData(obj);

            navigationView.getMenu().findItem(R.id.nm_main_page_name_and_family).setTitle(obj.getFirstName() + " " + obj.getLastName());
            navigationView.getMenu().findItem(R.id.nm_main_page_anif_code).setTitle("آنیف کد : " + obj.getAnifCode());
            navigationView.getMenu().findItem(R.id.nm_main_page_telnif).setVisible(obj.isTelnif());

            // Needed because setTitle above replaced the styled titles with plain strings, which
            // dropped their font spans.
            setFontOnDrawer();
        } else {
            // On failure, the login flag is cleared and this activity is restarted, so the new
            // instance takes the logged-out branch of the drawer setup.
            new SharedPrefLoginStatus(StoresList.this).setIsLogin(false);
            startActivity(new Intent(StoresList.this, StoresList.class));
            finish();
        }
    }

    @Override
    public void onStoresListReceived(final List<StoreInfoObject> storesList, String regionName, StoresIDs storesIDs) {
        // The dialog is dismissed before the result is checked, so it also closes for an empty
        // list.
        dialogProgressBar.dismiss();
        // An empty result only shows a toast; the earlier adapter, region label and mainStoresIDs
        // stay as they were.
        if (storesList.size() > 0) {

            RecyclerView recyclerView = findViewById(R.id.recyclerViewStores);
            ListStoreAdapter storeAdapter = new ListStoreAdapter(StoresList.this, storesList);
            recyclerView.setLayoutManager(new LinearLayoutManager(StoresList.this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(storeAdapter);
            tvChangeRegion.setText(regionName);

            // A null storesIDs keeps the current filter state; otherwise the reply's ids become
            // the state that getstoreIDs passes to the sort and filter dialogs.
            if (storesIDs != null) {
                mainStoresIDs = storesIDs;
            }
            //set on click on items of recycleView
            ItemClickSupport itemClickSupport = ItemClickSupport.addTo(recyclerView);
            itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // The final storesList captured here is the one this adapter shows, so
                    // position indexes the same list the user tapped.
                    StoreInfoObject storeInfoObj = storesList.get(position);
                    Intent intent = new Intent(StoresList.this, StorePage.class);
                    intent.putExtra("store_name", storeInfoObj.getStoreName());
                    intent.putExtra("images", storeInfoObj.getImage());
                    intent.putExtra("icon", storeInfoObj.getIcon());
                    intent.putExtra("is_online_order", storeInfoObj.isOnlineOrder());
                    intent.putExtra("working_hours", storeInfoObj.getWorkingHours());
                    intent.putExtra("store_id", storeInfoObj.getStoreID());
                    intent.putExtra("store_members", storeInfoObj.getMemberCount());
                    intent.putExtra("message_join_crm", storeInfoObj.getMessageJoinCRM());
                    // These two values go through static fields on FragmentStoreInfo instead of
                    // intent extras, and they are set before startActivity.
                    FragmentStoreInfo.isOpen = storeInfoObj.getIsOpen();
                    FragmentStoreInfo.isOnlineOrder = storeInfoObj.isOnlineOrder();

                    startActivity(intent);
                }
            });

        } else {
            Toast.makeText(StoresList.this, "نتیجه ای یافت نشد", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAppCheckVersionReceived(boolean status, String link) {

        // Only a true status shows the dialog. setCancelable(false) blocks dismissal by back press
        // or outside touch, and the link is passed to the dialog as an argument.
        if (status) {
            DialogAppVersionCheckForce appVersionCheckForce = new DialogAppVersionCheckForce();
            appVersionCheckForce.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putString("link", link);
            appVersionCheckForce.setArguments(bundle);
            appVersionCheckForce.show(getSupportFragmentManager(), "appVersion");
        }
    }

}
