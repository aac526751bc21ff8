/*
 * Activity that loads the page named by the "webLink" extra into a WebView and shows the "title"
 * extra in the action bar with an up arrow. Without extras it finishes at once.
 */
package com.brivora.area_measure_fragment;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

public class PrivacyTerms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_terms);
        WebView mWebView = findViewById(R.id.webView);
        if(getIntent().getExtras()!=null){
            String title = getIntent().getStringExtra("title");
            String mWeb = getIntent().getStringExtra("webLink");
            setupActionBar(title);
            mWebView.loadUrl(mWeb);
        }else{
            finish();
        }
    }
    /**
     * When the theme provides no action bar, the title and up arrow are simply not shown.
     */
    private void setupActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
