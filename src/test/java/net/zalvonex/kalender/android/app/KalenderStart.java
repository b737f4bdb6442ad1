package net.zalvonex.kalender.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.PageAdapter;

/**
 * The app's start under Robolectric: the application from the manifest, then its launcher activity; prints
 * what the screen shows. Run with: mvn -q test -Dtest=KalenderStart [-Ddate=YYYY-MM-DD]
 */
@RunWith(RobolectricTestRunner.class)
public class KalenderStart
{
  /** Starts the launcher activity of the manifest, as Android does, and shows it. */
  static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
    Context app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // The launcher is resolved from the manifest, so the test starts whichever activity it names.
    Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() runs create, start, resume and makes the activity visible.
    return Robolectric.buildActivity(launcher, intent).setup();
  }

  /** The page that the pager shows. */
  static DBWebViewController shownPage(Activity activity) {
    ViewPager pager = activity.findViewById(R.id.pager);
    return (DBWebViewController) ((PageAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
  }

  /** A page's HTML as plain text. */
  static String text(DBWebViewController page) {
    // (?s) lets the style match span lines. It is greedy, from the first <style> to the last
    // </style>. Tags are then dropped and newline runs folded, so "<p>a</p>\n\n<p>b</p>" becomes
    // "a\nb".
    return page.content.replaceAll("(?s)<style>.*</style>|<[^>]*>", "").replaceAll("\n+", "\n").trim();
  }

  @Test
  public void start() throws Exception {
    String date = System.getProperty("date");
    if (date != null) {
      Bundle args = new Bundle();
      args.putString("net.zalvonex.kalender.android.app.date", date);
      // These arguments take effect only if this is the first getInstance call.
      ViewPagerFragment.getInstance(args);
    }
    Activity activity = launch().get();
    System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.action_toolbar)).getTitle());
    ListView rows = activity.findViewById(android.R.id.list);
    for (int i = 0; i < rows.getAdapter().getCount(); i++) System.out.println("Drawer: " + rows.getAdapter().getItem(i));
    System.out.println(text(shownPage(activity)));
  }
}
