/*
 * Links the activity's toolbar to its drawer layout through the support library's
 * ActionBarDrawerToggle.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import net.zalvonex.kalender.android.app.MainActivity;

/** The activity's drawer toggle. */
public class DrawerToggle extends ActionBarDrawerToggle
{
  public DrawerToggle(MainActivity owner, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                      int openRes, int closeRes) {
    // openRes and closeRes are string resource ids that the superclass uses to describe the
    // drawer's open and closed states.
    super(activity, drawerLayout, toolbar, openRes, closeRes);
  }
}
