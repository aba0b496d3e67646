package com.tellenia.p12.s1252.Activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellenia.p12.s1252.Adapter.NavDrawerItem;
import com.tellenia.p12.s1252.Adapter.NavDrawerListAdapter;
import com.tellenia.p12.s1252.Event.DrawerBadgeEvent;
import com.tellenia.p12.s1252.Event.GoToCartEvent;
import com.tellenia.p12.s1252.Fragment.CartFragment;
import com.tellenia.p12.s1252.Fragment.CategoriesFragment;
import com.tellenia.p12.s1252.Fragment.FavouritesFragment;
import com.tellenia.p12.s1252.Fragment.HomeFragment;
import com.tellenia.p12.s1252.Fragment.SalesFragment;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.AppSettings;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Model.FavoriteProduct;
import com.tellenia.p12.s1252.Model.PaymentSettings;
import com.tellenia.p12.s1252.Model.User;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Service.MetricsService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Start screen: a navigation drawer (home, categories, offers, favourites, cart) that swaps the
 * fragment shown in frame_container. It also fetches the store's settings, opens searches and
 * reports openings from push notifications.
 */
public class MainActivity extends TrackerActivity {

    private static final String START_FROM_CART_NOTIFICATION = "start_app_from_cart_notification";
    private static final String FOREGROUND_PUSH_NOTIFICATION = "foreground_push_notification";
    private static final int CART_POSITION = 4;

    private static final int[] NAV_ICONS = {
            R.drawable.ic_nav_home,
            R.drawable.ic_nav_categories,
            R.drawable.ic_nav_offers,
            R.drawable.ic_nav_favourites,
            R.drawable.ic_nav_cart
    };

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private MainDrawerToggle mDrawerToggle;

    /**
     * Read by MainDrawerToggle when the drawer opens or closes.
     */
    CharSequence mTitle;

    private String[] mNavMenuTitles;
    private ArrayList<NavDrawerItem> mNavDrawerItems;
    private NavDrawerListAdapter mAdapter;

