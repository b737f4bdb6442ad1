package unnamed;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import net.zalvonex.kalender.android.app.BookAdapter;

/** The drawer list of sections. A click selects the row and tells the activity. */
public class BookFragment extends ListFragment
{
  private BookAdapter adapter;

  public static BookFragment newInstance() {
    return new BookFragment();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    adapter = new BookAdapter(getActivity());
    adapter.fillData(adapter.items);
    // row 0, "Kalender", is the header row
    adapter.headerPositions.add(0);
    setListAdapter(adapter);
  }

  @Override
  public void onListItemClick(ListView list, View view, int position, long id) {
    // The selection is set before the redraw so the clicked row gets the highlight. The activity
    // must implement ActivityListener, or the cast below throws.
    adapter.selectedPosition = position;
    adapter.notifyDataSetChanged();
    ((ActivityListener) getActivity()).onPageSelected(position);
  }
}
