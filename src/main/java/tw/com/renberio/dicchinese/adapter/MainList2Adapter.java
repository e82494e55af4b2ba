/*
 * Adapts a list of SectionListItem entries to rows of list_main2, showing a one-character entry
 * with its radical, phonetic and stroke count, or a longer entry as plain text. Rows are recycled
 * through a ViewHolder kept in the view's plain tag, while the row index goes in the R.id.row tag
 * so the shared item click listener can find the item. When mHasCheckButton is set, each row shows
 * a check button that flips the item's checked flag and then calls mListener; checkedItemCount
 * reads those flags back. remove and sortBy change the list in place and refresh the view.
 */
package tw.com.renberio.dicchinese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import tw.com.renberio.dicchinese.R;
import tw.com.renberio.dicchinese.SectionListItem;

public class MainList2Adapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself is kept, so remove and sortBy change the list the caller holds too.
     */
    private ArrayList<SectionListItem> items;

    /**
     * Read on every getView, so a change shows on rows drawn afterwards.
     */
    public boolean mHasCheckButton = false;
    View.OnClickListener mItemClickListener;
    public interface OnChangeListener {
        void onChange();
    }
    /**
     * Called after every check-button toggle.
     */
    public OnChangeListener mListener;

    public MainList2Adapter(Context context, ArrayList<SectionListItem> items,
                            View.OnClickListener itemClick, View.OnClickListener chkButtonListener) {
        this.context = context;
        this.items = items;
        this.mItemClickListener = itemClick;
    }

    /**
     * Items after the removed one shift down by one; the refresh rebinds rows so their R.id.row
     * tags match the new positions.
     */
    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();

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
            // A recycled row already holds its ViewHolder in its plain tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_main2, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
        SectionListItem listItem = (SectionListItem) getItem(position);
        if (mHasCheckButton) {
            holder.checkButton.setVisibility(View.VISIBLE);
            // The plain tag and the R.id.row keyed tag are separate slots, so the button carries
            // both its holder and its position.
            holder.checkButton.setTag(holder);
            holder.checkButton.setTag(R.id.row, position);
            if (listItem.checked)
                holder.checkButton.setBackgroundResource(R.drawable.bt_checked_bkgnd);
            else
                holder.checkButton.setBackgroundResource(R.drawable.bt_check_bkgnd);
            // The listener reads the position from the button's tag rather than from the enclosing
            // method, and recolours the button through the holder in its plain tag.
            holder.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag(R.id.row);
                    SectionListItem listItem = (SectionListItem) getItem(pos);
                    listItem.checked = !listItem.checked;

                    ViewHolder holder = (ViewHolder) v.getTag();
                    if (listItem.checked) {
                        holder.checkButton.setBackgroundResource(R.drawable.bt_checked_bkgnd);
                    } else {
                        holder.checkButton.setBackgroundResource(R.drawable.bt_check_bkgnd);
                    }
                    // Called after the flag and background are updated, so a handler that calls
                    // checkedItemCount sees the new count.
                    mListener.onChange();
                }
            });
        }
        else
            holder.checkButton.setVisibility(View.GONE);
        // A one-character entry uses the single-word layout; any other length, including an empty
        // string, uses the multi-word layout and shows only the text.
        if(1 == listItem.voc.length()) {
            holder.layoutSingleWord.setVisibility(View.VISIBLE);
            holder.layoutMultiWord.setVisibility(View.GONE);
            holder.textViewVoc.setText(listItem.voc);

            // Each branch sets the text, so a recycled row never keeps the previous item's radical
            // or phonetic.
            if(listItem.radical!=null)
            {
                // For radical X this gives a leading space, the radical label, a full-width colon,
                // then X.
                String temp = " " + context.getString(R.string.radical) + "：" + listItem.radical;
                holder.textViewRadical.setText(temp);
            }
            else
                holder.textViewRadical.setText(" ");

            if(listItem.phonetic!=null)
                holder.textViewPhonetic.setText(listItem.phonetic);
            else
                holder.textViewPhonetic.setText(" ");

            String temp;
            // For strokeNum 9 this builds the totalStrokes label, then "=9", then the stroke2
            // label.
            temp = context.getString(R.string.totalStrokes) + "=" + listItem.strokeNum;
            temp += context.getString(R.string.stroke2);
            holder.textViewTotalStroke.setText(temp);
        }
        else {
            holder.layoutSingleWord.setVisibility(View.GONE);
            holder.layoutMultiWord.setVisibility(View.VISIBLE);
            holder.textViewVocm.setText(listItem.voc);
        }
        // Set on every bind, so the shared listener reads the row's current position from
        // R.id.row.
        convertView.setOnClickListener(mItemClickListener);
        convertView.setTag(R.id.row, position);

        return convertView;

    }

    /**
     * Counted from the items, so a reload that brings fresh, unchecked items leaves none checked.
     */
    public int checkedItemCount() {
        int count = 0;
        for (SectionListItem item : items) {
            if (item.checked) count++;
        }
        return count;
    }

    /**
     * Sorts the shared list in place: 1 by phonetic ignoring case, 2 by ascending stroke count,
     * any other value by the time text in descending order; then redraws.
     */
    public void sortBy(int sortType) {
        if(1==sortType) {
            Collections.sort(items, new Comparator<SectionListItem>() {
                public int compare(SectionListItem item1, SectionListItem item2) {
                    // A null phonetic sorts before any other; two nulls are equal.
                    if(item1.phonetic==null ) return item2.phonetic==null ? 0 : -1;
                    if(item2.phonetic==null ) return 1;
                    return item1.phonetic.compareToIgnoreCase(item2.phonetic);
                }
            });
        }else if(2 == sortType)
            Collections.sort(items, new Comparator<SectionListItem>() {
                public int compare(SectionListItem item1, SectionListItem item2) {
                    // For 3 and 7 strokes this returns -4, so the 3-stroke item comes first.
                    return item1.strokeNum - item2.strokeNum;
                }
            });
        else
            Collections.sort(items, new Comparator<SectionListItem>() {
                public int compare(SectionListItem item1, SectionListItem item2) {
                    // Both times are compared as their decimal text, with o2 first so the larger
                    // text sorts first.
                    String o1 = Long.toString(item1.time);
                    String o2 = Long.toString(item2.time);
                    return o2.compareToIgnoreCase(o1);
                }
            });
        notifyDataSetChanged();
    }


    /**
     * Caches a row's child views so recycling avoids repeated findViewById; one holder serves both
     * the single-word and multi-word layouts.
     */
    private class ViewHolder {
        Button checkButton;
        RelativeLayout layoutSingleWord;
        TextView textViewVoc;
        TextView textViewRadical;
        TextView textViewPhonetic;
        TextView textViewTotalStroke;

        RelativeLayout layoutMultiWord;
        TextView textViewVocm;

        public ViewHolder(View v) {
            checkButton = v.findViewById(R.id.id_buttonChk);
            layoutSingleWord = v.findViewById(R.id.id_single_word);
            textViewVoc = v.findViewById(R.id.id_voc);
            textViewRadical = v.findViewById(R.id.id_radical);
            textViewPhonetic = v.findViewById(R.id.id_phonetic);
            textViewTotalStroke = v.findViewById(R.id.id_total_stroke);
            layoutMultiWord = v.findViewById(R.id.id_multi_word);
            textViewVocm = v.findViewById(R.id.id_vocm);
        }
    }

}
