package unnamed;

import android.view.MotionEvent;
import android.view.View;

import net.zalvonex.kalender.android.app.DBWebViewController;

/** Hands the web view's touches to the controller's GestureDetector; the web view still gets them. */
public class ControllerTouchListener implements View.OnTouchListener
{
  private final DBWebViewController controller;

  public ControllerTouchListener(DBWebViewController controller) {
    this.controller = controller;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    DBWebViewController.getGestureDetector(controller).onTouchEvent(event);
    // False leaves the event unconsumed, so the web view still scrolls and handles taps itself.
    return false;
  }
}
