/*
 * Shows the help manual in a WebView, choosing a Thai or English page from the device locale
 * unless setURL gave a URL before the view was created. A waiting dialog appears when each page
 * starts loading and is cancelled when it finishes. The dialog uses the context captured in
 * onCreateView. Link taps go through handleUri: telephone links open the dialer, web links open
 * outside the app, mail links are consumed, and any other scheme loads in place.
 */
package com.brivora.land_area_measure_fragment2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.brivora.area_measure_dialogs.waiting_dialog;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HelpManual#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HelpManual extends Fragment {
    private static final String TAG = "HelpManual";
    private Context context;
    private View view;
    /**
     * Created anew in every onViewCreated and driven by the client's page start and finish
     * callbacks.
     */
    private waiting_dialog mWaiting;
    private WebView browser;
    private String url = null;

    public HelpManual() {
        // Required empty public constructor
    }

    public static HelpManual newInstance() {
       return new HelpManual();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_help_manual, container, false);
        // Kept for the waiting dialog, which needs a context each time a page starts.
        this.context = root.getContext();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        mWaiting = new waiting_dialog();
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri website = Uri.parse(url);
                Log.i(TAG,"String");
                return handleUri(website);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri website = request.getUrl();
                Log.i(TAG,"request");
                return handleUri(website);
            }

            // Paired with onPageStarted, so each page that starts and finishes turns the dialog on
            // and then off.
            @Override
            public void onPageFinished(WebView view, String url) {
                mWaiting.cancelDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mWaiting.showDialog(context);
            }


            // Returning true keeps the WebView from loading the link. For example, "tel:" opens
            // the dialer, "http:" or "https:" opens an external viewer, and "mailto:" is consumed.
            // Anything else returns false and navigates inside the WebView.
            private boolean handleUri(Uri website){
                String url = website.toString();
                if (url.startsWith("tel:")) {
                    Intent goWeb = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                    startActivity(goWeb);
                    return true;
                } else if(url.startsWith("http:") || url.startsWith("https:")) {
                    Intent goWeb = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(goWeb);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    return true;
                }
                return false;
            }

        };

        browser = view.findViewById(R.id.mHelpManual);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setSupportZoom(false);
        browser.setWebViewClient(mWebViewClient);

        // Pages opened with loadUrl skip shouldOverrideUrlLoading, so the first page shows inside
        // the view even though it is https.
        if(url != null){
            browser.loadUrl(url);
        }else {
            String lang = getLanguage().getLanguage();
            Log.i(TAG,lang);
            // Only the language code is compared. A th_TH locale gives "th" and picks the Thai
            // page, while "en", "de" or any other code falls back to English.
            if(lang.equals("th")){
                browser.loadUrl("https://help-pages.example/app_area_meas_help_manual_th.html");
                Log.i(TAG,"1");
            }else {
                browser.loadUrl("https://help-pages.example/app_area_meas_help_manual_en.html");
                Log.i(TAG,"2");
            }
        }
    }

    /**
     * Reads the activity's configured locale. From API 24 it takes the first entry of the
     * LocaleList, which is the top preference; on earlier versions it takes the single locale
     * field. getActivity() must be non-null, which holds when called from onViewCreated.
     */
    private Locale getLanguage(){
        Locale currentLocale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            currentLocale = getActivity().getResources().getConfiguration().getLocales().get(0);
        }
        else{
            currentLocale = getActivity().getResources().getConfiguration().locale;
        }
        return currentLocale;
    }

    /**
     * Takes effect only if called before onViewCreated; otherwise the language-based page is
     * chosen.
     */
    public void setURL(String url){
        this.url = url;
    }


}
