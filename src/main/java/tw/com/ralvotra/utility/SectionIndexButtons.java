/*
 * Fills a LinearLayout with one inflated button row per entry of a title map, looking each title
 * up by its zero-based index written as decimal text. Every row shares the one click listener and
 * carries its index under the R.id.row tag, so the listener can tell which row was pressed.
 */
package tw.com.ralvotra.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Map;

import tw.com.renberio.dicchinese.R;

public class SectionIndexButtons {
    public SectionIndexButtons() {
    }

    public void addButtons(Context context,
                            Map<String, String> sectionHeaderTitles,
                            View.OnClickListener itemClick,
                            LinearLayout layoutList) {
        View rowView;
        Button buttonSection;
        // The loop runs by map size, so titles are read from keys "0" to size-1; a missing key
        // gives a null title.
        for(int i=0; i<sectionHeaderTitles.size(); i++) {
            String key = "" + i;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without attaching so the row gets the list's layout params, then added
            // explicitly.
            rowView = inflater.inflate(R.layout.section_index_button, layoutList, false);
            buttonSection = rowView.findViewById(R.id.id_button);
            buttonSection.setText(sectionHeaderTitles.get(key));
            rowView.setOnClickListener(itemClick);
            rowView.setTag(R.id.row, i);
            layoutList.addView(rowView);
        }
    }
}
