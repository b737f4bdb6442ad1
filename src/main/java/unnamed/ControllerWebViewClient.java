/*
 * Intercepts each navigation a page's WebView attempts and reports the URL to the controller's
 * ViewListener instead of loading it in the WebView.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.zalvonex.kalender.android.app.DBWebViewController;

/** A link tapped in a page goes to the controller's ViewListener. */
public class ControllerWebViewClient extends WebViewClient
{
  private final DBWebViewController controller;

  public ControllerWebViewClient(DBWebViewController controller) {
    this.controller = controller;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    DBWebViewController.getViewListener(controller).onUrlSelected(url);
    // Returning true stops the WebView from loading the URL itself, so the page it shows stays
    // unchanged.
    return true;
  }
}
