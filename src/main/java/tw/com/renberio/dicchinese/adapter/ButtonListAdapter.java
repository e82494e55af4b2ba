/*
 * Builds the drawer menu on SectionIndexAdapter by keying each title to its position in the list.
 */
package tw.com.renberio.dicchinese.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.renberio.dicchinese.MainActivity;

/**
 * The drawer menu: SectionIndexAdapter's button rows, one per title in list order.
 */
public class ButtonListAdapter extends SectionIndexAdapter {

    public ButtonListAdapter(Context context, ArrayList<String> titles,
                             View.OnClickListener itemClick, MainActivity activity) {
        // Starts from an empty map and fills keys "0", "1" and so on. For titles [A, B] the map
        // becomes {"0": A, "1": B}.
        super(context, new HashMap<String, String>(), itemClick);
        for (int i = 0; i < titles.size(); i++) {
            sectionHeaderTitles.put("" + i, titles.get(i));
        }
    }
}
