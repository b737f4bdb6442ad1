/*
 * Handles clicks on the toolbar's navigation button by opening the activity's drawer from its
 * start edge.
 */
package unnamed;

import android.support.v4.view.GravityCompat;
import android.view.View;

import net.zalvonex.kalender.android.app.MainActivity;

/** The toolbar's navigation button: opens the drawer. */
public class NavClickListener implements View.OnClickListener
{
  private final MainActivity activity;

  public NavClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // GravityCompat.START is the left edge in left-to-right layouts and the right edge in
    // right-to-left ones.
    activity.drawerLayout.openDrawer(GravityCompat.START);
  }
}
