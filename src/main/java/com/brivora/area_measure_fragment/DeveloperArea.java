/*
 * Fragment that shows a web page in a WebView and passes tapped phone, web and mail links to other
 * handling. Its host activity must implement OnDeveloperListener, which onAttach checks, and the
 * host is handed the view once it exists. The page is the URL given through setURL before the view
 * is built, or else a fixed default page. tel links open the dialer, http and https links go to
 * another app through ACTION_VIEW, mailto links are dropped, and anything else loads inside the
 * WebView.
 */
package com.brivora.area_measure_fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class DeveloperArea extends Fragment {
    private static final String TAG = "DeveloperArea";
    private OnDeveloperListener mListener;
    private View view;
    private Context context;
    private String url = null;
    private WebView browser;
    /**
     * Takes effect only if called before onViewCreated, where the URL is read.
     */
    public void setURL(String web_url){
        url = web_url;
    }
    public static DeveloperArea newInstance() {
        return new DeveloperArea();
    }
    public DeveloperArea(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_developer_area, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        if (mListener != null) {
            mListener.onDeveloperViewCreated(view);
        }
        // Both overloads route through handleUri: the String one serves API levels below 24, and
        // the WebResourceRequest one, added in API 24, serves newer ones.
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
            // Returning true tells the WebView the link was handled, so it does not load it; false
            // lets it load in place.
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
                    // mailto links are consumed with no action, so tapping one does nothing.
                    return true;
                }
                return false;
            }
        };
        browser =  view.findViewById(R.id.webDeveloperArea);
        // JavaScript runs in the loaded page.
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setSupportZoom(false);
        browser.setWebViewClient(mWebClient);
        if(url!=null){
            // A loadUrl call does not pass through shouldOverrideUrlLoading, so this first page
            // shows in the WebView even though it is http or https.
            browser.loadUrl(url);
        }else {
            browser.loadUrl("https://area-app.example/app_developer_area.html");
        }
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        context = mContext;
        // Throws at attach time for any host without the interface, so a wrong host fails before
        // the view is built.
        if (mContext instanceof OnDeveloperListener) {
            mListener = (OnDeveloperListener) mContext;
        } else {
            throw new RuntimeException(mContext.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    public interface OnDeveloperListener {
        void onDeveloperViewCreated(@NonNull View view);
    }
}
