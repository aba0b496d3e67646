/*
 * Opens a checkout page in an in-app WebView, seeds it with cookies passed by the launching
 * intent, and reports order details to the checkout service as the user moves through the
 * partner's pages. onCreate reads the intent extras and the stored partner settings first, then
 * binds views and buttons, and only then configures and loads the WebView, because loadWebView
 * needs url and cookies to be set. Every page start goes through clincOrdersTrackInfo. For one
 * partner it records a payment option from the query string; for two others it counts page starts
 * to pick the page whose path carries the order number.
 */
package com.tellenia.p12.s1252.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.EmptyClass;
import com.tellenia.p12.s1252.R;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BuyProductWebViewActivity extends TrackerActivity {
    /**
     * Intent extra keys read in onCreate; the launching code must use these same names.
     */
    public static final String URL = "url";
    public static final String COOKIES = "cookies";
    public static final String CART_AMOUNT = "cart_amount";
    public static final String ORDER_ID = "order_id";
    /**
     * Compared with the stored partner setting to choose the branch taken in clincOrdersTrackInfo.
     */
    private static final String MERCADO_SHOPS = "mercado_shops";
    private static final String LOJA_INTEGRADA = "loja_integrada";
    private static final String VTEX = "vtex";
    private static final String LOJA_BLOCK_ASSET1 = "https://connect.facebook.net/pt_BR/sdk.js";
    private WebView mWebView;
    private ProgressBar mSpinner;
    private String url = "";
    private ArrayList<String> cookies;
    private String partner;
    /**
     * Number of page starts to let pass before the one whose URL is sent to matchOrder; read from
     * preferences, default 1.
     */
    private int checkoutStep;
    /**
     * Index of the slash-separated URL segment that holds the order number; default 1.
     */
    private int checkoutSplit;
    /**
     * Counts page starts seen so far; once it passes checkoutStep, no more matching happens for
     * this activity instance.
     */
    private int checkoutStepNumber = 0;
    private double cartAmount;
    private String orderId;
    /**
     * Last option_id seen in a /pay URL; while it is null, no updateOrder call is made.
     */
    private String paymentMethod;
    private ImageButton mReloadButton;
    private ImageButton mCancelButton;

    @Override
    public String getScreenName() {
        return getResources().getString(R.string.web_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, the fields keep their defaults: empty url, null cookies, zero amount and
        // null orderId.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString(URL);
            cookies = extras.getStringArrayList(COOKIES);
            cartAmount = extras.getDouble(CART_AMOUNT, 0);
            orderId = extras.getString(ORDER_ID);
        }
        setContentView(R.layout.activity_buy_product_web_view);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The reload and cancel buttons live in this custom action bar view, not in the activity
        // layout, so the view is handed to loadUiItems.
        View v = inflater.inflate(R.layout.action_bar_web_view_layout, null);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(v);
        }
        // loadAppValues must run before loadWebView, because page starts call
        // clincOrdersTrackInfo, which reads partner; loadUiItems must run before loadHandlers,
        // which attaches listeners to the buttons it finds.
        loadAppValues();
        loadUiItems(v);
        loadHandlers();
        loadWebView();
    }

    private void loadUiItems(View view) {
        mWebView = (WebView) findViewById(R.id.activity_buy_product_web_view);
        mReloadButton = (ImageButton) view.findViewById(R.id.action_bar_web_view_layout_reload_button);
        mCancelButton = (ImageButton) view.findViewById(R.id.action_bar_web_view_layout_cancel_button);
        mSpinner = (ProgressBar) findViewById(R.id.activity_buy_product_web_view_spinner);
    }

    private void loadHandlers() {
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.reload();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadAppValues() {
        // When a key is absent its default applies; the default partner tienda_nube matches no
        // branch in clincOrdersTrackInfo, so no order tracking happens for it.
        SharedPreferences sharedPref = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        partner = sharedPref.getString("partner", "tienda_nube");
        checkoutStep = sharedPref.getInt("checkoutStep", 1);
        checkoutSplit = sharedPref.getInt("checkoutSplit", 1);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        WebSettings webViewSettings = mWebView.getSettings();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.setVisibility(View.VISIBLE);
                mSpinner.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The page is hidden behind the spinner while it loads, and onPageFinished swaps
                // them back.
                view.setVisibility(View.GONE);
                mSpinner.setVisibility(View.VISIBLE);
                // Tracking runs once per page start, so the VTEX and Loja Integrada step counter
                // advances with each navigation.
                clincOrdersTrackInfo(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                if (url.equals(LOJA_BLOCK_ASSET1)) {
                    return null;
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setSavePassword(false);
        webViewSettings.setSaveFormData(false);
        webViewSettings.setSupportZoom(true);
        // setRenderPriority is deprecated from JELLY_BEAN_MR2 on, so it is only applied below that
        // level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        // Every page is fetched from the network rather than the cache.
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        final CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String domain = url.split("/")[2];
        if (cookies != null && !cookies.isEmpty()) {
            for (String cookie : cookies) {
                cookieManager.setCookie(domain, cookie);
            }
        }
        // From LOLLIPOP on, CookieManager.flush persists the cookies; earlier versions persist
        // them through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            cookieSyncManager.sync();
            cookieSyncManager.startSync();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Loaded after the cookies are stored, so the first request already carries them.
        mWebView.loadUrl(url);
    }

    private void clincOrdersTrackInfo(String url) {
        if (partner.equals(MERCADO_SHOPS)) {
            // Only URLs that contain /pay anywhere are examined.
            if (url.contains("/pay")) {
                try {
                    Map<String, List<String>> params = splitQuery(new URL(url));
                    // A cancel event leaves paymentMethod and the order unchanged.
                    if ((params.containsKey("_eventId")
                            && params.get("_eventId").get(0).equals("cancel"))) {
                    } else {
                        // option_id takes priority over execution. A URL with ?option_id=card
                        // stores card; a later /pay URL with an execution parameter then sends
                        // updateOrder with payment_method card.
                        if (params.containsKey("option_id")) {
                            paymentMethod = params.get("option_id").get(0);
                        } else {
                            if (params.containsKey("execution") && paymentMethod != null) {
                                Map<String, Object> orderParams = new HashMap<>();
                                orderParams.put("payment_method", paymentMethod);
                                ImpulsoApplication.CHECKOUT_SERVICE.updateOrder(orderId, orderParams, new Callback<EmptyClass>() {
                                    @Override
                                    public void success(EmptyClass urlWrapper, Response response) {
                                        Log.v("Impulso", "Success matching order");
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Log.e("Impulso", "Error matching order: " + error);
                                    }
                                });
                            }
                        }
                    }

                } catch (UnsupportedEncodingException | MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        } else if (partner.equals(VTEX) || (partner.equals(LOJA_INTEGRADA))) {
            // With checkoutStep 1, the first page start only raises the counter to 1, the second
            // sends matchOrder and raises it to 2, and after that nothing more is sent.
            if (checkoutStepNumber <= checkoutStep) {
                if (checkoutStepNumber < checkoutStep) {
                    checkoutStepNumber++;
                } else if (checkoutStepNumber == checkoutStep) {
                    try {
                        ImpulsoApplication.CHECKOUT_SERVICE.matchOrder(
                                orderId,
                                url.split("/")[checkoutSplit].replaceAll("[^\\d.]", ""),
                                new Callback<EmptyClass>() {
                                    @Override
                                    public void success(EmptyClass urlWrapper, Response response) {
                                        Log.v("Impulso", "Success matching order");
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Log.e("Impulso", "Error matching order: " + error);
                                    }
                                }
                        );
                    } catch (RetrofitError e) {
                        Log.e("Impulso", "Error matching order: " + e);
                    }
                    // The counter advances whether or not the call succeeds, so matching is
                    // attempted only once.
                    checkoutStepNumber++;
                }
            }
        }
    }

    /**
     * Maps each query key to its values in order of appearance, and duplicate keys collect all of
     * their values: a=1&a=2&b gives a to [1, 2] and b to [null]. Keys without = or starting with =
     * are kept raw and not decoded; an empty value such as a= gives null.
     */
    private static Map<String, List<String>> splitQuery(URL url) throws UnsupportedEncodingException {
        final Map<String, List<String>> query_pairs = new LinkedHashMap<>();
        final String query = url.getQuery();
        // A URL without a query string has no parameters
        if (query == null) {
            return query_pairs;
        }
        final String[] pairs = query.split("&");
        for (String pair : pairs) {
            final int idx = pair.indexOf("=");
            final String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
            if (!query_pairs.containsKey(key)) {
                query_pairs.put(key, new LinkedList<String>());
            }
            final String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
            query_pairs.get(key).add(value);
        }
        return query_pairs;
    }
}
