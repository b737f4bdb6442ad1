package net.zalvonex.kalender.android.app;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of a page, inflated from db_web_view_no_hide. */
public class DBWebView extends WebView
{
  /**
   * The (Context, AttributeSet) constructor is the one the layout inflater calls to build this
   * view from XML.
   */
  public DBWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
