/*
 * Shows either the user agreement or the privacy policy in a full-screen WebView, chosen by an
 * integer "type" extra that the two static launchers put into the intent. onCreate wires the close
 * button to finish the activity and shows the progress bar from page start to page finish. It
 * keeps http and https links inside the WebView and hands other schemes to an ACTION_VIEW intent.
 * The page address comes from a property looked up for each type, with a fixed address used when
 * that property is empty.
 */
package com.ly.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ly.core.System;
import com.torsavo.R;

public class UserAgreementActivity extends Activity {
    private TextView mTitle;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private View mClose;

    /**
     * Starts this activity with type 1, the user agreement; if startActivity throws, the error is
     * printed and false is returned instead of propagating.
     */
    public static boolean openUserAgreement(Context context) {
        try {
            Intent intent = new Intent(context, UserAgreementActivity.class);
            intent.putExtra("type", 1);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as openUserAgreement but with type 2, the privacy policy.
     */
    public static boolean openPrivacyPolicy(Context context) {
        try {
            Intent intent = new Intent(context, UserAgreementActivity.class);
            intent.putExtra("type", 2);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ly_useragreement);

        mTitle = findViewById(R.id.ly_useragreement_title);
        mProgressBar = findViewById(R.id.ly_useragreement_progressbar);
        mClose = findViewById(R.id.ly_useragreement_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = findViewById(R.id.ly_useragreement_webview);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load ordinary web links itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                // Non-web schemes are handed to other apps
                try {
                    // Schemes such as mailto or tel open in whichever app handles them; if none
                    // does, startActivity throws, and the method falls through to return false so
                    // the WebView tries the URL itself.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is on for the loaded pages, and with no cache each open fetches the current
        // text.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // A missing extra defaults to 1, so a plain intent shows the user agreement; any other
        // value than 1 or 2 sets no title text and loads no page.
        int type = getIntent().getIntExtra("type", 1);
        if(type == 1) {
            mTitle.setText("用户服务协议");
            String url = System.getProperty("APP_YHXY");
            // isEmpty covers both a null and an empty property value.
            if(TextUtils.isEmpty(url))
            {
                url = "http://www.sdk-vendor.example/agree/agreement.html";
            }
            mWebView.loadUrl(url);
        } else if(type == 2) {
            mTitle.setText("隐私保护政策");
            String url = System.getProperty("APP_YSZC");
            if(TextUtils.isEmpty(url)) {
                url = "https://oss.sdk-vendor.example/privacy/policy.html";
            }
            mWebView.loadUrl(url);
        }
    }
}
