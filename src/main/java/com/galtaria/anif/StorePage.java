/*
 * Shows one store's page from the extras of its launching intent: header image and icon, name, day
 * and night hours, an online label, a tabbed product pager, and a floating button whose action
 * depends on the user's CRM membership. onCreate shows a progress dialog and runs initAllViews,
 * which reads the extras and sets storeId. Only after that does it ask ApiService for the customer
 * record, and the three ApiService callbacks here rebind the button from the replies. The order
 * bar and the progress dialog are static, so other classes can hide or dismiss them.
 */
package com.galtaria.anif;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.anif.Adapters.VPStorePageAdapter;
import com.galtaria.anif.ApiService.ApiService;
import com.galtaria.anif.Others.StaticStoreDatas;
import com.galtaria.anif.SharedPrefs.SharedPrefLoginStatus;
import com.galtaria.anif.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.StorePageFragments.DialogFragmentJoinCRM;
import com.galtaria.anif.StorePageFragments.DialogFragmentShowCrmInfo;
import com.squareup.picasso.Picasso;

public class StorePage extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, ApiService.OnUserCRMStatusReceived, ApiService.OnCustomerOfStoreReceived, ApiService.OnExitCRMStatusReceived {

    private static final String TAG = "TAG";

    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Static so code outside this activity can reach and dismiss the loading dialog; each onCreate
     * replaces it with a new instance.
     */
    public static DialogProgressBar dialogProgressBar;
    private FloatingActionButton floatingActionButton;

    private TextView tvStoreName;
    private ImageView storeImage;
    private ImageView storeIcon;
    private TextView tvStoreIsOnline;
    private TextView tvStoreWorkingHoursDay;
    private TextView tvStoreWorkingHoursNight;
    private TextView tvCustomerTM;
    private TextView tvStoreNameInToolbar;
    private TabLayout tabLayout;
    /**
     * Overwritten from the store_members extra in initViewsViewPager; the zero default only lasts
     * until then.
     */
    private String storeMembers="0";
    private ProgressBar pbWaiting;

    private Typeface typeface;

    /**
     * Store id as a decimal string, set in initViewsViewPager from the int extra store_id. It is
     * sent with every getCustomer call and in every dialog argument bundle here.
     */
    public String storeId;
    public String messageJoinCrm;
    public String storeNameAndMembers;

