/*
 * Builds the window in onCreate: it creates the notification channel, wires the drawer to show,
 * links the shared screens to each other, starts billing and ad loading, and opens the first
 * screen. show swaps the container and stores a mode number in ValueStatic.viewID, which
 * OnLatLngChange later reads to route a searched point. Billing fills skusWithSkuDetails, which
 * buy needs, and turns purchases into the flags ValueStatic.mIsPremium and
 * monthly_add_item_purchased. Loaded ads are kept in fields, and each ad shown triggers a new
 * loadAds. Whether a rewarded ad is ready is pushed to whichever screens hold that state.
 */
package com.brivora.area_measure_fragment;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.brivora.area_measure_data_objects.AddUserNotiCredit;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_dialogs.LocationDisclosure;
import com.brivora.area_measure_dialogs.LocationFeatureDisclosure;
import com.brivora.area_measure_dialogs.NewFeatureDialog;
import com.brivora.area_measure_dialogs.OpenAppDialog;
import com.brivora.areameasure.altitude.altitudeResultJ;
import com.brivora.land_area_measure_fragment2.HelpManual;
import com.brivora.land_area_measure_fragment2.ProFunctionStatus;
import com.brivora.land_area_measure_fragment2.helpDocFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one window: the search bar on top and the current screen below it, inside the
 * drawer. The map, the listings map and My listings are one instance each, which other screens
 * hold; any other screen is made anew each time it is shown. It hands their callbacks on.
 */
