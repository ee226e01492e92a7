/*
 * Shows one kind of content, chosen by the request_type extra, reading order_code or photo_code as
 * needed. Receipts and utility bills become server URLs handed to another app through ACTION_VIEW.
 * Photos load straight into the WebView. The about, help and terms pages load HTML text from the
 * app's static text store. The chosen URL is kept in a field so the refresh item can reopen or
 * reload it, and page load errors are shown as toasts.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;

public class ActivitySimpleWebView extends AppCompatActivity {

    public static final String TAG = ActivitySimpleWebView.class.getName();

    /**
     * Values callers put under ARG_REQUEST_TYPE; any other value, or none, leaves the WebView
     * blank.
     */
    public static final String REQUEST_TYPE_UTILITY_BILL = "utility_bill";
    public static final String REQUEST_TYPE_ORDER_RECEIPT = "order_receipt";
    public static final String REQUEST_TYPE_SHOW_ABOUT_PAGE = "show_about_page";
    public static final String REQUEST_TYPE_SHOW_TERMS_PAGE = "show_terms_page";
    public static final String REQUEST_TYPE_SHOW_HELP_PAGE = "show_help_page";
    public static final String REQUEST_TYPE_STREAM_PHOTO = "stream_photo";

    /**
     * Extra keys read in onCreate; order_code is used by both receipt types and photo_code by the
     * photo type.
     */
    public static final String ARG_REQUEST_TYPE = "request_type";
    public static final String ARG_ORDER_CODE = "order_code";
    public static final String ARG_PHOTO_CODE = "photo_code";

    private String requestType;
    private String orderCode;
    private String photoCode;
    /**
     * Set in onCreate for the URL-based types and reused by refresh; it stays null for the HTML
     * pages.
     */
    private String url;

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_view);

        // Ajout de la toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title starts blank, and each request type below sets its own.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        requestType = getIntent().getStringExtra(ARG_REQUEST_TYPE);
        orderCode = getIntent().getStringExtra(ARG_ORDER_CODE);
        photoCode = getIntent().getStringExtra(ARG_PHOTO_CODE);

        webview = (WebView) findViewById(R.id.web_view);
        // Activer le bouton zoom.
        webview.getSettings().setBuiltInZoomControls(true);
        // The progress callback is empty; the only loading feedback is the toast from loadPhoto.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load keeps the activity open and shows the WebView's error description
                // after "Erreur!".
                ToastHelper.showToast(ActivitySimpleWebView.this, "Erreur! " + description);
            }
        });

        if(requestType != null) {
            switch (requestType) {

                case REQUEST_TYPE_ORDER_RECEIPT:
                    if(getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(R.string.title_bill);
                    }
                    // The order code is percent-encoded before going into the URL template, so
                    // characters such as spaces or slashes cannot change the path.
                    url = String.format(ApiConfig.GET_ORDER_PDF_RECEIPT_URL, Uri.encode(orderCode));
                    openBrowser(url);
                    break;

                case REQUEST_TYPE_UTILITY_BILL:
                    if(getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(R.string.title_bill);
                    }
                    // Utility bills also take their identifier from the order_code extra.
                    url = String.format(ApiConfig.GET_UTILITY_BILL_PDF_RECEIPT_URL, Uri.encode(orderCode));
                    openBrowser(url);
                    break;

                case REQUEST_TYPE_STREAM_PHOTO:
                    if(getSupportActionBar() != null) {
                        getSupportActionBar().setTitle("Photo");
                    }
                    // Uses the same photo URL template as the profile picture, with size code "m".
                    url = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, Uri.encode(photoCode), "m");
                    loadPhoto(url);
                    break;

                case REQUEST_TYPE_SHOW_ABOUT_PAGE:
                     if(getSupportActionBar() != null) {
                         getSupportActionBar().setTitle(R.string.toolbar_title_about);
                     }
                    // findItem looks the text up by key, and its result is dereferenced directly,
                    // so the store must hold this key.
                    loadHtmlString(AppDelegate.getInstance().getStaticTextEM().findItem("about").getText());
                    break;

                case REQUEST_TYPE_SHOW_HELP_PAGE:
                    if(getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(R.string.toolbar_title_help );
                    }
                    loadHtmlString(AppDelegate.getInstance().getStaticTextEM().findItem("help").getText());
                    break;

                case REQUEST_TYPE_SHOW_TERMS_PAGE:
                    if(getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(R.string.toolbar_title_terms);
                    }
                    loadHtmlString(AppDelegate.getInstance().getStaticTextEM().findItem("terms").getText());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);

        for (int i = 0; i < menu.size(); ++i) {
            MenuItem menuItem = menu.getItem(i);
            int id = menuItem.getItemId();

            if(id == android. R.id. home) {
                continue;
            }
            else if (id == R.id.menu_action_refresh) {
                menu.getItem(i).setIcon(new IconDrawable(this, IoniconsIcons.ion_android_refresh).colorRes(R.color.white).actionBarSize());
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_action_refresh:
                // Refresh repeats the opening step with the saved url; the about, help and terms
                // pages fall to default and do nothing.
                if(requestType != null) {
                    switch (requestType) {

                        case REQUEST_TYPE_ORDER_RECEIPT:
                            openBrowser(url);
                            break;

                        case REQUEST_TYPE_UTILITY_BILL:
                            openBrowser(url);
                            break;

                        case REQUEST_TYPE_STREAM_PHOTO:
                            loadPhoto(url);
                            break;

                        default:
                            break;
                    }
                }
                break;

            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    private void loadPDF(String url) {
        webview.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        ToastHelper.showToast(this, getString(R.string.loading));
    }

    private void loadPhoto(String url) {
        // JavaScript is off for plain image URLs, and the setting stays on the WebView's settings
        // for later loads.
        webview.getSettings().setJavaScriptEnabled(false);
        webview.loadUrl(url);
        ToastHelper.showToast(this, getString(R.string.loading));
    }

    private void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The URL opens in whichever app handles it, not in this WebView, which stays empty behind
        // it.
        startActivity(intent);
    }

    private void loadHtmlString(String htmlString) {
        // Définir le navigateur en javascript.
        webview.getSettings().setJavaScriptEnabled(true);
        // loadData with a null encoding expects percent-encoded data, so Uri.encode escapes
        // characters such as '#' and '%' that would otherwise cut off or corrupt the HTML.
        webview.loadData(Uri.encode(htmlString), "text/html; charset=utf-8", null);
    }
}
