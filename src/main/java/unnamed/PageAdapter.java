package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The pager's adapter over its list of page views. */
public class PageAdapter extends PagerAdapter
{
  public final ArrayList<View> a = new ArrayList<>();

  /** Appends a page. */
  public void a(View view) {
    a.add(view);
  }

  /** Inserts a page at index. */
  public void a(View view, int index) {
    a.add(index, view);
  }

  /** Removes the page at index. */
  public void a(int index) {
    a.remove(index);
  }

  /** The page at index. */
  public View b(int index) {
    return a.get(index);
  }

  @Override
  public int getCount() {
    return a.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = a.get(position);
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
    int index = a.indexOf(object);
    return index >= 0 ? index : POSITION_NONE;
  }
}
