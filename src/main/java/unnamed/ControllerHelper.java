package unnamed;

import net.zalvonex.kalender.android.app.DBWebViewController;

/** Constructed by DBWebViewController; no job needs more of it. */
public class ControllerHelper
{
  /**
   * Takes the controller but keeps no reference to it.
   */
  public ControllerHelper(DBWebViewController controller) {
  }
}
