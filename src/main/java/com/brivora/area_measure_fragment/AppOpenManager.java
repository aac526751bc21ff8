package com.brivora.area_measure_fragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.brivora.area_measure_data_string.ValueStatic;

import java.util.Date;

/** Loads and shows app open ads when activities change states. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApplication myApplication;
    private Activity currentActivity;
    /**
     * Static, so it is shared by every instance.
     */
    private static boolean isShowingAd = false;
    private AdsLoadListener adsLoadListener;
    private long loadTime = 0;

    /**
     * Allows only one automatic show. It is cleared when an ad is shown or the user is premium,
     * and only setNeedShow turns it back on.
     */
    private boolean needShow = true ;

    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Set the reference to null so isAdAvailable() returns false.
            appOpenAd = null;
            isShowingAd = false;

            // Starts loading the next ad right after dismissal so one is ready later.
            fetchAd();
        }

        // A failed show drops the ad and loads another, as a dismissal does.
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            appOpenAd = null;
            fetchAd();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            isShowingAd = true;
        }

    };

    /** Constructor. */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        // ON_START of the process lifecycle fires each time the app as a whole comes to the
        // foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    /** LifecycleObserver methods */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        fetchAd();

        Log.d(LOG_TAG, "Purchase onStart");
    }

    public void showAds(Activity mainActivity) {
        this.currentActivity = mainActivity;
        // Shows only for non-premium users with an ad already loaded and needShow set. Otherwise
        // it does nothing and starts no load.
        if (!ValueStatic.mIsPremium.get() && isAdAvailable() && needShow) {
            showAdIfAvailable();
        }
    }

    /** Shows the ad if one isn't already showing. */
    private void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");
            // Cleared before showing so a later onAdLoaded does not show another ad.
            needShow = false;

            appOpenAd.show(currentActivity);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // If an ad is loaded but one is already showing, fetchAd only notifies the listener
            // and returns.
            fetchAd();
        }
    }

    /** Request an ad. */
    private void fetchAd() {
        // Have unused ad, no need to fetch another.

        if(isAdAvailable()){
            if(adsLoadListener!= null){
                adsLoadListener.onOpenAdsLoaded();
            }
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        Log.d(LOG_TAG, "Will load ad.");
                        if (adsLoadListener != null) {
                            adsLoadListener.onOpenAdsLoaded();
                        }

                        // The callback is attached before any show so that dismissal resets the
                        // state and fetches again.
                        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

                        if(needShow) {
                            if (!ValueStatic.mIsPremium.get()) {
                                showAdIfAvailable();
                            }else{
                                // A premium user turns off the pending show, so later loads never
                                // try to display.
                                needShow = false;
                            }
                        }
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Handle the error.
                        appOpenAd = null;

                        if (adsLoadListener != null) {
                            adsLoadListener.onOpenAdsLoaded();
                        }
                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(myApplication, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method to check if ad was loaded more than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Age check on loadTime. For example, 2 hours allows a difference under 2 * 3600000 =
        // 7,200,000 ms.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Utility method that checks if ad exists and can be shown. */
    public boolean isAdAvailable(){
        // Only tests that an ad is loaded. Its age is not considered here.
        return appOpenAd != null;
    }


    public void closeAds() {
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Tracks the activity the ad is shown on. Started and resumed both set it.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the activity the ad would be shown on is forgotten.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }


    public void setAdsLoadListener(AdsLoadListener adsLoadListener_) {
        this.adsLoadListener = adsLoadListener_;
    }

    public void setNeedShow(boolean b) {
        needShow = b;
    }

    public interface AdsLoadListener {
        void onOpenAdsLoaded();
    }

}
