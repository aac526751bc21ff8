/*
 * Shows a developer information page in a WebView once the fragment's view exists. It loads either
 * a URL set earlier through setURL or a fixed default page. The host activity must implement
 * OnDeveloperListener, which onAttach checks, and it is told about the created view before the
 * WebView is set up. Tapped links are not followed inside the WebView: telephone links open the
 * dialer, web links open in an outside viewer, mail links are consumed, and other schemes load in
 * place.
 */
package com.brivora.land_area_measure_fragment2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DeveloperArea#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DeveloperArea extends Fragment {
    private static final String TAG = "DeveloperArea";
    private Context context;
    private View view;
    /**
     * Host activity cast in onAttach. Because onAttach throws unless the host implements the
     * interface, this is set whenever the fragment is attached.
     */
    private OnDeveloperListener mListener;
    private WebView browser;
    /**
     * Page to load when the view is created. It is read only in onViewCreated, so setURL must run
     * before that to take effect; null selects the default page.
     */
    private String url = null;

    public DeveloperArea() {
        // Required empty public constructor
    }

    public static DeveloperArea newInstance() {
        DeveloperArea fragment = new DeveloperArea();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_developer_area, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        if (mListener != null) {
            mListener.onDeveloperViewCreated(view);
        }
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older callback that gets the URL as a string; it is parsed into a Uri so both
                // callbacks share handleUri.
                Uri website = Uri.parse(url);
                Log.i(TAG,"String");
                return handleUri(website);
            }

            // Used from API 24 on, where the request object already carries the Uri.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri website = request.getUrl();
                Log.i(TAG,"request");
                return handleUri(website);
            }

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
                    // Mail links are consumed without starting any activity.
                    return true;
                }
                return false;
            }
        };

        browser = view.findViewById(R.id.webDeveloperArea);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setSupportZoom(false);
        browser.setWebViewClient(mWebViewClient);
        // A page opened with loadUrl does not pass through shouldOverrideUrlLoading, so the chosen
        // http(s) page shows inside the WebView. Only links tapped afterwards are sent outside.
        if(url != null){
            browser.loadUrl(url);
        }else {
            browser.loadUrl("https://help-pages.example/app_developer_area.html");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnDeveloperListener) {
            mListener = (OnDeveloperListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Stores the page for the next onViewCreated; calling it after the view exists does not reload
     * the current page.
     */
    public void setURL(String url){
        this.url = url;
    }

    public interface OnDeveloperListener {
        void onDeveloperViewCreated(View view);
    }
}
