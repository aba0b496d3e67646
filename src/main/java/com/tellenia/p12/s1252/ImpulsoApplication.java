/*
 * Application class that holds the shared, static REST service interfaces and the app context used
 * by other code. The static initializer builds the Retrofit services when the class loads, so they
 * exist before onCreate runs. The static context is set only in onCreate, so getLocale and
 * getCountry work only after that point. Analytics trackers are created lazily and cached, one per
 * enum key.
 */
package com.tellenia.p12.s1252;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellenia.p12.s1252.Model.ProductAttribute;
import com.tellenia.p12.s1252.Service.CartsService;
import com.tellenia.p12.s1252.Service.CategoryService;
import com.tellenia.p12.s1252.Service.CheckoutService;
import com.tellenia.p12.s1252.Service.ConfigurationService;
import com.tellenia.p12.s1252.Service.CouponService;
import com.tellenia.p12.s1252.Service.FormService;
import com.tellenia.p12.s1252.Service.Interceptor.ClincInterceptor;
import com.tellenia.p12.s1252.Service.MetricsService;
import com.tellenia.p12.s1252.Service.MpCheckoutService;
import com.tellenia.p12.s1252.Service.ProductService;
import com.tellenia.p12.s1252.Service.PromotionService;
import com.tellenia.p12.s1252.Service.ShippingAddressService;
import com.tellenia.p12.s1252.Service.ShippingMethodService;
import com.tellenia.p12.s1252.Service.UserService;
import com.orm.SugarApp;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class ImpulsoApplication extends SugarApp {

    public static final String TAG = "Impulso";
    public static final String DEFAULT_LANGUAGE = "es";
    public static final String DEFAULT_COUNTRY = "CL";

    /**
     * Keys for the tracker cache; only one tracker kind exists.
     */
    public enum TrackerName {
        GLOBAL_TRACKER
    }

    public static final String SHAREURL = "http://webapp.shopvendor.example/store";
    /**
     * A JVM system property can override the API base URL; the constant is the fallback.
     */
    public static final String ENDPOINT = System.getProperty("impulso.endpoint", "http://admin.shopvendor.example/api/v3");

    /**
     * Static so it can be reached without a reference to the Application; it is null until
     * onCreate runs.
     */
    private static Context context;
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


    public static final String APP_PREFERENCES = "app_preferences";

    /**
     * Attached to every request through the RestAdapter built in buildRestServices.
     */
    private static RequestInterceptor clincInterceptor;


    /**
     * Static handles shared by the whole app; each call to buildRestServices replaces all of them
     * with new instances.
     */
    public static CategoryService REST_CATEGORY_SERVICE;
    public static ProductService REST_PRODUCT_SERVICE;
    public static PromotionService REST_PROMOTION_SERVICE;
    public static FormService REST_FORM_SERVICE;
    public static CheckoutService CHECKOUT_SERVICE;
    public static CartsService REST_CARTS_SERVICE;
    public static ConfigurationService REST_CONFIGURATION_SERVICE;
    public static CouponService REST_COUPON_SERVICE;
    public static MpCheckoutService MP_CHECKOUT_SERVICE;
    public static UserService REST_USER_SERVICE;
    public static ShippingAddressService REST_SHIPPING_ADDRESS_SERVICE;
    public static ShippingMethodService REST_SHIPPING_METHOD_SERVICE;
    public static MetricsService REST_METRICS_SERVICE;
    public static final int FEED_THRESHOLD = 6;
    static {
        buildRestServices();
    }

    public static Context getAppContext() {
        return ImpulsoApplication.context;
    }

    public static String getLocale() {
        // Reads from the app preferences and falls back to DEFAULT_LANGUAGE when no value is
        // stored; this throws if called before onCreate has set the context.
        return getAppContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE).getString("locale", DEFAULT_LANGUAGE);
    }

    public static String getCountry() {
        return getAppContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE).getString("country", DEFAULT_COUNTRY);
    }

    /**
     * Public so that the services can be rebuilt; this also creates a new interceptor.
     */
    public static void buildRestServices() {
        clincInterceptor = new ClincInterceptor();
        // The underscore policy maps a Java field such as productId to product_id in JSON;
        // ProductAttribute gets its own deserializer, and dates use an ISO-like format with
        // milliseconds and zone offset.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(ProductAttribute.class, new ProductAttribute.ProductAttributeDeserializer())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .create();
        OkHttpClient okHttpClient = new OkHttpClient();
        // Read and connect timeouts are both 30 seconds for every service, because they share this
        // one client.
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        RestAdapter.Builder  restAdapterBuilder = new RestAdapter.Builder()
                .setEndpoint(ENDPOINT)
                .setClient(new OkClient(okHttpClient));
        RestAdapter restAdapter = restAdapterBuilder
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(clincInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        createRestServices(restAdapter);
    }

    private static void createRestServices(RestAdapter restAdapter) {
        REST_CATEGORY_SERVICE = restAdapter.create(CategoryService.class);
        REST_PRODUCT_SERVICE = restAdapter.create(ProductService.class);
        REST_PROMOTION_SERVICE = restAdapter.create(PromotionService.class);
        REST_FORM_SERVICE = restAdapter.create(FormService.class);
        CHECKOUT_SERVICE = restAdapter.create(CheckoutService.class);
        REST_CARTS_SERVICE = restAdapter.create(CartsService.class);
        REST_CONFIGURATION_SERVICE = restAdapter.create(ConfigurationService.class);
        REST_COUPON_SERVICE = restAdapter.create(CouponService.class);
        MP_CHECKOUT_SERVICE = restAdapter.create(MpCheckoutService.class);
        REST_USER_SERVICE = restAdapter.create(UserService.class);
        REST_SHIPPING_ADDRESS_SERVICE = restAdapter.create(ShippingAddressService.class);
        REST_SHIPPING_METHOD_SERVICE = restAdapter.create(ShippingMethodService.class);
        REST_METRICS_SERVICE = restAdapter.create(MetricsService.class);

    }

    /**
     * Synchronized so that concurrent callers cannot create two trackers for the same key; every
     * key builds its tracker from the same XML configuration.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {


            Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker_clinc);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex during base context attachment, before onCreate and before classes in
        // secondary dex files are needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the application context rather than this instance.
        ImpulsoApplication.context = getApplicationContext();
    }
}
