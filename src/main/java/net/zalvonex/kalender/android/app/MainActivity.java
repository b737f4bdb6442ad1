package net.zalvonex.kalender.android.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import android.support.v7.app.ActionBarDrawerToggle;
import unnamed.ActivityListener;
import unnamed.BookFragment;
import unnamed.DrawerToggle;
import unnamed.NavClickListener;
import android.support.v4.content.res.ResourcesCompat;
import unnamed.TitleListener;
import unnamed.ViewListener;

/**
 * Sets up the toolbar, app bar and a drawer driven by a custom toggle. It places the single
 * ViewPagerFragment in content_frame and a BookFragment in left_frame. Through its listener
 * interfaces it reacts to navigation: onPageSelected closes the drawer and switches the fragment's
 * view type, which triggers a reload. onSectionChanged sets the title and the tinted home icon.
 * onUrlSelected opens links through an ACTION_VIEW intent. The drawer toggle must exist for
 * onSectionChanged and onPostCreate.
 */
public class MainActivity extends AppCompatActivity implements ActivityListener, ViewListener, TitleListener
{
  private Context context = null;
  public AppCompatActivity activity = null;
  private Toolbar toolbar = null;
  private AppBarLayout appBar = null;
  public DrawerLayout drawerLayout = null;
  private ActionBarDrawerToggle drawerToggle = null;
  /**
   * Holds the icon last set on the toggle, so the drawable is only rebuilt when the section's icon
   * differs; it starts at 0 so the first call always sets it.
   */
  private int currentIconRes = 0;
  private final View.OnClickListener navClickListener = new NavClickListener(this);

  static {
    System.loadLibrary("kalender_net");
  }

  /**
   * Returns true once startActivity returns; any exception, such as no app handling the URL, is
   * swallowed and gives false.
   */
  private static boolean launchUrl(Context context, String pkg, String url) {

    boolean bOk = false;

    try {

      Intent intent = new Intent(Intent.ACTION_VIEW)
        .addCategory(Intent.CATEGORY_DEFAULT);

      if (intent != null)
      {
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
        bOk = true;
      }
    } catch (Exception e) {

    }
    return bOk;
  }

  private Drawable getTintedDrawable(int resId) {

    Drawable drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
    // SRC_ATOP keeps the icon's shape and alpha but paints it white.
    drawable.setColorFilter(
      getResources().getColor(R.color.colorWhite),
      PorterDuff.Mode.SRC_ATOP);

    return drawable;
  }

  @Override
  public final void onQueryChanged(String query) {
    Log.d(getLocalClassName(), "queryChanged: " + query);
  }

  @Override
  public final void onSectionChanged(String title, int section) {
    setTitle(title);
    getSupportActionBar().setTitle(title);
    // Section 3 maps to ic_eelk, section 2 to ic_katoliku, and any other value, such as 1, to
    // ic_loosung.
    int res = R.drawable.ic_loosung;

    if (section == 3) {
      res = R.drawable.ic_eelk;
    }
    else {
      if (section == 2) res = R.drawable.ic_katoliku;
    }

    if (res != currentIconRes) {
      currentIconRes = res;
      drawerToggle.setHomeAsUpIndicator(getTintedDrawable(res));
    }
  }

  @Override
  public final void onPageSelected(int pageId) {

    if (drawerLayout != null) {
      // activity is this activity, assigned in onCreate.
      View view = activity.findViewById(R.id.left_frame);
      if (drawerLayout.isDrawerOpen(view)) {
        // false closes the drawer without animating.
        drawerLayout.closeDrawer(view,false);
      }
    }

    ViewPagerFragment fragment = ViewPagerFragment.getInstance(null);

    // Only page ids below 5 change the view type. For example, pageId 2 while viewType is 0 sets
    // viewType to 2 and reloads, and reloadPending makes the next addPage copy the fragment's base
    // context rather than the current page's. The same id as the current type does nothing.
    if (fragment != null && pageId < 5) {

      if (pageId != fragment.viewType) {
        fragment.reloadPending = true;
        fragment.viewType = pageId;
        fragment.reloadPages();
      }
    }
  }

  @Override
  public final void onUrlSelected(String url) {

    Log.d(getLocalClassName(), "urlSelected: " + url);
    // The boolean result is ignored, so a URL that no app can open fails silently.
    launchUrl(context, null, url);

  }

  @Override
  public final void expandAppBar() {
    appBar.setExpanded(true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = this;
    activity = this;

    new WebView(this);
    new TextView(this);

    setContentView(R.layout.main);

    toolbar = (Toolbar) findViewById(R.id.action_toolbar);
    appBar = (AppBarLayout) activity.findViewById(R.id.appBarLayout);

    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    // This is the singleton, created here without arguments if it does not exist yet.
    ViewPagerFragment fragment = ViewPagerFragment.getInstance(null);

    if (toolbar != null) {
      setSupportActionBar(toolbar);
      toolbar.setBackgroundResource(R.color.colorPrimary);

      // The app bar is only expanded when the toolbar exists, because this is inside that branch.
      appBar.setExpanded(true);
    }

    if (drawerLayout != null) {

      // drawerToggle stays null without drawer_layout, but onPostCreate and onSectionChanged
      // dereference it, so the layout must contain that view.
      drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
      // turn the drawer indicator off
      drawerToggle.setDrawerIndicatorEnabled(false);
      // With the drawer indicator off, taps on the toolbar's navigation icon go to
      // navClickListener instead of toggling the drawer.
      drawerToggle.setToolbarNavigationClickListener(navClickListener);
      // The starting icon matches the default section, but currentIconRes is still 0, so the first
      // onSectionChanged sets it once more.
      drawerToggle.setHomeAsUpIndicator(getTintedDrawable(R.drawable.ic_loosung));
      drawerLayout.setDrawerListener(drawerToggle);
    }

    // The tags "ViewPagerFragment" and "BookFragment" identify the fragments placed in
    // content_frame and left_frame. replace drops the ones restored from saved state.
    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "ViewPagerFragment").commit();

    BookFragment bookFragment = BookFragment.newInstance();
    // Replacing by tag keeps the drawer to one BookFragment after the activity is recreated.
    getSupportFragmentManager().beginTransaction().replace(R.id.left_frame, bookFragment,"BookFragment").commit();

  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {

    super.onPostCreate(savedInstanceState);
    // sync the toggle with the current drawer state
    // onPostCreate runs after onCreate and any restored state, so the toggle reflects whether the
    // drawer is already open.
    drawerToggle.syncState();
  }
}