    private boolean mAppSettingsLoaded = false;
    private boolean mIsResumed = false;
    /**
     * Set when the cart must be shown while the activity can't commit a fragment transaction;
     * onPostResume shows it.
     */
    private boolean mShowCartOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);

        mTitle = getTitle();
        mNavMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

        loadUiItems();
        loadDrawerItems();
        loadListeners();

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        }

        if (getIntent().getBooleanExtra(START_FROM_CART_NOTIFICATION, false)) {
            displayView(CART_POSITION);
        } else if (savedInstanceState == null) {
            displayView(0);
        }

        // A recreated activity has already handled its intent.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    private void loadUiItems() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
    }

    /**
     * Favourites and cart entries keep a badge driven by DrawerBadgeEvent; their stored counts are
     * posted once the entries listen.
     */
    private void loadDrawerItems() {
        mNavDrawerItems = new ArrayList<NavDrawerItem>();
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[0], NAV_ICONS[0], false));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[1], NAV_ICONS[1], false));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[2], NAV_ICONS[2], false));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[3], NAV_ICONS[3], true, DrawerBadgeEvent.Type.FAVORITE));
        mNavDrawerItems.add(new NavDrawerItem(mNavMenuTitles[4], NAV_ICONS[4], true, DrawerBadgeEvent.Type.CART));

        mAdapter = new NavDrawerListAdapter(getApplicationContext(), mNavDrawerItems);
        mDrawerList.setAdapter(mAdapter);
        for (NavDrawerItem item : mNavDrawerItems) {
            item.setAdapter(mAdapter);
            item.registerEvent();
        }

        // The entries start at 0 and add what the event carries.
        int favorites = (int) FavoriteProduct.count(FavoriteProduct.class);
        if (favorites > 0) {
            EventBus.getDefault().post(new DrawerBadgeEvent(false, favorites, DrawerBadgeEvent.Type.FAVORITE));
        }
        int cartItems = (int) CartItem.count(CartItem.class);
        if (cartItems > 0) {
            EventBus.getDefault().post(new DrawerBadgeEvent(false, cartItems, DrawerBadgeEvent.Type.CART));
        }
    }

    private void loadListeners() {
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });
        mDrawerToggle = new MainDrawerToggle(this, this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        if (intent.getBooleanExtra(START_FROM_CART_NOTIFICATION, false)) {
            showCart();
        }
    }

    /**
     * Searches come from the search menu through the searchable configuration; the push action
     * from MyFcmListenerService's notification.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Intent i = new Intent();
            i.setClass(this, ProductListActivity.class);
            i.putExtra("query_string", query);
            i.putExtra("category_title", query);
            startActivity(i);
        } else if (FOREGROUND_PUSH_NOTIFICATION.equals(intent.getAction())) {
            reportPushNotificationOpened(intent);
        }
    }

    private void reportPushNotificationOpened(Intent intent) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(MetricsService.NOTIFICATION_ID, intent.getStringExtra("notification_id"));
        params.put(MetricsService.ON_FOREGROUND, intent.getStringExtra("app_on_foreground"));
        List<User> users = User.listAll(User.class);
        if (!users.isEmpty()) {
            params.put(MetricsService.USER_ID, users.get(0).getUserId());
        }
        ImpulsoApplication.REST_METRICS_SERVICE.openedFromPushNotification(params, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                Log.d("Impulso", "push notification opening reported");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("Impulso", "error reporting push notification opening: " + error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retried on every resume until it succeeds, e.g. after the connection error screen closes.
        if (!mAppSettingsLoaded) {
            loadAppSettings();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mIsResumed = true;
        if (mShowCartOnResume) {
            mShowCartOnResume = false;
            displayView(CART_POSITION);
        }
    }

    @Override
    protected void onPause() {
        mIsResumed = false;
        super.onPause();
    }

    private void loadAppSettings() {
        ImpulsoApplication.REST_CONFIGURATION_SERVICE.getAppSettings(getString(R.string.store_id),
                Locale.getDefault().toString(), new WoloxCallback<AppSettings>(this) {
                    @Override
                    public void success(AppSettings appSettings, Response response) {
                        if (appSettings == null) {
                            return;
                        }
                        mAppSettingsLoaded = true;
                        saveAppSettings(appSettings);
                    }
                });
    }

    /**
     * Stores every setting under the app_preferences key and type its readers use.
     */
    private void saveAppSettings(AppSettings appSettings) {
        SharedPreferences.Editor editor = getSharedPreferences(ImpulsoApplication.APP_PREFERENCES,
                Context.MODE_PRIVATE).edit();
        editor.putString("partner", appSettings.getPartner());
        editor.putInt("checkoutStep", appSettings.getCheckoutStep());
        editor.putInt("checkoutSplit", appSettings.getCheckoutSplit());
        editor.putBoolean("mPago", appSettings.isMpago());
        editor.putBoolean("offers", appSettings.isOffers());
        editor.putString("public_key", appSettings.getPublicKey());
        PaymentSettings paymentSettings = appSettings.getPaymentSettings();
        if (paymentSettings != null) {
            editor.putBoolean("cash", paymentSettings.isCash());
            editor.putBoolean("transfer", paymentSettings.isTransfer());
            editor.putBoolean("credit_card", paymentSettings.isCreditCard());
        }
        if (appSettings.getLocale() != null) {
            editor.putString("locale", appSettings.getLocale());
        }
        if (appSettings.getCountry() != null) {
            editor.putString("country", appSettings.getCountry());
        }
        editor.apply();
    }

    /**
     * Posted by CartConfirmationActivity while this activity is stopped below it; the cart is
     * shown once it resumes.
     */
    public void onEvent(GoToCartEvent event) {
        showCart();
    }

    private void showCart() {
        if (mIsResumed) {
            displayView(CART_POSITION);
        } else {
            mShowCartOnResume = true;
        }
    }

    /**
     * Shows the drawer entry at position: 0 home, 1 categories, 2 offers, 3 favourites, 4 cart.
     */
    public void displayView(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new CategoriesFragment();
                break;
            case 2:
                fragment = new SalesFragment();
                break;
            case 3:
                fragment = new FavouritesFragment();
                break;
            case 4:
                fragment = new CartFragment();
                break;
            default:
                return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
        mTitle = mNavMenuTitles[position];
        setTitle(mTitle);
        mDrawerList.setItemChecked(position, true);
        mDrawerList.setSelection(position);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The drawer entries registered themselves in onCreate.
        for (NavDrawerItem item : mNavDrawerItems) {
            EventBus.getDefault().unregister(item);
        }
        super.onDestroy();
    }

    @Override
    public String getScreenName() {
        return getString(R.string.start_screen_main);
    }
}
