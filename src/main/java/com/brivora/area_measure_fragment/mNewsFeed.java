/*
 * Shows a web feed in a WebView with JavaScript enabled, loading the address given to setURL or a
 * fixed default. The host activity must implement OnNewFeedListener: onAttach throws otherwise,
 * and onViewCreated hands the listener the new view before the WebView is configured. Links the
 * page opens are routed through handleUri, which sends tel: to the dialer, http and https to
 * another app, does nothing for mailto:, and leaves every other scheme to the WebView.
 */
package com.brivora.area_measure_fragment;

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

public class mNewsFeed extends Fragment {

    private OnNewFeedListener mListener;
    private WebView browser;
    private Context context;
    private View view;
    private static final String TAG = "mNewsFeed";
    /**
     * Read only in onViewCreated, so setURL must be called before the view is created; a later
     * call does not reload the page.
     */
    private String url = null;

    public static mNewsFeed newInstance() {
        return new mNewsFeed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_m_news_feed, container, false);
        context = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;

        // Runs before the WebView is set up, so the listener gets the view while no page has been
        // loaded yet.
        if (mListener != null)
            mListener.onNewFeedViewCreated(this.view);

        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                Log.i(TAG, "String");
                return handleUri(uri);
            }

            // Variant that receives a WebResourceRequest
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                Log.i(TAG, "request");
                return handleUri(uri);
            }

            // tel: opens the dialer, web links open outside the WebView, mailto: is swallowed
            private boolean handleUri(final Uri uri){
                String urlls = uri.toString();
                // Returning true stops the WebView from loading the link itself; returning false
                // lets it navigate to the link in place.
                if (urlls.startsWith("tel:")) {

                    // ACTION_DIAL only puts the number into the dialer; the user still has to
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlls));
                    startActivity(intent);
                    return true;

                } else if (urlls.startsWith("http:") || urlls.startsWith("https:")) {

                    // Every http or https link, including one to the same site, is handed to an
                    // outside app instead of being followed inside the WebView.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlls));
                    startActivity(i);
                    return true;

                } else if (urlls.startsWith("mailto:")) {
                    return true;
                }

                // Any other scheme is left to the WebView, which tries to load it in place.
                return false;
            }
        };

        browser = view.findViewById(R.id.webViewNews);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Zooming is switched off, so the page's own layout decides the scale.
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setSupportZoom(false);

        // Set before loading, so every navigation from the loaded page goes through handleUri.
        browser.setWebViewClient(client);
        if (url != null)
            browser.loadUrl(url);
        else
            browser.loadUrl("https://feeds-app.example/app_measure_feeds_web.html");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnNewFeedListener) {
            mListener = (OnNewFeedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void setURL (String url) {
        this.url = url;
    }

    public interface OnNewFeedListener {
        void onNewFeedViewCreated(View view);
    }
}
