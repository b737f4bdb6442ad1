/*
 * Receives gestures detected on a page and, for a downward fling only, asks the controller's
 * ViewListener to expand the app bar; every other gesture is ignored.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import net.zalvonex.kalender.android.app.DBWebViewController;

/** A downward fling in a page expands the app bar. */
public class ControllerGestureListener extends GestureDetector.SimpleOnGestureListener
{
  private final DBWebViewController controller;

  public ControllerGestureListener(DBWebViewController controller) {
    this.controller = controller;
  }

  @Override
  public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
    // A positive vertical velocity means the finger moved down the screen; an upward fling leaves
    // the app bar as it is.
    if (velocityY > 0) {
      DBWebViewController.getViewListener(controller).expandAppBar();
    }
    // Returning false reports the fling as not consumed.
    return false;
  }
}
