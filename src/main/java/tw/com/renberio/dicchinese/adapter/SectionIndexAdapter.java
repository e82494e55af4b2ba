/*
 * Supplies section title buttons to a list or grid view, inflating section_index_button rows and
 * recycling them through a ViewHolder. Each button shows the title stored under its position, and
 * the shared click listener reads the position from the R.id.row tag. getCount uses the map size,
 * so titles are read from keys "0" up to size-1.
 */
package tw.com.renberio.dicchinese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.Map;

import tw.com.renberio.dicchinese.R;

/**
 * A button row per title. Titles are keyed by the decimal position text "0", "1" and so on.
 */
public class SectionIndexAdapter extends BaseAdapter {

    Context mContext;
    View.OnClickListener mItemClickListener;
    Map<String, String> sectionHeaderTitles;
    LayoutInflater layoutInflater;

    public SectionIndexAdapter(Context context, Map<String, String> sectionHeaderTitles,
                               View.OnClickListener itemClick) {
        this.mContext = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mItemClickListener = itemClick;
        this.sectionHeaderTitles = sectionHeaderTitles;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.section_index_button, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Position 3 looks up key "3"; a missing key gives a null title.
        String key = "" + position;
        String sectionItem = sectionHeaderTitles.get(key);
        holder.button.setText(sectionItem);
        convertView.setOnClickListener(mItemClickListener);
        // Set on each bind because a recycled row can move to a new position.
        convertView.setTag(R.id.row, position);

        return convertView;
    }

    public int getCount() {
        return sectionHeaderTitles.size();
    }

    public Object getItem(int position) {
        // titles are keyed by the position as a string
        return sectionHeaderTitles.get("" + position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's button so a recycled row skips findViewById.
     */
    private class ViewHolder {
        Button button;

        public ViewHolder(View v) {
            button = v.findViewById(R.id.id_button);
        }
    }
}
