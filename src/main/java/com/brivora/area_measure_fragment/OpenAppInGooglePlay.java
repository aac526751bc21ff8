/*
 * Shows the purchase dialog and binds each of its four buttons to a handler that closes the dialog
 * and then hands the listener one fixed ValueStatic code: monthly, weekly, yearly or cancel.
 */
package com.brivora.area_measure_fragment;

import android.content.Context;
import android.view.View;

import com.android.billingclient.api.ProductDetails;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_dialogs.purchase_noti;

import java.util.Map;

/**
 * Shows the purchase offer and reports the chosen plan to the host as a ValueStatic.typeClick*
 * code; the host turns the code into a billing request.
 */
public class OpenAppInGooglePlay {

    public static void openAppInGooglePlay(Context context, final OpenAppInGooglePlayListener listener, Map<String, ProductDetails> skusWithSkuDetails) {
        final purchase_noti mPurchase_noti = new purchase_noti();
        mPurchase_noti.showDialog(context);
        mPurchase_noti.purchase_monthly_ok.setOnClickListener(click(mPurchase_noti, listener, ValueStatic.typeClickOpenAppInGooglePlay));
        mPurchase_noti.purchase_weekly_ok.setOnClickListener(click(mPurchase_noti, listener, ValueStatic.typeClickOpenAppInGooglePlayWeek));
        mPurchase_noti.purchase_yearly_ok.setOnClickListener(click(mPurchase_noti, listener, ValueStatic.typeClickOpenAppInGooglePlayYear));
        mPurchase_noti.purchase_cancel.setOnClickListener(click(mPurchase_noti, listener, ValueStatic.typeClickOpenAppInGooglePlayCancel));
    }

    /**
     * The dialog is closed before the listener runs, so the listener always acts with the offer
     * already gone; with a null listener a press only closes the dialog.
     */
    private static View.OnClickListener click(final purchase_noti dialog, final OpenAppInGooglePlayListener listener, final int typeClick) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancelDialog();
                if (listener != null) {
                    listener.onOpenAppInGooglePlayOkClick(typeClick);
                }
            }
        };
    }

    /**
     * typeClick is one of the four codes bound above, and the cancel code arrives here too despite
     * the method's name.
     */
    public interface OpenAppInGooglePlayListener {
        void onOpenAppInGooglePlayOkClick(int typeClick);
    }
}
