/*
 * Wraps a DBWebView, a NestedScrollView box and a progress view, which onFinishInflate looks up by
 * ID after the layout is inflated. Each instance holds a native context handle in nativeHandle,
 * which copyContext fills and finalize releases. The constructors build a web client, chrome
 * client, touch listener, gesture detector and handler around this instance. These are attached to
 * the web view only while the controller is attached to a window. A static counter gives each
 * instance the next id, and static getters expose the private views and listeners for a given
 * controller.
 */
package net.zalvonex.kalender.android.app;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import unnamed.ControllerCallback;
import unnamed.ControllerChromeClient;
import unnamed.ControllerGestureListener;
import unnamed.ControllerHandler;
import unnamed.ControllerHelper;
import unnamed.ControllerTouchListener;
import unnamed.ControllerWebViewClient;
import unnamed.ViewListener;

public class DBWebViewController extends FrameLayout
{
  public native int stateId(long ctx);
  /**
   * Returned by getId in place of the framework's stored id.
   */
  private int controllerId = 0;

  DBWebView webView = null;
  private View progressContainer = null;
  private SwipeRefreshLayout swipeRefresh = null;

  private NestedScrollView scrollBox = null;
  private ViewListener viewListener;

  /**
   * Shared by all instances and never decremented, so ids run 1, 2, 3 in creation order.
   */
  private static int instanceCounter = 0;
  private final WebViewClient webViewClient;
  private final View.OnTouchListener touchListener;
  private final WebChromeClient chromeClient;
  private final GestureDetector gestureDetector;
  private final ControllerHandler controllerHandler;

  /**
   * Stays 0 until copyContext stores the handle returned by contextCopy.
   */
  public long nativeHandle = 0;
  public String content = "";
  public float scrollFraction;
  public int loadMode;

  public native long contextNew();
  public native void contextFree(long ctx);
  public native long contextCopy(long ctx);

  private static final String TAG = DBWebViewController.class.getSimpleName();

  static {
    System.loadLibrary("kalender_net");
  }

  public DBWebViewController(Context context) {

    super(context);
    new ControllerHelper(this);
    this.controllerHandler = new ControllerCallback(this);
    this.touchListener = new ControllerTouchListener(this);
    this.webViewClient = new ControllerWebViewClient(this);
    this.chromeClient = new ControllerChromeClient(this);
    this.gestureDetector = new GestureDetector(getContext(), new ControllerGestureListener(this));
    scrollFraction = 0;
    instanceCounter = instanceCounter + 1;
    // The third controller created gets controllerId 3, setId(3), and getId returns 3.
    controllerId = instanceCounter;
    setId(instanceCounter);
  }

  public DBWebViewController( Context context, AttributeSet attrs ) {

    super( context, attrs );
    new ControllerHelper(this);
    this.controllerHandler = new ControllerCallback(this);
    this.touchListener = new ControllerTouchListener(this);
    this.webViewClient = new ControllerWebViewClient(this);
    this.chromeClient = new ControllerChromeClient(this);
    this.gestureDetector = new GestureDetector(getContext(), new ControllerGestureListener(this));
    scrollFraction = 0;
    instanceCounter = instanceCounter + 1;
    controllerId = instanceCounter;
    setId(instanceCounter);
  }

  public static NestedScrollView getScrollBox(DBWebViewController controller) {
    return controller.scrollBox;
  }

  public static SwipeRefreshLayout getSwipeRefresh(DBWebViewController controller) {
    return controller.swipeRefresh;
  }
  public static ViewListener getViewListener(DBWebViewController controller) { return controller.viewListener; }
  public static GestureDetector getGestureDetector(DBWebViewController controller) { return controller.gestureDetector; }
  public static View getProgressContainer(DBWebViewController controller) {
      return controller.progressContainer;
  }
  public final int getStateId() {
    // The state id is read from this controller's own native context, so two pages can be compared
    // by it.
    return stateId(nativeHandle);
  }
  public static DBWebView getWebView(DBWebViewController controller) {
      return controller.webView;
  }
  public final void copyContext(long ctx) {
    // The controller keeps the copy returned by contextCopy, not ctx itself, so later native calls
    // on this controller act on the copy.
    nativeHandle = contextCopy(ctx);
  }
  @Override protected void finalize() throws Throwable
  {
    // Frees the native context only when the garbage collector finalizes this object, which
    // happens at no fixed time.
    contextFree(nativeHandle);
    viewListener = null;
    super.finalize();
  }
  @Override
  public int getId() {
    return controllerId;
  }
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // webView is set in onFinishInflate; a controller that was not inflated from a layout has no
    // web view to wire.
    if (webView != null) {
      webView.setWebViewClient(webViewClient);
      webView.setOnTouchListener(touchListener);
      webView.setWebChromeClient(chromeClient);
    }
  }
  @Override
  protected void onDetachedFromWindow() {

    if (webView != null) {
      // Clearing the clients while detached leaves the web view with no references to this
      // controller's listeners; onAttachedToWindow sets them again.
      webView.setOnTouchListener(null);
      webView.setWebViewClient(null);
      webView.setWebChromeClient(null);
    }
    super.onDetachedFromWindow();
  }

  @Override protected void onFinishInflate() {

    super.onFinishInflate();
    // The inflated layout must contain all three IDs, because progressContainer and webView are
    // dereferenced right after the lookup.
    scrollBox = (NestedScrollView) findViewById(R.id.db_web_view_box);
    webView = (DBWebView) findViewById(R.id.db_web_view);
    progressContainer = findViewById(R.id.db_web_view_progress_container);
    progressContainer.setVisibility(View.VISIBLE);
    webView.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  public void setViewListener(ViewListener vl) {
    viewListener = vl;
  }
}
