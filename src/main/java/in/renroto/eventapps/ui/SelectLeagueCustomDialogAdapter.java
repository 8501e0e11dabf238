/*
 * Binds rows the same way as the plain dialog adapter, with holder reuse, and also highlights one
 * chosen position. getView sets a background on every row it binds, so a recycled view that was
 * highlighted is reset instead of keeping a stale highlight.
 */
package in.renroto.eventapps.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renroto.eventapps.R;

/**
 * Adapter to populate custom dialog options list view.
 */

class SelectLeagueCustomDialogAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] objects;
    /**
     * -1 matches no row. The constructor always overwrites it, and an index outside 0 to
     * getCount()-1 highlights nothing.
     */
    private int selectedPos = -1;

    /**
     * Constructor
     * @param context Context
     * @param objects Options displayed in dialog
     * @param selectedPos Currently selected item position
     */
    public SelectLeagueCustomDialogAdapter(Context context, String[] objects, int selectedPos) {
        this.objects = objects;
        mContext = context;
        this.selectedPos = selectedPos;
    }

    @Override
    public int getCount() {
        return objects.length;
    }

    @Override
    public String getItem(int position) {
        return objects[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_dialog_list_row, parent, false);

            holder = new Holder();
            holder.customDialogAdapterTextView = convertView.findViewById(R.id.custom_dialog_list_adapter_text_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.customDialogAdapterTextView.setText(objects[position]);

        // Both branches are needed because views are recycled. Without the transparent reset, the
        // dark background would follow the highlighted view into whatever row reuses it. The
        // highlight is black at alpha 150 of 255, about 59% opaque.
        if (position == selectedPos)
            convertView.setBackgroundColor(Color.argb(150, 0, 0, 0));
        else
            convertView.setBackgroundColor(Color.TRANSPARENT);

        return convertView;
    }

    class Holder
    {
        private TextView customDialogAdapterTextView;
    }

}
