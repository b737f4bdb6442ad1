package net.zalvonex.kalender.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.PageAdapter;
import unnamed.PageChangeHandler;
import unnamed.TitleListener;
import unnamed.ViewListener;
import android.support.v4.app.Fragment;

/**
 * Hosts the ViewPager of content pages. Each page is a DBWebViewController holding its own copy of
 * a native context. One instance per activity is kept through getInstance.
 */
public class ViewPagerFragment extends Fragment
{
  private static final String TAG = ViewPagerFragment.class.getSimpleName();
  private static int instanceCount = 0;

  static {
    System.loadLibrary("kalender_net");
  }

  private TitleListener titleListener;
  public native int getStateViewType(long ctx);
  public native String getTitle(long ctx);
  public native void saveState(long ctx);
  public native void stateSetDate(String date);
  public native String loadContent(long ctx, String direction, int viewType);

  private ViewListener viewListener;
  private PageAdapter pagerAdapter = new PageAdapter();
  private Activity activity;

  /**
   * Set by getInstance when it is null and cleared when that fragment is destroyed, so every
   * getInstance call in between returns the same fragment.
   */
  private static ViewPagerFragment instance = null;
  public ViewPager viewPager = null;
  private int currentPage = 0;
  private DBWebViewController currentController = null;

  public int pendingPage = 0;
  public String direction;
  boolean reloadPending = false;

  public int viewType = 0;
  private long nativeHandle = 0;

  private final ViewPager.OnPageChangeListener pageChangeHandler;

  public ViewPagerFragment() {

    super();
    Log.d(TAG, "new instance to load");
    instanceCount = instanceCount + 1;
    pageChangeHandler = new PageChangeHandler(this);
    // This base context comes from the application. Pages copy it rather than share it.
    nativeHandle = DBApplication.getContext();
    // The stored view type is the default. getInstance may override it from its arguments.
    viewType = getStateViewType(nativeHandle);
  }

  private void updateTitleAndSave(boolean bSave) {

    if (this.currentController != null) {
      // titleListener is only assigned in onAttach(Context), so this must not run before then.
      titleListener.onSectionChanged(getTitle(this.currentController.nativeHandle),this.viewType);

      saveState(this.currentController.nativeHandle);
    }
  }

  /**
   * Arguments are applied only when a fragment is made. A later call with a date or view type
   * returns the existing fragment unchanged.
   */
  public static ViewPagerFragment getInstance(Bundle mArgs) {

    if (ViewPagerFragment.instance == null) {

      ViewPagerFragment fragment = new ViewPagerFragment();
      Log.d(TAG, "setExtras");
      if (mArgs != null) {

        if (mArgs.containsKey("net.zalvonex.kalender.android.app.date")) {
          fragment.stateSetDate(mArgs.getString("net.zalvonex.kalender.android.app.date"));
        }

        if (mArgs.containsKey("net.zalvonex.kalender.android.app.view.type")) {
          fragment.viewType = mArgs.getInt("net.zalvonex.kalender.android.app.view.type");
        }
      }

      Bundle extras = new Bundle();
      extras.putInt("instanceNumber", instanceCount);
      // arguments may only be set while the fragment is not yet active
      fragment.setArguments(extras);
      ViewPagerFragment.instance = fragment;
    }
    return ViewPagerFragment.instance;
  }

  private void initViews() {

    direction = "";
    this.viewPager = (ViewPager) activity.findViewById(R.id.pager);
  }

  private synchronized View createController() {

    View view;
    // Inflated with viewPager as the parent for layout params but not attached (attachToRoot is
    // false).
    view = getLayoutInflater().inflate(R.layout.db_web_view_no_hide, viewPager, false);
    DBWebViewController webViewController = (DBWebViewController) view;
    webViewController.setViewListener(viewListener);

    return view;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Without a container no view is created.
    return container != null ?
      inflater.inflate(R.layout.view_pager_fragment, container, false) :
      null;
  }

