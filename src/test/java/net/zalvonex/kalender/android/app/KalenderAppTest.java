/*
 * Drives the app end to end under Robolectric: each test launches the manifest's launcher activity
 * through KalenderStart, then inspects the toolbar title, the pager's PageAdapter and the HTML of
 * each page. The shared ViewPagerFragment is preset before launch and kept in a field, so tests
 * can also call its date, title and content methods directly. Swipes, drawer clicks, flings and
 * link taps are simulated on real views, and the main looper is advanced by hand so posted work
 * and animations finish before the assertions run.
 */
package net.zalvonex.kalender.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.PageAdapter;

/**
 * The runner supplies a simulated Android framework, so activities, views and the main looper run
 * on the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class KalenderAppTest
{
  /**
   * Kept so a test can pause, stop, destroy or recreate the activity itself.
   */
  private ActivityController<? extends Activity> controller;
  private Activity activity;
  private ViewPagerFragment fragment;

  /** Every test starts on 25.12.2026, in the Kalender section, as a fresh start would. */
  @Before
  public void start() throws Exception {
    // getInstance(null) is relied on to return the fragment the app will use, and its date,
    // section and pending reload are set before every launch so each test starts from the same
    // state whatever an earlier test left behind.
    fragment = ViewPagerFragment.getInstance(null);
    fragment.stateSetDate("2026-12-25");
    fragment.viewType = 0;
    fragment.reloadPending = true;
    // launch() calls setup(), so the activity has already been created, started and resumed and is
    // visible when the test body runs.
    controller = KalenderStart.launch();
    activity = controller.get();
  }

  @After
  public void stop() {
    // Some tests destroy the activity themselves; the check skips teardown in that case.
    if (!activity.isDestroyed()) controller.pause().stop().destroy();
  }

  private String title() {
    return ((Toolbar) activity.findViewById(R.id.action_toolbar)).getTitle().toString();
  }

  private ViewPager pager() {
    return activity.findViewById(R.id.pager);
  }

  private String pageText(int index) {
    // The pager's adapter is cast to PageAdapter to reach the page view at an index, which is a
    // DBWebViewController, and its HTML is reduced to plain text.
    return KalenderStart.text((DBWebViewController) ((PageAdapter) pager().getAdapter()).getPage(index));
  }

  private static void idle() {
    // Runs every message and delayed task on the simulated main looper that falls due within the
    // next two seconds.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  /** A user's swipe: dragged by a finger, then let go, till the pager settles. */
  private void swipe(int dx) {
    ViewPager pager = pager();
    pager.beginFakeDrag();
    // Ten steps of dx/20 move the pager by half of dx in all; for a pager 480 pixels wide that is
    // 10 × 24 = 240 pixels. A positive dx drags toward the previous page.
    for (int i = 0; i < 10; i++) pager.fakeDragBy(dx / 20f);
    pager.endFakeDrag();
    // Ending the drag starts a scroll animation, which only advances when computeScroll is called,
    // so settle drives it.
    settle(pager);
  }

  /** Runs a view's scroll animation to its end, frame by frame. */
  private static void settle(View view) {
    // Fifty frames of 20 ms each give one simulated second of animation, and each computeScroll
    // moves the view to the scroller's current position.
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      view.computeScroll();
    }
    // After the animation, work posted by the page change, such as adding a neighbour, still has
    // to run.
    idle();
  }

  private static int background(View row) {
    // Rows must have a plain ColorDrawable background, or the cast throws.
    return ((ColorDrawable) row.getBackground()).getColor();
  }

  @Test
  public void startCopiesAssetsAsPacked() throws Exception {
    for (String name : new String[] { "kalender.css", "loosung.db", "katoliku.db", "eelk.db" }) {
      // Each copy under assets/ in the files directory must match the packed asset byte for byte.
      File copy = new File(activity.getFilesDir(), "assets/" + name);
      try (InputStream packed = activity.getAssets().open(name)) {
        assertArrayEquals(name, packed.readAllBytes(), Files.readAllBytes(copy.toPath()));
      }
    }
  }

  @Test
  public void mainScreenShowsTheDaysTexts() {
    assertEquals("Kalender 25.12.2026", title());
    // At start there are three pages, with the shown day in the middle at index 1 and the day
    // before and the day after on either side.
    assertEquals(3, pager().getAdapter().getCount());
    assertEquals(1, pager().getCurrentItem());
    String text = pageText(1);
    assertTrue(text, text.contains("Loosung: teile on täna sündinud Päästja."));
    assertTrue(text, text.contains("Katoliku: päeva evangeelium Johannese järgi."));
    assertTrue(text, text.contains("EELK: jõulupüha juhtsalm."));
    assertTrue(pageText(0).contains("Kalender 24.12.2026"));
    assertTrue(pageText(2).contains("Kalender 26.12.2026"));
    DBWebViewController page = KalenderStart.shownPage(activity);
    // The test checks that content is exactly the data last passed to loadDataWithBaseURL, so the
    // field and the displayed page agree.
    assertTrue(page.content.contains("#"));
    assertEquals(page.content, shadowOf(DBWebViewController.getWebView(page)).getLastLoadDataWithBaseURL().data);
  }

  @Test
  public void swipesMoveByADayAndKeepFivePages() {
    // Swiping by the pager's full width in the positive direction moves back one day.
    int width = pager().getWidth();
    swipe(width);
    assertEquals("Kalender 24.12.2026", title());
    // Each backward swipe inserts an earlier page at index 0, so the count grows from three to
    // four and then to five; after that it stays at five in both directions.
    assertEquals(4, pager().getAdapter().getCount());
    assertTrue(pageText(0).contains("Kalender 23.12.2026"));
    swipe(width);
    swipe(width);
    assertEquals("Kalender 22.12.2026", title());
    assertEquals(5, pager().getAdapter().getCount());
    assertTrue(pageText(0).contains("Kalender 21.12.2026"));
    assertTrue(pageText(pager().getCurrentItem()).contains("Kalender 22.12.2026"));
    // Three forward swipes return to the start day with the count still five, and the last page,
    // index 4, holds the following day.
    swipe(-width);
    swipe(-width);
    swipe(-width);
    assertEquals("Kalender 25.12.2026", title());
    assertEquals(5, pager().getAdapter().getCount());
    assertTrue(pageText(pager().getCurrentItem()).contains("Kalender 25.12.2026"));
    assertTrue(pageText(4).contains("Kalender 26.12.2026"));
  }

  @Test
  public void pickingASectionReloadsItsPages() {
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    Toolbar toolbar = activity.findViewById(R.id.action_toolbar);
    ListView rows = activity.findViewById(android.R.id.list);
    // Passing false skips the opening animation, so the drawer is open at once.
    drawer.openDrawer(GravityCompat.START, false);
    // The click reaches BookFragment.onListItemClick, which marks row 2 as selected, redraws the
    // list and passes position 2 to the activity as the page id.
    rows.performItemClick(rows.getChildAt(2), 2, 2);
    idle();
    // The selected row is drawn in the accent colour and the other rows in white; row 1 is checked
    // as an unselected sample.
    assertEquals(activity.getResources().getColor(R.color.colorAccent), background(rows.getChildAt(2)));
    assertEquals(activity.getResources().getColor(R.color.colorWhite), background(rows.getChildAt(1)));
    assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    assertEquals("Katoliku 25.12.2026", title());
    assertTrue(pageText(1).contains("Katoliku: päeva evangeelium"));
    assertFalse(pageText(1).contains("Loosung:"));
    // getCreatedFromResId tells which drawable resource the navigation icon was made from, so the
    // icon can be checked against the section picked.
    assertEquals(R.drawable.ic_katoliku, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
    rows.performItemClick(rows.getChildAt(3), 3, 3);
    idle();
    assertEquals("EELK 25.12.2026", title());
    assertEquals(R.drawable.ic_eelk, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
    // Row 0 is marked as the header row, yet clicking it still selects the combined section, whose
    // page holds all three texts.
    rows.performItemClick(rows.getChildAt(0), 0, 0);
    idle();
    assertEquals("Kalender 25.12.2026", title());
    assertTrue(pageText(1).contains("Loosung:") && pageText(1).contains("Katoliku:") && pageText(1).contains("EELK:"));
    assertEquals(R.drawable.ic_loosung, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
  }

  @Test
  public void navigationButtonOpensTheDrawer() {
    Toolbar toolbar = activity.findViewById(R.id.action_toolbar);
    // Clicks every ImageButton child of the toolbar, which includes the navigation button.
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
    }
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    // Opening is animated, so the drawer is settled frame by frame before the check.
    settle(drawer);
    assertTrue(drawer.isDrawerOpen(GravityCompat.START));
  }

  @Test
  public void tappedLinkIsViewed() {
    String url = "https://example.org/loosung/2026-12-25";
    DBWebViewController page = KalenderStart.shownPage(activity);
    WebView web = DBWebViewController.getWebView(page);
    assertTrue(page.content.contains("href=\"" + url + "\""));
    // Calling the client directly imitates a tapped link; the true result means the WebView does
    // not load the link itself.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    // Robolectric records the started intent instead of running it; the link is expected to leave
    // as ACTION_VIEW with the URL as its data.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals(url, started.getDataString());
  }

  @Test
  public void progressIsHiddenOnceThePageHasLoaded() {
    DBWebViewController page = KalenderStart.shownPage(activity);
    WebView web = DBWebViewController.getWebView(page);
    View progress = DBWebViewController.getProgressContainer(page);
    assertEquals(View.VISIBLE, progress.getVisibility());
    // 60 is below 100, so ControllerChromeClient leaves the container visible; only 100 hides it.
    shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
    assertEquals(View.VISIBLE, progress.getVisibility());
    shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    assertEquals(View.GONE, progress.getVisibility());
  }

  private static void fling(View view, float fromY, float toY) {
    long time = SystemClock.uptimeMillis();
    // A down, a move and an up event 20 ms apart over 200 pixels make a gesture fast enough to
    // count as a fling, and the sign of toY − fromY sets its direction.
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    idle();
  }

  @Test
  public void downwardFlingExpandsTheAppBar() {
    AppBarLayout appBar = activity.findViewById(R.id.appBarLayout);
    WebView web = DBWebViewController.getWebView(KalenderStart.shownPage(activity));
    // Collapsing without animation makes the app bar's top negative straight away.
    appBar.setExpanded(false, false);
    idle();
    int collapsed = appBar.getTop();
    assertTrue(collapsed < 0);
    // Moving from 300 to 100 is an upward fling with negative velocity, so the bar stays
    // collapsed; the reverse fling has positive velocity and brings the top back to 0.
    fling(web, 300, 100);
    assertEquals(collapsed, appBar.getTop());
    fling(web, 100, 300);
    assertEquals(0, appBar.getTop());
  }

  @Test
  public void dayAndSectionAreRemembered() {
    // A negative full-width swipe moves forward one day.
    swipe(-pager().getWidth());
    ListView rows = activity.findViewById(android.R.id.list);
    rows.performItemClick(rows.getChildAt(2), 2, 2);
    idle();
    assertEquals("Katoliku 26.12.2026", title());
    controller.pause().stop().destroy();
    // The fragment's date is overwritten after the activity is gone, and prefsInit then reloads
    // the stored preferences; the title coming back to the remembered day and section shows both
    // were saved.
    fragment.stateSetDate("2026-01-01");
    ((DBApplication) activity.getApplication()).prefsInit();
    assertEquals("Katoliku 26.12.2026", fragment.getTitle(DBApplication.getContext()));
    // A new BookAdapter reads row 2 back from the preferences as its selected position.
    assertEquals(2, new BookAdapter(activity.getApplication()).selectedPosition);
  }

  @Test
  public void recreatedActivityShowsOnePagerOnTheSameDay() {
    swipe(-pager().getWidth());
    // recreate tears the activity down and builds it again, as a configuration change does.
    controller.recreate();
    activity = controller.get();
    idle();
    // content_frame must hold exactly one child, so the recreated activity does not add a second
    // pager next to a restored one.
    assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildCount());
    assertEquals("Kalender 26.12.2026", title());
    ListView rows = activity.findViewById(android.R.id.list);
    rows.performItemClick(rows.getChildAt(2), 2, 2);
    idle();
    assertEquals("Katoliku 26.12.2026", title());
    assertTrue(pageText(1).contains("Katoliku: "));
    controller.pause().stop().destroy();
    // Destroying the activity is expected to clear the fragment's pager reference.
    assertNull(ViewPagerFragment.getInstance(null).viewPager);
  }

  @Test
  public void missingDayShowsTheNoTextLine() {
    DBWebViewController page = KalenderStart.shownPage(activity);
    // The day after the start day is set only in the fragment, so the page on screen stays as it
    // was.
    fragment.stateSetDate("2026-12-26");
    // contextCopy gives a separate copy of the app context handle for loadContent, and contextFree
    // releases it at the end.
    long ctx = page.contextCopy(DBApplication.getContext());
    // With an empty direction, section 0 builds the combined page. On this day it holds one
    // section's text next to the no-text line, while section 2 has text and section 3 shows only
    // the no-text line.
    String all = fragment.loadContent(ctx, "", 0);
    assertTrue(all.contains("Loosung: Sõna sai lihaks"));
    assertTrue(all.contains("No text for this day."));
    assertFalse(fragment.loadContent(ctx, "", 2).contains("No text for this day."));
    assertTrue(fragment.loadContent(ctx, "", 3).contains("No text for this day."));
    page.contextFree(ctx);
  }

  @Test
  public void datesMoveAcrossMonthAndYearEndsAndOnlyValidDatesAreSet() {
    DBWebViewController page = KalenderStart.shownPage(activity);
    long base = DBApplication.getContext();
    fragment.stateSetDate("2026-11-30");
    // Each string is either malformed or an impossible date, such as a day past the month's end,
    // so each is rejected and the earlier date, and with it the title, stays unchanged.
    for (String bad : new String[] { "30.11.2026", "2026-12-1", "2026-02-30", "2026-12-011", "" }) {
      fragment.stateSetDate(bad);
      assertEquals(bad, "Kalender 30.11.2026", fragment.getTitle(base));
    }
    long ctx = page.contextCopy(base);
    // From the last day of a month, "f" with section 1 moves the title into the first day of the
    // next month under that section's prefix.
    fragment.loadContent(ctx, "f", 1);
    assertEquals("Loosung 01.12.2026", fragment.getTitle(ctx));
    fragment.stateSetDate("2026-12-31");
    long yearEnd = page.contextCopy(base);
    // From the last day of the year, "fr" moves the title to the first day of the next year, and
    // "br" then brings it back.
    fragment.loadContent(yearEnd, "fr", 0);
    assertEquals("Kalender 01.01.2027", fragment.getTitle(yearEnd));
    fragment.loadContent(yearEnd, "br", 0);
    assertEquals("Kalender 31.12.2026", fragment.getTitle(yearEnd));
    page.contextFree(ctx);
    page.contextFree(yearEnd);
  }
}
