/*
 * Specializes Main2Activity for a single radical by appending a title suffix after the base setup.
 */
package tw.com.renberio.dicchinese;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

public class Radial2Activity extends Main2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView titleView = findViewById(R.id.id_titleView);
        titleView.setText(mString + getString(R.string.radical2));
    }

    @Override
    ArrayList<SectionListItem> getItemsArrayList() {
        // The rows come from a radical query keyed by the selected item's radical.
        return mDicDbHelper.arrayOfRadical(mSectionListItem.radical);
    }

}
