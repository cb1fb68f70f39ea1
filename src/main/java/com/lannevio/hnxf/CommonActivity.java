/*
 * Shows one web page in a WebView with JavaScript on, and lays a CustomIndicatorLayout over the
 * WebView's frame. The WebViewClient shows the indicator when a page starts and hides it when the
 * page finishes, and the WebChromeClient feeds it the load progress in between. The common_break
 * button finishes the activity at once, whatever the web history holds. onDestroy releases the
 * WebView before the activity itself is torn down.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lannevio.hnxf.view.CustomIndicatorLayout;

/**
 * News page (新闻动态): shows BuildConfig.DEFAULT_URL in a WebView, with a loading indicator
 * while a page loads. Back goes back in the web history first.
 */
public class CommonActivity extends Activity implements View.OnClickListener {
    private ImageButton common_break;
    private WebView common_web;
    private CustomIndicatorLayout indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        common_break = (ImageButton) findViewById(R.id.common_break);
        common_web = (WebView) findViewById(R.id.common_web);
        FrameLayout common_web_frame = (FrameLayout) findViewById(R.id.common_web_frame);
        // The indicator is built in code and added over the frame with its own layout params; it
        // must exist before the clients below are installed, because their callbacks read this
        // field.
        indicator = new CustomIndicatorLayout(this);
        common_web_frame.addView(indicator, indicator.offerLayoutParams());
        common_break.setOnClickListener(this);

        common_web.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page, not in a browser.
        common_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                indicator.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                indicator.hide();
            }
        });
        common_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebChromeClient reports progress as 0 to 100, so a page that loads in one step
                // can jump straight to 100.
                indicator.setProgress(newProgress);
            }
        });
        // The page is loaded last, after both clients are set, so the first page's start, progress
        // and finish events all reach the indicator.
        common_web.loadUrl(BuildConfig.DEFAULT_URL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_break:
                this.finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first page canGoBack is false, so Back falls through to the default handling
        // instead of being consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && common_web.canGoBack()) {
            common_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and it must not be touched after this
        // call.
        common_web.destroy();
        super.onDestroy();
    }
}
