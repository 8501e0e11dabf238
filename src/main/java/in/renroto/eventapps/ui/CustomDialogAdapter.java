/*
 * Shows a fixed array of strings in a ListView, one row each, by inflating a shared row layout and
 * writing the string into its text view. Rows are reused through a holder kept in each row's tag,
 * so getView inflates only when the list has no recycled view to hand over. The array is kept as
 * given and must not be null, since getCount reads its length.
 */
package in.renroto.eventapps.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renroto.eventapps.R;

/**
 * Adapter to populate custom dialog options list view.
 */

class CustomDialogAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] objects;

    /**
     * Constructor
     * @param context Context
     * @param objects Options displayed in dialog
     */
    public CustomDialogAdapter(Context context, String[] objects) {
        this.objects = objects;
        mContext = context;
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
        // The position doubles as the row id, so ids stay stable only while the array is
        // unchanged.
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
            // Keeping the holder in the tag lets the else branch skip findViewById on recycled
            // rows. The cast there assumes every recycled view was built by this method.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.customDialogAdapterTextView.setText(objects[position]);

        return convertView;
    }

    class Holder
    {
        private TextView customDialogAdapterTextView;
    }

}