public class MainActivity extends AppCompatActivity implements OnMapsListener, SearchBar.OnPlaceSeclect,
        OpenAppInGooglePlay.OpenAppInGooglePlayListener, PurchasesUpdatedListener, workListFragment.OnWorkListener,
        MyUserInformation.OnMyUserInfoListener, MyItemFragment.OnMyItemListener, mapSellFragment.OnMapsSellListener,
        AllItemOnMaps.OnItemOnMapsListener, NotificationFragment.OnNotificationListener, FragLandForSale.OnLandSaleListener,
        mNewsFeed.OnNewFeedListener, DeveloperArea.OnDeveloperListener, com.brivora.land_area_measure_fragment2.DeveloperArea.OnDeveloperListener,
        helpDocFragment.OnHelpDocsListener, ProFunctionStatus.OnProStatusListener {

    /** Store products: the pro subscriptions, the monthly extra listings, one notification credit. */
    static final String PRODUCT_PRO_WEEKLY = "pro_weekly";
    static final String PRODUCT_PRO_MONTHLY = "pro_monthly";
    static final String PRODUCT_PRO_YEARLY = "pro_yearly";
    static final String PRODUCT_ADD_ITEM = "add_item_monthly";
    static final String PRODUCT_NOTIFICATION = "notification_credit";
    /**
     * Lets queryProducts and applyPurchases treat the three pro plans alike; which plan was bought
     * makes no difference to the flags.
     */
    private static final List<String> PRO_PRODUCTS = Arrays.asList(PRODUCT_PRO_WEEKLY, PRODUCT_PRO_MONTHLY, PRODUCT_PRO_YEARLY);
    private static final String AD_UNIT_REWARDED = "ca-app-pub-0000000000000000/0000000001";
    private static final String AD_UNIT_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000002";

    /**
     * Made once with the activity and reused by show and by the screens that receive them, so each
     * visit to these drawer items gets the same object back.
     */
    private final SearchBar searchBar = SearchBar.newInstance();
    private final MyMap myMap = MyMap.newInstance();
    private final MyItemFragment myItems = MyItemFragment.newInstance();
    private final mapSellFragment mapSell = mapSellFragment.newInstance();
    // The screens that the search bar or the ads reach, as last shown; each is made anew when shown.
    private workListFragment workList;
    private workListCloudFragment workListCloud;
    private FragLandForSale landForSale;
    private FragDeverloperArea developerItems;
    private ProFunctionStatus proStatus;
    private TextView altitudeResult;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private BillingClient billingClient;
    /**
     * Product id to store details. It stays empty until queryProducts answers, and buy ignores any
     * product not in it yet.
     */
    private final Map<String, ProductDetails> skusWithSkuDetails = new HashMap<>();
    /**
     * Null until a rewarded ad loads, and again after a load fails; show and setVideoRewardLoaded
     * tell screens whether it is non-null.
     */
    private RewardedAd rewardedAd;
    /**
     * Null while no interstitial is loaded, in which case onInterstitialAdShow does nothing.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        altitudeResult = findViewById(R.id.altitude_result);

        NotificationManager notificationManager = (NotificationManager) NotificationChannelApi.getSystemService(this, NotificationManager.class);
        notificationManager.createNotificationChannel(NotificationChannelApi.newNotificationChannel(
                getString(R.string.default_notification_channel_id),
                getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT));

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Sign-in and privacy open separate activities and leave the current screen in place;
        // every other item goes through show. In each case the drawer closes and true marks the
        // item as handled.
        navigationView.setNavigationItemSelectedListener(item -> {
            // This test is separate from the chain below, so nav_map both calls myMapFromMenu and
            // then reaches show through the final else.
            if (item.getItemId() == R.id.nav_map) {
                myMap.myMapFromMenu();
            }
            if (item.getItemId() == R.id.nav_sign_in) {
                // Set before leaving so that onResume rebuilds the current screen when the user
                // comes back from sign-in.
                ValueStatic.needUpdateUI.set(true);
                startActivity(new Intent(this, PhoneAuth.class).putExtra("ActionCmd", R.id.nav_sign_in));
            } else if (item.getItemId() == R.id.nav_privacy) {
                startActivity(new Intent(this, PrivacyTerms.class).putExtra("title", item.getTitle().toString())
                        .putExtra("webLink", ValueStatic.PRIVACY_URL));
            } else {
                show(item.getItemId());
            }
            drawer.closeDrawers();
            return true;
        });

        // These links are made before show is first called at the end of onCreate, so the first
        // screen already finds its partners.
        myMap.setSearch_fragment_bar(searchBar);
        myMap.addOpenAppInGooglePlayListener(this);
        // The map passed here is still empty; queryProducts fills it once billing connects.
        myMap.setSkusWithSkuDetails(skusWithSkuDetails);
        myItems.addNavigationView(navigationView);
        myItems.addMapSellFragment(mapSell);
        myItems.addOpenAppInGooglePlayListener(this);
        mapSell.addNavigationView(navigationView);

        // setListener(this) routes every finished purchase to onPurchasesUpdated. Products and
        // existing purchases are queried only after a connection that reports OK.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        loadAds();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default true shows the dialog on the first start. OK stores the checkbox state under
        // this key, so an unchecked box stops the dialog on later starts.
        if (preferences.getBoolean(ValueStatic.PER_NEED_SHOW_NEW_FEATURE, true)) {
            final NewFeatureDialog newFeature = new NewFeatureDialog();
            newFeature.showDialog(this);
            newFeature.new_noti_ok_button.setOnClickListener(v -> {
                preferences.edit().putBoolean(ValueStatic.PER_NEED_SHOW_NEW_FEATURE, newFeature.need_show_again_check.isChecked()).apply();
                newFeature.cancelDialog();
            });
        }
        // The app-open ad is awaited behind the waiting screen, which closes when the ad has
        // loaded or failed, or after its countdown.
        AppOpenManager appOpenManager = ((MyApplication) getApplication()).getAppOpenManager();
        // Premium users get no waiting screen, and no ads load listener is set here for them.
        if (!ValueStatic.mIsPremium.get()) {
            final OpenAppDialog openAppDialog = new OpenAppDialog();
            openAppDialog.showDialog(this);
            appOpenManager.setAdsLoadListener(openAppDialog::cancelDialog);
        }
        appOpenManager.setNeedShow(true);
        // When the permission is already held, onMapsViewCreated starts the location service;
        // otherwise onRequestPermissionsResult starts it once the permission is granted.
        if (!locationGranted()) {
            showLocationDisclosures();
        }

        // The topic that My listings sends to all users on, with its default.
        FirebaseMessaging.getInstance().subscribeToTopic(preferences.getString(ValueStatic.PER_NOTIFICATION_TOPIC_KEY, "Land_pro_th"));

        // The search bar has its own container and stays while show swaps the screen below it.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_bar, searchBar).commit();
        // A tapped notification opens its listing on the map.
        if ("NOTIFICATION_ON_MAP".equals(getIntent().getStringExtra(ValueStatic.userToppic))) {
            // The listing id is handed to the shared mapSell before show makes it the current
            // screen.
            mapSell.go2refNotificationId(getIntent().getStringExtra("ref_notification_id"));
            show(R.id.nav_on_sell_item_on_maps);
        } else {
            // Any other launch opens the plain map.
            show(R.id.nav_map);
        }
    }

    /**
     * Puts the drawer item's screen in the container and sets the search bar's mode for it.
     */
    void show(int navId) {
        Fragment screen;
        // 99 is the mode of screens without a number of their own. With enableSearchHere(mode <=
        // 5), modes 0 to 5 turn search here on, and 6, 9 and 99 turn it off; e.g. My listings
        // gives 6 and disables it.
        int mode = 99;
        if (navId == R.id.nav_settings) {
            screen = new SettingsFragment();
        } else if (navId == R.id.nav_gallery) {
            // The new instance is kept in workList so that search text and ad updates reach the
            // screen now shown.
            screen = workList = workListFragment.newInstance(this);
            workList.addMyMap(myMap);
            workList.addMyItemFragment(myItems);
            workList.addNavigationView(navigationView);
            workList.addOpenAppInGooglePlayListener(this);
            workList.setSkusWithSkuDetails(skusWithSkuDetails);
            // The new screen learns at once whether a rewarded video is ready; later changes
            // arrive through setVideoRewardLoaded.
            workList.setVideoRewardLoaded(rewardedAd != null);
            mode = 1;
        } else if (navId == R.id.nav_cloud_works) {
            // No mode is set here, so the cloud list keeps 99 and search here is off for it.
            screen = workListCloud = workListCloudFragment.newInstance();
            workListCloud.addMyMap(myMap);
            workListCloud.addMyItemFragment(myItems);
            workListCloud.addNavigationView(navigationView);
            workListCloud.addOpenAppInGooglePlayListener(this);
            workListCloud.setVideoRewardLoaded(rewardedAd != null);
        } else if (navId == R.id.nav_user_info) {
            screen = MyUserInformation.newInstance();
        } else if (navId == R.id.nav_list_all_item_sell) {
            AllItemOnMaps allItems = AllItemOnMaps.newInstance();
            allItems.addNavigationView(navigationView);
            allItems.addMapSellFragment(mapSell);
            screen = allItems;
        } else if (navId == R.id.nav_on_sell_item_on_maps) {
            // The shared instance is used, so a listing id set earlier, as in onCreate, is still
            // on it.
            screen = mapSell;
            mode = 5;
        } else if (navId == R.id.nav_my_sell_item_on_maps) {
            screen = myItems;
            mode = 6;
        } else if (navId == R.id.nav_my_notification) {
            NotificationFragment notifications = NotificationFragment.newInstance();
            notifications.addNavigationView(navigationView);
            notifications.addMapSellFragment(mapSell);
            screen = notifications;
            mode = 9;
        } else if (navId == R.id.nav_land_for_sale) {
            screen = landForSale = FragLandForSale.newInstance();
            mode = 2;
        } else if (navId == R.id.nav_developer_items) {
            screen = developerItems = FragDeverloperArea.newInstance();
            mode = 3;
        } else if (navId == R.id.nav_news) {
            screen = mNewsFeed.newInstance();
        } else if (navId == R.id.nav_help_manual) {
            screen = HelpManual.newInstance();
        } else if (navId == R.id.nav_developer_area) {
            screen = com.brivora.land_area_measure_fragment2.DeveloperArea.newInstance();
        } else if (navId == R.id.nav_help_docs) {
            screen = helpDocFragment.newInstance();
        } else if (navId == R.id.nav_pro_status) {
            screen = proStatus = ProFunctionStatus.newInstance();
            // The upgrade button is offered only to users who are not premium.
            proStatus.setPro_status_upgrade(!ValueStatic.mIsPremium.get());
            proStatus.setVideoRewardLoaded(rewardedAd != null);
        } else {
            screen = myMap;
            mode = 0;
        }
        // Stored before the transaction, so search bar callbacks from now on are routed for the
        // new screen.
        ValueStatic.viewID.set(mode);
        searchBar.enableSearchHere(mode <= 5);
        navigationView.setCheckedItem(navId);
        // replace removes the previous screen from the container; commit runs the change after
        // this method returns, not at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }

    /**
     * The settings of R.xml.pref_general_1: area and distance units, edge labels, marker style and
     * notifications.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Preference values are kept by the preference library in the default shared
            // preferences, which other code here reads through PreferenceManager.
            setPreferencesFromResource(R.xml.pref_general_1, rootKey);
        }
    }

    /**
     * A screen that sent the user to sign in is built again when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.container);
        // getAndSet clears the flag on every resume, even when the container is empty, so the
        // rebuild happens at most once per trip to sign-in.
        if (ValueStatic.needUpdateUI.getAndSet(false) && screen != null) {
            // Detaching destroys the fragment's view, and attaching creates it again on the same
            // instance; commitNow runs the two steps in order right away.
            getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
            getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        }
    }

    // The screens hand their views to the host when they are made; this host needs nothing of them.

    @Override
    public void onMyUserInfoViewCreated(View view) {
    }

    @Override
    public void onLandSaleViewCreated(View view) {
    }

    @Override
    public void onNewFeedViewCreated(View view) {
    }

    @Override
    public void onDeveloperViewCreated(View view) {
    }

    @Override
    public void onHelpDocsViewCreated(View view) {
    }

    @Override
    public void onProStatusViewCreated(View v) {
    }

    @Override
    public void onMyItemViewCreated(View view) {
    }

    @Override
    public void onMapsSellViewCreated(View view) {
    }

    @Override
    public void onItemOnMapsViewCreated(View view) {
    }

    @Override
    public void onNotificationViewCreated(View v) {
    }

    private boolean locationGranted() {
        // Only fine location counts; a user who allows only approximate location gets false here.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The walkthrough of what location is used for, then the disclosure, then the permission
     * request; leaving the walkthrough asks nothing.
     */
    private void showLocationDisclosures() {
        final LocationFeatureDisclosure features = new LocationFeatureDisclosure();
        // need above 0 moves on to the disclosure; 0 or less leaves the walkthrough without
        // asking.
        features.setListener(need -> {
            if (need > 0) {
                features.cancelDialog();
                LocationDisclosure disclosure = new LocationDisclosure();
                disclosure.showDialog(this, getString(R.string.location_disclosure_body));
                // The system permission prompt comes only after the disclosure dialog is
                // cancelled.
                disclosure.dialog.setOnCancelListener(dialog -> ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        ValueStatic.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION));
            }
        });
        features.showDialog(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked directly rather than through grantResults, so an answer that
        // grants only approximate location does not start the service.
        if (requestCode == ValueStatic.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION && locationGranted()) {
            myMap.start_location_service();
        }
    }

    private void queryProducts() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // The three pro plans and the extra-listings plan are subscriptions; the notification
        // credit is a one-time product.
        for (String id : PRO_PRODUCTS) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(BillingClient.ProductType.SUBS).build());
        }
        products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(PRODUCT_ADD_ITEM).setProductType(BillingClient.ProductType.SUBS).build());
        products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(PRODUCT_NOTIFICATION).setProductType(BillingClient.ProductType.INAPP).build());
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, details) -> {
            for (ProductDetails product : details) {
                // A returned product replaces any earlier entry with the same id.
                skusWithSkuDetails.put(product.getProductId(), product);
            }
        });
        // Only subscriptions are listed here, so a notification credit reaches applyPurchases only
        // through onPurchasesUpdated.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (result, purchases) -> {
            // Both flags are cleared first, so a subscription the store no longer lists turns them
            // off; onPurchasesUpdated only ever sets them.
            ValueStatic.mIsPremium.set(false);
            ValueStatic.monthly_add_item_purchased.set(false);
            applyPurchases(purchases);
        });
    }

    /**
     * What the store reports bought: a pro subscription makes the app premium, the extra-listings
     * subscription raises the listing limit.
     */
    private void applyPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped until the store reports them as bought.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String product : purchase.getProducts()) {
                if (PRO_PRODUCTS.contains(product)) {
                    ValueStatic.mIsPremium.set(true);
                } else if (PRODUCT_ADD_ITEM.equals(product)) {
                    ValueStatic.monthly_add_item_purchased.set(true);
                } else if (PRODUCT_NOTIFICATION.equals(product) && FirebaseAuth.getInstance().getUid() != null) {
                    new AddUserNotiCredit(FirebaseAuth.getInstance().getUid(), task -> { });
                }
            }
        }
        // Runs after every list, even an empty one, so the map reflects the flags as they now
        // stand.
        myMap.updateProFunction();
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancelled or failed purchase, or a null list, changes nothing.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            applyPurchases(purchases);
        }
    }

    /**
     * Turns the code the offer dialogs report into a billing request.
     */
    @Override
    public void onOpenAppInGooglePlayOkClick(int typeClick) {
        // Codes other than these five are ignored.
        if (typeClick == ValueStatic.typeClickOpenAppInGooglePlay) {
            buy(PRODUCT_PRO_MONTHLY);
        } else if (typeClick == ValueStatic.typeClickOpenAppInGooglePlayWeek) {
            buy(PRODUCT_PRO_WEEKLY);
        } else if (typeClick == ValueStatic.typeClickOpenAppInGooglePlayYear) {
            buy(PRODUCT_PRO_YEARLY);
        } else if (typeClick == ValueStatic.typeClickPurchaseItem) {
            buy(PRODUCT_ADD_ITEM);
        } else if (typeClick == ValueStatic.typeClickPurchaseOneNotification) {
            buy(PRODUCT_NOTIFICATION);
        }
    }

    private void buy(String productId) {
        ProductDetails product = skusWithSkuDetails.get(productId);
        // If the product's details have not arrived, or the store did not return that product, no
        // purchase screen opens.
        if (product != null) {
            billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setProductDetailsParamsList(Arrays.asList(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build())).build());
        }
    }

    private void loadAds() {
        // Both ad types are requested on every call.
        RewardedAd.load(this, AD_UNIT_REWARDED, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                // Tells the map, and any list or pro screen already made, that a video can be
                // watched.
                setVideoRewardLoaded(true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                rewardedAd = null;
                setVideoRewardLoaded(false);
            }
        });
        InterstitialAd.load(this, AD_UNIT_INTERSTITIAL, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }
        });
    }

    private void setVideoRewardLoaded(boolean loaded) {
        myMap.setVideoRewardLoaded(loaded);
        // These screens exist only after show has made them; null ones are skipped, and show
        // passes the current state to new ones itself.
        if (proStatus != null) {
            proStatus.setVideoRewardLoaded(loaded);
        }
        if (workList != null) {
            workList.setVideoRewardLoaded(loaded);
        }
        if (workListCloud != null) {
            workListCloud.setVideoRewardLoaded(loaded);
        }
    }

    @Override
    public void onWorkViewCreated(View view) {
    }

    @Override
    public void onMapsViewCreated(View v) {
        // The map screen always allows search here, whatever show set.
        searchBar.enableSearchHere(true);
        if (locationGranted()) {
            myMap.start_location_service();
        }
    }

    @Override
    public void onInterstitialAdShow(View v) {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            // The shown interstitial is used up, so new ads are requested; this also asks for a
            // new rewarded ad.
            loadAds();
        }
    }

    /**
     * A watched video adds ValueStatic.NUMBER_PROFUNCTION_COUNTOR credits.
     */
    @Override
    public void onWatchVideoReward(View v) {
        if (rewardedAd != null) {
            // The credits are added only when the user earns the reward, not when the video merely
            // opens.
            rewardedAd.show(this, reward -> {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                // A missing count starts from 0, so the first reward stores just the constant.
                int credits = preferences.getInt(ValueStatic.PROFUNCTION_ID_REF, 0) + ValueStatic.NUMBER_PROFUNCTION_COUNTOR;
                preferences.edit().putInt(ValueStatic.PROFUNCTION_ID_REF, credits).apply();
                myMap.updateProCount(credits);
            });
            loadAds();
        }
    }

    /**
     * Shows the lowest, highest and mean height of the shape's points; null hides it.
     */
    @Override
    public void OnAltitudeResult(altitudeResultJ altitudeResult) {
        if (altitudeResult == null) {
            this.altitudeResult.setVisibility(View.GONE);
            return;
        }
        // #,##0.0 gives one decimal and digit grouping, e.g. 1234.56 shows as 1,234.6 in an
        // English locale.
        DecimalFormat f = new DecimalFormat("#,##0.0");
        this.altitudeResult.setText("min " + f.format(altitudeResult.min) + " m  max " + f.format(altitudeResult.max)
                + " m  mean " + f.format(altitudeResult.average) + " m");
        this.altitudeResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnPlaceChange(Place mplace) {
        myMap.placeChange(mplace);
    }

    @Override
    public void OnLatLngChange(LatLng mlatlng) {
        // Mode 5 is the listings map, as set by show, so a searched point moves that map; on any
        // other screen it moves the main map.
        if (ValueStatic.viewID.get() == 5) {
            mapSell.goSearchLocation(mlatlng);
        } else {
            myMap.LatLngChange(mlatlng);
        }
    }

    @Override
    public void OnLogfileSearchCahnge(String query) {
        // Search text goes to the work list last made by show.
        workList.LogfileSearchCahnge(query);
    }

    @Override
    public void OnSellItem(String query) {
        // Filter text goes to the land-for-sale screen last made by show.
        landForSale.setFilter(query);
    }

    @Override
    public void OnDevItem(String query) {
        // Filter text goes to the developer screen last made by show.
        developerItems.setFilter(query);
    }


    /**
     * Upgrade opens the purchase offer; the other button watches a video for credits.
     */
    @Override
    public void onProStatusButtonClick(View button) {
        // Any button other than pro_status_upgrade is treated as the video button.
        if (button.getId() == R.id.pro_status_upgrade) {
            OpenAppInGooglePlay.openAppInGooglePlay(this, this, skusWithSkuDetails);
        } else {
            onWatchVideoReward(button);
        }
    }
}
