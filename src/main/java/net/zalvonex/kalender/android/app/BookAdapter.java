/*
 * Supplies rows to a list from the public items list, drawing any index found in headerPositions
 * with the header layout and every other index with the item layout. getView reuses each recycled
 * row by keeping a ViewHolder in the view's tag, and for item rows paints either the highlight or
 * the plain background depending on selectedPosition. selectedPosition starts from the native
 * getViewType value read in the constructor. getCount, getItem and getView all index items
 * directly, so headerPositions must only hold indexes that exist in items.
 */
package net.zalvonex.kalender.android.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import unnamed.ViewHolder;

/** BookAdapter, the list adapter for the book navigation with item and header rows. */

public class BookAdapter extends BaseAdapter {

    static {
        // Runs when the class loads, so the native library is bound before the constructor calls
        // getViewType.
        System.loadLibrary("kalender_net");
    }


    public native int getViewType();
    public native void fillData(List theData);
    public native ArrayList getData();


    private LayoutInflater inflater;
    private Context context = null;

    public BookAdapter (Context context) {

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first highlighted row comes from native state; if getViewType returns 2, row 2 is
        // painted as selected when it is drawn as an item row.
        selectedPosition = getViewType();
        this.context = context;
    }

    /**
     * getItem casts entries to String and getView casts them to CharSequence, so every entry must
     * be a string.
     */
    public ArrayList items = new ArrayList();
    /**
     * contains(position) boxes the int to an Integer, so the set must hold Integers to match.
     */
    public TreeSet headerPositions = new TreeSet();
    public int selectedPosition = 0;

    public final void setItemSelected(int position, View view)  {

        // Only positions 1 through 4 get the highlight; for 0 or 5 the view keeps whatever
        // background it already had.
        if (position <= 0 || position > 4) return;

        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            view.setSelected(true);
        }

    }

    public final void clearItemSelected(View view) {

        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            view.setSelected(false);

        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // 1 marks a header row and 0 an item row; these values must match the switch in getView
        // and the count of 2 below.
        return headerPositions.contains(position) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {

        // With two types the list recycles header and item views in separate pools, so a
        // convertView handed to getView already has the layout for its position's type.
        return 2;

    }

    @Override
    public Object getItem(int position) {
        return (String) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.book_item, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.text);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.book_header, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.textSeparator);
                    break;
            }
            // The holder is cached on the view so a recycled row skips the findViewById lookup.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Header rows never take selection colouring.
        if (type == 0) {
            if (selectedPosition == position) {
                setItemSelected(position, convertView);
            } else {
                // Recycled item views may still carry another row's highlight, so every row that
                // is not selected is reset explicitly.
                clearItemSelected(convertView);
            }
        }
        holder.textView.setText((CharSequence) items.get(position));

        return convertView;
    }
}
