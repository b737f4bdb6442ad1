package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The pager's adapter over its list of page views. */
public class PageAdapter extends PagerAdapter
{
  public final ArrayList<View> pages = new ArrayList<>();

  /** Appends a page. */
  public void addPage(View view) {
    pages.add(view);
  }

  /** Inserts a page at index. */
  public void addPage(View view, int index) {
    pages.add(index, view);
  }

  /** Removes the page at index. */
  public void removePage(int index) {
    pages.remove(index);
  }

  /** The page at index. */
  public View getPage(int index) {
    return pages.get(index);
  }

  @Override
  public int getCount() {
    return pages.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Each page view is its own key, because instantiateItem returns the view itself.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = pages.get(position);
    // The view is attached here and detached in destroyItem, so the pager controls when it has a
    // parent.
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  /** A page keeps its place by its index in the list; a removed page is gone. */
  @Override
  public int getItemPosition(Object object) {
    int index = pages.indexOf(object);
    // POSITION_NONE makes the pager drop a removed page on notifyDataSetChanged. Pages still in
    // the list move to their new index.
    return index >= 0 ? index : POSITION_NONE;
  }
}
