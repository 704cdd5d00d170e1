/*
 * Shows a policy page in a WebView under a title bar whose back control closes the screen.
 * ProgressChromeClient copies load progress into progressBar and empties it when loading
 * completes. PolicyWebViewClient keeps link navigation inside the WebView and turns mailto: links
 * into a send-text intent. The back key first steps through the WebView history and only then
 * leaves the activity.
 */
package com.app.battery.pro.hizar.q.activity;

import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;

public class PrivacyPolicyActivity extends StatusBarActivity
{
    private WebView webView = null;
    ProgressBar progressBar;

    @Override
    public void onBackPressed()
    {
        // When the WebView has history, back returns to the previous page instead of closing the
        // activity.
        if (webView.canGoBack())
        {
            webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature must be requested before content is added, which is why this call comes
        // ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb);
        // A max of 100 matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);

        final PolicyWebViewClient clientPrivate = new PolicyWebViewClient();
        webView.setWebViewClient(clientPrivate);
        webView.setWebChromeClient(new ProgressChromeClient());
        try {
            // A failure to enable JavaScript is ignored, and the page still loads.
            webView.getSettings().setJavaScriptEnabled(true);
        }catch (Exception exception){
        }
        TextView title = findViewById(R.id.txt_title);
        title.setText(getResources().getString(
                R.string.txt_announcement));
        webView.loadUrl("https://www.policyhost.example/privacy_policy.html");
        findViewById(R.id.tv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    final class ProgressChromeClient extends WebChromeClient {
        private ProgressChromeClient() {
        }

        @Override
        public final void onProgressChanged(WebView webView, int newProgress) {
            progressBar.setProgress(newProgress);
            // At 100 the bar is reset to 0, so a finished load shows an empty bar instead of a
            // full one.
            if (newProgress == 100) {
                progressBar.setProgress(0);
            }
            super.onProgressChanged(webView, newProgress);
        }
    }

    final class PolicyWebViewClient extends WebViewClient {
        private PolicyWebViewClient() {
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            progressBar.setProgress(0);
            // A mailto link becomes an ACTION_SEND text intent whose recipient, subject, cc and
            // body come from MailTo.parse. The current page is then reloaded.
            if (url.startsWith("mailto:")) {
                MailTo mt = MailTo.parse(url);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                i.putExtra(Intent.EXTRA_CC, mt.getCc());
                i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                startActivity(i);
                webView.reload();
            } else {
                webView.loadUrl(url);
            }
            // Returning true tells the WebView that this method handled the URL. Non-mail links
            // were already passed to loadUrl above, so they stay in this WebView.
            return true;
        }

        @Override
        public final void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }
    }
}
