package unnamed;

import android.support.v4.view.ViewPager;

import net.zalvonex.kalender.android.app.ViewPagerFragment;

/** Hands each selected page to the fragment, and adds the next neighbour once the pager is idle. */
public class PageChangeHandler implements ViewPager.OnPageChangeListener
{
  private final ViewPagerFragment fragment;

  public PageChangeHandler(ViewPagerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    fragment.selectPage(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // The list is changed only once the pager is idle, not mid-scroll. An empty direction means no
    // page is pending.
    if (state == ViewPager.SCROLL_STATE_IDLE && !fragment.direction.isEmpty()) {
      String direction = fragment.direction;
      // Cleared before addPage, so a state change raised during addPage cannot add the same page
      // twice.
      fragment.direction = "";
      fragment.addPage(direction);
    }
  }
}
