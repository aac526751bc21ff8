/*
 * Fragment that shows the help manual in a WebView, picking a Thai or an English page by the
 * device language unless setURL gave a URL first. A waiting dialog covers each page load: it is
 * shown when a page starts and closed when it finishes. The ad container in the layout is hidden.
 * Tapped links are routed as follows: tel to the dialer, http and https to another app, mailto
 * dropped, and anything else loaded in place.
 */
package com.brivora.area_measure_fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brivora.area_measure_dialogs.waiting_dialog;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class HelpManual extends Fragment {
    private static final String TAG = "HelpManual";
    private WebView browser;
    private View view;
    private Context context;
    private String url = null;
    private waiting_dialog mWaiting;
    public static HelpManual newInstance() {
        return new HelpManual();
    }
    /**
     * Read in onViewCreated, so it must be set before the view is built.
     */
    public void setURL(String web_url){
        url = web_url;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help_manual, container, false);
        // Kept so that the page callbacks can show the waiting dialog.
        context = v.getContext();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // A new dialog object each time the view is created; it is shown and closed only through
        // the page callbacks below.
        mWaiting = new waiting_dialog();
        RelativeLayout mAdmobs = this.view.findViewById(R.id.ads_viewer_1);
        // Hides the ad area, so this layout's ad slot stays empty.
        mAdmobs.setVisibility(View.GONE);
        WebViewClient mWebClient = new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlInfo) {

                Uri uri = Uri.parse(urlInfo);
                Log.i(TAG,"String");

                return handleUri(uri);
            }
            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                Log.i(TAG,"request");
                return handleUri(uri);
            }
            // true means the link was sent elsewhere or dropped; false lets the WebView load it.
            private boolean handleUri(final Uri uri) {

                String urlInfo = uri.toString();
                if (urlInfo.startsWith("tel:")) {

                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlInfo));
                    startActivity(intent);
                    return true;
                } else if (urlInfo.startsWith("http:") || urlInfo.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlInfo));
                    startActivity(intent);
                    return true;
                } else if (urlInfo.startsWith("mailto:")) {
                    return true;
                }
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url){
                // The WebView calls this after onPageStarted for the same load, which closes that
                // load's dialog.
                mWaiting.cancelDialog();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                mWaiting.showDialog(context);
            }
        };
        browser = this.view.findViewById(R.id.mHelpManual);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setSupportZoom(false);
        browser.setWebViewClient(mWebClient);
        if(url!=null){
            browser.loadUrl(url);
        }else {
            // Only the language code "th" picks the Thai page; any other language, e.g. "en" or
            // "de", gets the English one.
            String mlanguage = getLanguage().getLanguage();
            Log.i(TAG,mlanguage);
            if(mlanguage.equals("th")) {
                browser.loadUrl("https://area-app.example/app_area_meas_help_manual_th.html");
                Log.i(TAG, "1");
            }else {
                browser.loadUrl("https://area-app.example/app_area_meas_help_manual_en.html");
                Log.i(TAG, "2");
            }
        }

    }
    @SuppressWarnings("deprecation")
    private Locale getLanguage(){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getActivity().getResources().getConfiguration().getLocales().get(0);
        } else{
            return getActivity().getResources().getConfiguration().locale;
        }
    }
}
