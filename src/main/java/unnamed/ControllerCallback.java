package unnamed;

import net.zalvonex.kalender.android.app.DBWebViewController;

/** DBWebViewController's handler; no job needs more of it. */
public class ControllerCallback implements ControllerHandler
{
  /**
   * Takes the controller but keeps no reference to it.
   */
  public ControllerCallback(DBWebViewController controller) {
  }
}