  public final void selectPage(int pageId) {

    // currentPage is updated even when the two pages have equal state ids and nothing else
    // changes.
    if (pageId != this.currentPage) {

      int oldPage = this.currentPage;
      this.currentPage = pageId;
      try {

        int oldState = this.currentController.getStateId();
        int newState = ((DBWebViewController) pagerAdapter.getPage(pageId)).getStateId();
        if (oldState != newState) {

          this.currentController = (DBWebViewController) pagerAdapter.getPage(this.currentPage);

          int n = pagerAdapter.pages.size();
          if (oldPage != pageId) {
            Log.d(TAG, "pageSelected, save state");
            this.updateTitleAndSave(true);
          }

          this.direction = "";

          // Moving back onto index 0 gives "b", and moving forward onto the last index gives "f".
          // When n, the size of pagerAdapter.pages, is above 4, "r" is appended. For example, n=5
          // going from 1 to 0 gives "br".
          if (oldPage > pageId && pageId <= 0) {
            this.direction = (n > 4) ? "br" : "b";
          } else if (oldPage < pageId &&  pageId == (n - 1)) {
            this.direction = (n > 4) ? "fr" : "f";
          }
        }

      } catch (Exception e) {

      }
    }
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);

    activity = getActivity();
    // This makes sure that the container activity has implemented
    // the callback interface. If not, it throws an exception
    try {

      titleListener = (TitleListener) activity;
      viewListener = (ViewListener) activity;

    } catch (ClassCastException e) {

      throw new ClassCastException(activity.toString()
        + " must implement IViewListener");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  // This event is triggered soon after onCreateView().
  // Any view setup should occur here. E.g., view lookups and attaching view listeners.
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  // Creates a page and loads its content for the given direction
  public synchronized void addPage(String direction) {

    // An empty direction or one starting with "f" appends the new page. Any other direction
    // inserts it at index 0.
    boolean saveState = true;
    DBWebViewController newController = (DBWebViewController) createController();

    int idx;

    if (direction.isEmpty() || direction.startsWith("f")) {
      this.pagerAdapter.addPage(newController);
    } else {
      this.pagerAdapter.addPage(newController, 0);
    }

    // Deep copy of the context
    if (this.currentController != null && !this.reloadPending) {
      newController.copyContext(this.currentController.nativeHandle);
      saveState = false;
    } else {
      newController.copyContext(this.nativeHandle);
      this.reloadPending = false;
      newController.loadMode = 1;
    }

    try {

      // The first page of a reload, or any page added while no page is current, becomes the
      // current one.
      if  ("".equals(direction) || this.currentController == null) {
        this.currentController =  newController;
      }

      newController.content = this.loadContent(newController.nativeHandle, direction, this.viewType);
      // Content goes into the web view only when a native context was obtained.
      if (newController.nativeHandle != 0) {
        newController.webView.setVerticalScrollBarEnabled(false);

        newController.webView.loadDataWithBaseURL(null, newController.content, "text/html; charset=utf-8", "utf-8", null);

      }

      if (saveState) {
        this.updateTitleAndSave(true);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Directions ending in "r" remove the page at the end opposite the new page: index 0 for "fr"
    // and the last index for "br".
    if (direction.endsWith("r")) {
      if (direction.startsWith("f")) idx = 0;
      else idx = this.pagerAdapter.pages.size() - 1;
      this.pagerAdapter.removePage(idx);
    }

    this.pagerAdapter.notifyDataSetChanged();

  }

  @Override
  public final void onHiddenChanged(boolean hidden) {
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.initViews();

    this.setHasOptionsMenu(true);
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public final void onResume() {
    super.onResume();
    this.reloadPages();
  }

  @Override
  public final void onPause() {
    super.onPause();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (instance == this) instance = null;
    DBApplication.savePrefs();
  }

  final void reloadPages() {

    if (this.viewPager == null) {
      this.initViews();
    } else if (this.viewPager != null) {
      // The listener and adapter are detached before the page list is emptied, then reattached, so
      // the pager rebuilds from an empty list.
      this.viewPager.removeOnPageChangeListener(this.pageChangeHandler);
      this.viewPager.setAdapter(null);
    }

    while (this.pagerAdapter.pages.size() > 0) {
      this.pagerAdapter.pages.remove(0);
    }

    this.viewPager.setAdapter(pagerAdapter);
    this.viewPager.addOnPageChangeListener(this.pageChangeHandler);

    // Always true after the loop, so every reload builds three pages.
    if (this.pagerAdapter.pages.size() <= 0) {

      this.currentPage = 0;
      // The pages are ordered as follows. "" gives [P]. "b" inserts before it to give [B,P]. "f"
      // appends to give [B,P,F]. P ends at index 1.
      this.addPage("");

      // the first page ends up at index 1 once the previous page is inserted before it
      this.currentPage = 1;

      // Pre-Loading of next and prev pages
      this.addPage("b");
      this.addPage("f");
    }

    // Shows the middle page, keeping one neighbour on each side for swiping.
    this.viewPager.setCurrentItem(this.currentPage);

  }
}
