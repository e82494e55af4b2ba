/*
 * Adapts a list of SectionListItem entries to rows inflated from a layout chosen by the caller,
 * which must contain an R.id.id_voc text view. A one-character entry with a phonetic shows both,
 * while other entries show only the text, each with a leading space. Recycled rows keep a
 * ViewHolder in the plain tag, and the position goes under R.id.row for the shared click listener.
 */
package tw.com.renberio.dicchinese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.renberio.dicchinese.R;
import tw.com.renberio.dicchinese.SectionListItem;

public class SearchListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SectionListItem> items;
    View.OnClickListener mItemClickListener;
    /**
     * Layout resource inflated for every new row.
     */
    private int mIDLayout;

    public SearchListAdapter(Context context, ArrayList<SectionListItem> items,
                            View.OnClickListener itemClick, int id_layout) {
        this.context = context;
        this.items = items;
        this.mItemClickListener = itemClick;
        this.mIDLayout = id_layout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(mIDLayout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        SectionListItem listItem = (SectionListItem) getItem(position);
        // For voc A and phonetic b this shows " A  b"; a multi-character voc or a null phonetic
        // shows " A" alone.
        if(1 == listItem.voc.length() && listItem.phonetic != null)
            holder.textViewVoc.setText(String.format(" %s  %s", listItem.voc, listItem.phonetic));
        else
            holder.textViewVoc.setText(String.format(" %s", listItem.voc));
        convertView.setOnClickListener(mItemClickListener);
        // Reset on every bind because a recycled row can land at a new position.
        convertView.setTag(R.id.row, position);

        return convertView;

    }

    private class ViewHolder {
        TextView textViewVoc;

        public ViewHolder(View v) {
            textViewVoc = v.findViewById(R.id.id_voc);
        }
    }


}
