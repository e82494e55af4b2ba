/*
 * Shows the words whose stroke count matches the inherited mSectionListItem, by overriding
 * getItemsArrayList, and puts the inherited mString in the title view.
 */
package tw.com.renberio.dicchinese;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

public class Stroke2Activity extends Main2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = findViewById(R.id.id_titleView);
        tv.setText(mString);
    }

    @Override
    ArrayList<SectionListItem> getItemsArrayList(){
        return mDicDbHelper.arrayOfStrokeNum(mSectionListItem.strokeNum);
    }
}
