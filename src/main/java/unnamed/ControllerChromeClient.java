/*
 * Watches a page's load progress and, once the WebView reports it complete, hides the progress
 * container that DBWebViewController hands out through its static getter.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.zalvonex.kalender.android.app.DBWebViewController;

/** Hides the controller's progress container once the page has loaded. */
public class ControllerChromeClient extends WebChromeClient
{
  private final DBWebViewController controller;

  public ControllerChromeClient(DBWebViewController controller) {
    this.controller = controller;
  }

  @Override
  public void onProgressChanged(WebView view, int progress) {
    // Only 100 counts as loaded; any lower value, such as 60, leaves the container visible.
    if (progress == 100) {
      DBWebViewController.getProgressContainer(controller).setVisibility(View.GONE);
    }
  }
}
