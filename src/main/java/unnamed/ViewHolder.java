package unnamed;

import android.widget.TextView;

/** The row holder of BookAdapter. */
public class ViewHolder
{
  /**
   * Kept on a row so its text view is looked up only once.
   */
  public TextView textView;
}
