/*
 * Checks that start arguments given to the fragment before the first launch decide both the day
 * and the section the app opens on.
 */
package net.zalvonex.kalender.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fresh process: the first getInstance call makes the fragment, so this class runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class StartArgumentsTest
{
  @Test
  public void argumentsOpenTheAppAtThatDateAndSection() throws Exception {
    // The keys are the package-qualified names the fragment reads; a date plus view type 3 should
    // open on that day in the section named in the expected title.
    Bundle args = new Bundle();
    args.putString("net.zalvonex.kalender.android.app.date", "2026-12-27");
    args.putInt("net.zalvonex.kalender.android.app.view.type", 3);
    ViewPagerFragment.getInstance(args);
    Activity activity = KalenderStart.launch().get();
    assertEquals("EELK 27.12.2026", ((Toolbar) activity.findViewById(R.id.action_toolbar)).getTitle().toString());
    String text = KalenderStart.text(KalenderStart.shownPage(activity));
    assertTrue(text, text.contains("EELK: jõulujärgse pühapäeva juhtsalm."));
    // No other section's text may appear, so the pages were built for the chosen section alone.
    assertFalse(text, text.contains("Loosung:"));
  }
}
