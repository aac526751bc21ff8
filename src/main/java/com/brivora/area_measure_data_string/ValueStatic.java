/*
 * Holds app-wide constants and a few mutable process-wide values. The constants are a notification
 * topic prefix, preference and remote-config keys, item limits, and request or click-type codes
 * matched in result callbacks. Mutable state sits in atomic wrappers, so any thread reading a flag
 * sees the latest write without extra locking. The one method gives short haptic feedback and
 * picks the vibration API by platform level.
 */
package com.brivora.area_measure_data_string;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ValueStatic {
    public static final String notification_topic = "Land_pro_";
    public static final String PRIVACY_URL = "https://app-privacy.example/mycontact.html";
    public static final String userToppic = "user.toppic";
    public static final String userWeblink = "user.weblink";
    /**
     * Item_Limit (2) and Item_Limit_Pro (10) are plain numbers here; nothing in this class chooses
     * between them.
     */
    public static final int Item_Limit = 2;
    public static final int Item_Limit_Pro = 10;
    /**
     * Every request and click code in this class has a different value, so a result callback can
     * tell them apart by comparing the code alone.
     */
    public static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 0x5FC;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0x1104;
    public static final int RC_REQUEST_BILLING = 10001;
    public static final int ITEM_SHOW_ACTIVITY_SEND_CODE = 0x80AD;
    /**
     * The seven click-type codes are consecutive, from 0x63C0 to 0x63C6.
     */
    public static final int typeClickOpenAppInGooglePlay = 0x63C0;
    public static final int typeClickPurchaseItem = 0x63C1;
    public static final int typeClickPurchaseOneNotification = 0x63C2;
    public static final int typeClickOpenAppInGooglePlayCancel = 0x63C3;
    public static final int typeClickOpenAppInGooglePlayNeedDownload = 0x63C4;
    public static final int typeClickOpenAppInGooglePlayWeek = 0x63C5;
    public static final int typeClickOpenAppInGooglePlayYear = 0x63C6;
    public static final int IN_APP_UPDATE_REQUEST_CODE = 10002;
    /**
     * Keys under which values are stored or looked up, not values themselves; renaming one makes
     * previously stored data unreachable under the new name.
     */
    public static final String PER_NEED_SHOW_NEW_FEATURE = "need_show_new_feature_again";
    public static final String AREA_MEA_VERSION_CODE = "area_mea_pro_versionCode";
    public static final String AREA_MEA_VERSION_NAME = "area_mea_pro_versionName";

    public static final String AREA_MEA_SHOW_INTER_ADS = "area_mea_pro_show_inter_ads";
    public static final String AREA_MEA_EXTERNAL_WEBLINK = "all_area_external_web_link";
    public static final String AREA_MEA_LAST_TIME_NOTIFLY_UPDATE = "last_time_notifly_to_update";

    public static final String PER_NOTIFICATION_TOPIC_KEY = "landareameasure_notification_key";
    public static final String PER_EMAIL_STORE_KEY = "email_local_keep";
    public static final String PER_COUNTER_NUMBER_OF_NOTIFICATION = "number_of_notification_pending_update";
    public static final String PER_COUNTER_NUMBER_OF_POST_ITEM = "maximun_number_of_post_item";

    /**
     * The counter limit 5 and the key "NUMBER_PROFUNCTION_COUNTOR" it is stored under are separate
     * constants.
     */
    public static final int NUMBER_PROFUNCTION_COUNTOR = 5;
    public static final String PROFUNCTION_ID_REF = "NUMBER_PROFUNCTION_COUNTOR";

    /**
     * Mutable shared value that starts at 3; callers may change it at run time through the
     * AtomicInteger.
     */
    public static final AtomicInteger max_item_on_cloud = new AtomicInteger(3);

    /**
     * The pattern produces 15 characters: eight date digits, an underscore, then six time digits.
     * It uses the device's default locale.
     */
    public static final SimpleDateFormat filename = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    /**
     * Counter starting at 99 that callers can increment atomically.
     */
    public static final AtomicInteger viewID = new AtomicInteger(99);
    /**
     * Shared flags starting false, read and written across the app through get/set.
     */
    public static final AtomicBoolean mIsPremium = new AtomicBoolean(false);
    public static final AtomicBoolean monthly_add_item_purchased = new AtomicBoolean(false);
    public static final AtomicBoolean needUpdateUI = new AtomicBoolean(false);

    public static String TAG_APP_TYPE = "app_pro_or_normal_type";
    public static String TAG_APP_HMS_TYPE = "hms_huawei_type";

    /**
     * On API 26 and later this uses a one-shot VibrationEffect of 150 ms at default amplitude.
     * Older devices get the plain vibrate(long) call with the same duration. Both paths need the
     * vibrate permission in the manifest.
     */
    public static void shakeItBaby(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            ((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(150);
        }
    }
}
