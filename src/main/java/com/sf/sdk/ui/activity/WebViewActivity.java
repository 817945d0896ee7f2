/*
 * Shows one page in a full-screen WebView under a title bar. onCreate reads the "title" and "url"
 * extras, configures and loads the WebView, then wires the toolbar. Links that are not http are
 * handed to other apps. JavaScript alert and confirm, and geolocation prompts, go through
 * MessageDialog. A file chooser launches with request code 10001, and its stored callback is
 * answered in onActivityResult. The back button steps through page history before closing, and
 * onDestroy tears the WebView down.
 */
package com.sf.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.safedk.android.utils.Logger;

import app.dialog.MessageDialog;
import app.fragment.AppInfo;

import logging.Logger2;

import java.nio.charset.StandardCharsets;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

public class WebViewActivity extends Activity {
    private String title;
    /**
     * Taken from the launch extras, so it is null when the extra is missing.
     */
    private String url;
    private WebView webView;
    /**
     * Set by openFileChooser and answered once in onActivityResult, then cleared.
     */
    private ValueCallback filePathCallback;

    /**
     * The JsResult must end in confirm or cancel, and the dialog's two callbacks do that. An alert
     * passes confirm as false and a confirm passes true, as the first argument of showDialog.
     */
    private void showJsDialog(Context context, String message, final JsResult result, boolean confirm) {
        MessageDialog dialog = new MessageDialog(context, message);
        dialog.setCallback(new MessageDialog.ButtonCallback() {
            @Override
            public void onConfirm() {
                result.confirm();
            }

            @Override
            public void onCancel() {
                result.cancel();
            }
        });
        dialog.showDialog(confirm, true);
    }

    private void showLocationPrompt(String origin, final GeolocationPermissions.Callback callback) {
        String domain;
        try {
            Uri uri = Uri.parse(origin);
            // The prompt names only the host. If parsing throws, the whole origin string is used.
            domain = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
            domain = origin;
        }
        String format = getString(StringIds.geolocation_prompt);
        String message = String.format(format, domain);
        MessageDialog dialog = new MessageDialog(this, message);
        dialog.setCallback(new MessageDialog.ButtonCallback() {
            @Override
            public void onConfirm() {
                // The third argument is false, so the choice is not retained and the page can
                // prompt again.
                callback.invoke(origin, true, false);
            }

            @Override
            public void onCancel() {
                callback.invoke(origin, false, false);
            }
        });
        dialog.showDialog(true, true);
    }

    private boolean openFileChooser(ValueCallback callback, WebChromeClient.FileChooserParams params) {
        // Stored before launching, so onActivityResult can answer it.
        filePathCallback = callback;
        Intent intent = params.createIntent();
        // When the params give no intent, it falls back to picking any openable file.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        Intent chooser = Intent.createChooser(intent, "");
        // Returns false when no app can handle the chooser, which tells the WebView that no
        // chooser is showing.
        if (chooser.resolveActivity(getPackageManager()) != null) {
            safeStartActivityForResult(this, chooser, 10001);
            return true;
        }
        return false;
    }

    private void setupToolbar() {
        TextView titleView = findViewById(IdRes.web_title);
        titleView.setText(title);
        ImageView backButton = findViewById(IdRes.web_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through page history first and closes only at the first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closeActivity();
                }
            }
        });
    }

    private void setupWebView() {
        webView = findViewById(IdRes.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());
        // Each load skips the cache. Wide viewport plus overview mode fits the page to the screen
        // width.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String linkUrl = request.getUrl().toString();
                // Links outside http(s) are handed to other apps instead of the WebView
                if (!linkUrl.startsWith("http") && !linkUrl.startsWith("https")) {
                    String pkg = AppInfo.openExternalUrl(view.getContext(), linkUrl);
                    Logger2.info("SFSDK", "WebView load url: [" + pkg + "] --> " + linkUrl);
                    // Returning true keeps the WebView from loading the link itself.
                    return true;
                }
                // http and https links use the default handling.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true means this activity handles the dialog and must resolve the
                // JsResult, which showJsDialog does.
                showJsDialog(view.getContext(), message, result, false);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                showJsDialog(view.getContext(), message, result, true);
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                showLocationPrompt(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
                return WebViewActivity.this.openFileChooser(filePathCallback, fileChooserParams);
            }
        });
        // Loaded after both clients are installed, so the first navigation already goes through
        // them.
        webView.loadUrl(url);
    }

    private void closeActivity() {
        WebViewActivity.this.finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code used in openFileChooser. The callback is cleared after one
        // answer so a later result cannot reach it.
        if (requestCode == 10001 && filePathCallback != null) {
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made full screen before setContentView.
        AppInfo.setFullScreen(this, true);
        setContentView(LayoutRes.activity_web_view);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        // webView is assigned here. The toolbar's back listener reads it only when clicked.
        setupWebView();
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null if onCreate did not reach setupWebView.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is ignored, and nothing is started.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