    /**
     * Static so DialogDeleteSabadKharid can hide the order bar after emptying the cart; it holds
     * the bar of the most recently created StorePage.
     */
    public static RelativeLayout rlOrder;
    private TextView tvGoToOrder;
    private TextView tvAllPriceOrder;
    private TextView tvNumOfItemsOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_page);

        // The dialog is shown before any view setup, under the tag PB, and stays up until
        // something dismisses it through the static field.
        dialogProgressBar=new DialogProgressBar();
        Bundle bundle=new Bundle();
        bundle.putString("message","در حال دریافت اطلاعات مجموعه");
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getSupportFragmentManager(),"PB");

        // Must run before the login check, because getCustomer needs storeId, which
        // initViewsViewPager fills in.
        initAllViews();

        if (new SharedPrefLoginStatus(this).getIsLogin()){
            // The reply arrives in onCustomerOfStoresReceived, which sets the floating button's
            // icon and click action.
            new ApiService(this).getCustomer(new SharedPrefUserData(this).getUserApiToken(),storeId);
        }
        else{
            // Logged-out users get the join icon, but a click only shows a login prompt snackbar.
            floatingActionButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_join_crm_floating_button,null));
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(coordinatorLayout,"برای عضو شدن در باشگاه مشتریان مجموعه ابتدا باید وارد حساب کاربری خود شوید.",Snackbar.LENGTH_SHORT).show();
                }
            });
        }

        rlOrder=findViewById(R.id.rl_order);
        tvGoToOrder=findViewById(R.id.tv_go_to_order);
        tvAllPriceOrder=findViewById(R.id.tv_all_price_orders_item);
        tvNumOfItemsOrder=findViewById(R.id.tv_num_of_order_items);

        rlOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked at click time rather than at creation, so a login made while
                // this page is open takes effect. Only a logged-in user has the cart opened with
                // storeId.
                if (new SharedPrefLoginStatus(StorePage.this).getIsLogin()){
                    startActivity(new Intent(StorePage.this,SabadKharid.class)
                            .putExtra("storeID",String.valueOf(storeId))
                    );
                }
                else{
                    Toast.makeText(StorePage.this,"لطفا اول وارد حساب کاربری خود شوید",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Order matters. initViewsViewPager loads the typeface field that initToolbarAndSetFont uses
     * inside initCoordinatorLayout, and it attaches the tabs that setFontOnViewPager walks.
     */
    public void initAllViews(){
        initViewsViewPager();
        setNavigationBarColor();
        initCoordinatorLayout();
        setFontOnViewPager();
    }

    public void initViewsViewPager(){
        tvStoreName=findViewById(R.id.tv_store_page_store_name);
        storeImage=findViewById(R.id.iv_page_store_image);
        storeIcon =findViewById(R.id.page_store_icon);
        tvStoreIsOnline=findViewById(R.id.tv_store_page_is_online);
        tvStoreWorkingHoursDay=findViewById(R.id.tv_store_page_working_hours_day);
        tvStoreWorkingHoursNight=findViewById(R.id.tv_store_page_working_hours_night);
        tvCustomerTM=findViewById(R.id.tv_customer_tm_store_page);
        tabLayout=findViewById(R.id.tab_layout_store_view_pager);
        tvStoreNameInToolbar =findViewById(R.id.tv_store_name_in_toolbar_store_page);
        pbWaiting=findViewById(R.id.pb_store_page_waiting);

        // Stored in the field before initCoordinatorLayout runs, so the toolbar loop in
        // initToolbarAndSetFont finds it set.
        typeface=Typeface.createFromAsset(getAssets(),"fonts/iran_sans_light.ttf");

        Bundle bundle=getIntent().getExtras();
        tvStoreName.setText(bundle.getString("store_name"));
        tvStoreNameInToolbar.setText(bundle.getString("store_name"));

        // working hours come as "day,night"
        String workingHours=bundle.getString("working_hours");
        // Needs at least one comma. For example, "8-14, 17-23" gives day "8-14" and, after trim,
        // night "17-23". Without a comma, index 1 throws, and any text after a second comma is
        // dropped.
        String[] splitedWorkingHours=workingHours.split(",");
        String workingHoursDay=splitedWorkingHours[0];
        String workingHoursNight=splitedWorkingHours[1];
        tvStoreWorkingHoursDay.setText(workingHoursDay.trim());
        tvStoreWorkingHoursNight.setText(workingHoursNight.trim());

        // Picasso loads the header image and the icon asynchronously from the images and icon
        // extras into their views.
        Picasso.with(this).load(getIntent().getExtras().getString("images")).into(storeImage);
        Picasso.with(this).load(getIntent().getExtras().getString("icon")).into(storeIcon);

        // Only the value 1 gives the online label. Zero, a missing key (getInt returns 0) or any
        // other number gives the offline label.
        int is_online_order_int=bundle.getInt("is_online_order");
        if (is_online_order_int==1){
            tvStoreIsOnline.setText("آنلاین");
        }
        else {
            tvStoreIsOnline.setText("آفلاین");
        }

        viewPager=findViewById(R.id.viewPager_store_product_list);
        // The adapter gets the raw int store id straight from the extras, independently of the
        // storeId string set below.
        VPStorePageAdapter vpStorePageAdapter=new VPStorePageAdapter(getSupportFragmentManager(),bundle.getInt("store_id"));
        viewPager.setAdapter(vpStorePageAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // A missing store_id becomes 0, so storeId is "0". A value of 42 becomes "42" and is
        // parsed back to the int 42 for the shared StaticStoreDatas.storeID.
        storeId=""+bundle.getInt("store_id");
        StaticStoreDatas.storeID=Integer.parseInt(storeId);
        storeMembers=""+bundle.getInt("store_members");
        messageJoinCrm=bundle.getString("message_join_crm");
        // Replaces the plain name set on the toolbar text above. For store_members 15 it shows the
        // name, the separator, 15 and the member word.
        storeNameAndMembers=bundle.getString("store_name")+" ؛ "+storeMembers+" عضو";
        tvStoreNameInToolbar.setText(storeNameAndMembers);

    }

    public void initCoordinatorLayout(){
        coordinatorLayout =findViewById(R.id.activity_store_page);
        appBarLayout=findViewById(R.id.app_bar_store_page);
        // From here on, this activity's onOffsetChanged runs on every app bar scroll step to
        // toggle the toolbar name.
        appBarLayout.addOnOffsetChangedListener(this);

        toolbar=findViewById(R.id.toolbar_to_hide_store_page);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, because initToolbarAndSetFont calls
        // getSupportActionBar, which refers to this toolbar only after that call.
        initToolbarAndSetFont();

        collapsingToolbarLayout=findViewById(R.id.collapsing_toolbar_layout_store_page);

        floatingActionButton=findViewById(R.id.floating_button_add_to_bashgah_moshtaraian);

        collapsingToolbarLayout.setTitle("نام مجموعه");
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.black));
    }



    public void initToolbarAndSetFont(){
        // Blank title so the toolbar shows no text of its own; tvStoreNameInToolbar shows the
        // store name instead.
        toolbar.setTitle(" ");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Gives any TextView child of the toolbar the light font loaded in initViewsViewPager.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView){
                ((TextView)toolbar.getChildAt(i)).setTypeface(typeface);
            }
        }
    }

    public void setFontOnViewPager(){
        // walk the tab views inside the TabLayout and apply the font to their texts
        ViewGroup viewGroup=(ViewGroup) tabLayout.getChildAt(0);
        int tabChildCount=viewGroup.getChildCount();
        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/iran_sans_light.ttf");
        for (int i = 0; i < tabChildCount; i++) {
            ViewGroup tabView=(ViewGroup) viewGroup.getChildAt(i);
            int tabChildsCount=tabView.getChildCount();
            for (int j = 0; j < tabChildsCount; j++) {
                View tabViewChild=tabView.getChildAt(j);
                if (tabViewChild instanceof TextView){
                    ((TextView)tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    public void setNavigationBarColor(){
        // setNavigationBarColor exists from API 21.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(Color.parseColor("#e7ae08"));
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // show the store name in the toolbar once the app bar is collapsed far enough
        if (verticalOffset<=-250){
            // verticalOffset is 0 when the bar is fully expanded and grows more negative while it
            // collapses. At -300 the name shows, at -100 it is hidden, and at exactly -250 it
            // shows.
            tvStoreNameInToolbar.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE rather than GONE keeps the text's space reserved, so the toolbar layout
            // does not shift when the name appears.
            tvStoreNameInToolbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUserCRMStatusReceived(boolean addedToCrm) {
        // Called after a join attempt. Success swaps the icon and refetches the customer record,
        // so onCustomerOfStoresReceived also switches the click action to the info dialog.
        if (addedToCrm){
            floatingActionButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_bashgah_moshtarian,null));
            Snackbar.make(coordinatorLayout,"شما با موفقیت به باشگاه مشتریان این مجموعه پیوستید!",Snackbar.LENGTH_SHORT).show();

            new ApiService(this).getCustomer(new SharedPrefUserData(this).getUserApiToken(),storeId);
        }
        else{
            // On failure the button is left unchanged, so the join dialog can be opened again.
            Snackbar.make(coordinatorLayout,"خطایی رخ داده است!", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCustomerOfStoresReceived(boolean isCrmMember, final int TM, int memberCount) {
        // Each call replaces the button's listener, so the latest reply decides what a click
        // opens.
        if (isCrmMember) {
            floatingActionButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_bashgah_moshtarian, null));

            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DialogFragmentShowCrmInfo dialogFragmentShowCrmInfo = new DialogFragmentShowCrmInfo();
                    Bundle bundle = new Bundle();
                    // The numbers go into the bundle as strings, for example TM 120 as "120", so
                    // the dialog must read them with getString.
                    bundle.putString("TM",""+TM);
                    bundle.putString("memberCount", ""+memberCount);
                    bundle.putString("storeID", storeId);
                    dialogFragmentShowCrmInfo.setArguments(bundle);

                    dialogFragmentShowCrmInfo.show(getSupportFragmentManager(), "Dialog Show Info");
                }
            });
        } else {
            floatingActionButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_join_crm_floating_button, null));
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragmentJoinCRM dialogFragmentJoinCRM = new DialogFragmentJoinCRM();
                    Bundle bundle = new Bundle();
                    bundle.putString("storeID", storeId);
                    // The name is read from the header text at click time; that text holds the
                    // store_name extra.
                    bundle.putString("storeName", tvStoreName.getText().toString());
                    bundle.putString("messageCRM", messageJoinCrm);
                    dialogFragmentJoinCRM.setArguments(bundle);

                    dialogFragmentJoinCRM.show(getSupportFragmentManager(), "Dialog Join CRM");
                }
            });
        }
    }

    @Override
    public void onExitCRMReceived(String message) {
        // Closes the loading dialog through the static field, then refetches the customer record
        // so the button returns to the join state if the exit took effect.
        dialogProgressBar.dismiss();
        Snackbar.make(coordinatorLayout,message,Snackbar.LENGTH_SHORT).show();
        new ApiService(this).getCustomer(new SharedPrefUserData(this).getUserApiToken(),storeId);
    }
}
