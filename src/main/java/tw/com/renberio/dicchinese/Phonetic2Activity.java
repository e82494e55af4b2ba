/*
 * Lists the entries for the phonetic string from the intent, titled with that string.
 */
package tw.com.renberio.dicchinese;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

public class Phonetic2Activity extends Main2Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = findViewById(R.id.id_titleView);
        titleView.setText(getString(R.string.phonetic) + mString);
    }

    @Override
    ArrayList<SectionListItem> getItemsArrayList() {
        // Runs in the base onCreate, before the title is set.
        return mDicDbHelper.arrayOfPhonetic(mString);
    }

}
