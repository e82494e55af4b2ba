/*
 * Base screen for a second-level word list: it reads a search string and a SectionListItem from
 * the launching intent, fills a ListView from getItemsArrayList, and opens a tapped row in
 * ContentActivity. Subclasses supply the rows by overriding getItemsArrayList, which runs after
 * mString and mDicDbHelper are set, so it may use both. The back button only finishes the
 * activity.
 */
package tw.com.renberio.dicchinese;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import tw.com.renberio.dicchinese.adapter.MainList2Adapter;

public class Main2Activity extends AppCompatActivity {
    DBDictHelper mDicDbHelper;
    MainList2Adapter adapter;
    public SectionListItem mSectionListItem = null;
    public String mString;
    static final String TAG = "Main2Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Read before getItemsArrayList is called below; subclasses build their query from it.
        mString = getIntent().getStringExtra(getString(R.string.stringKey));
        mSectionListItem = (SectionListItem)getIntent().getSerializableExtra(getString(R.string.sectionListItemParamKey));
        mDicDbHelper = DBDictHelper.getSharedInstance();
        ListView listView = findViewById(R.id.id_listview2);
        ArrayList<SectionListItem> sectionListItemList = getItemsArrayList();
        adapter = new MainList2Adapter(getApplicationContext(), sectionListItemList, itemClickListener, null);
        listView.setAdapter(adapter);

        final Button backButton = findViewById(R.id.id_buttonBack);
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            finish();
                    }
                }
        );
    }

    @Override
    public void onStop() {
        // Stores 1 under the stop key that the row click sets to 0; commit writes synchronously.
        getSharedPreferences(getString(R.string.prefName), MODE_PRIVATE).edit().putInt(getString(R.string.prefkey_onStop), 1).commit();
        super.onStop();
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = (int)v.getTag(R.id.row);
            SectionListItem item = (SectionListItem)adapter.getItem(i);
            // Unlike ListCommFragment, this does not call createDataBase or openDataBase first; it
            // uses the shared helper as it finds it.
            mDicDbHelper.oneRecord(item, false);
            Intent myIntent = new Intent(getApplicationContext(), ContentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.sectionListItemParamKey), item);
            myIntent.putExtras(bundle);
            getSharedPreferences(getString(R.string.prefName), MODE_PRIVATE).edit().putInt(getString(R.string.prefkey_onStop), 0).commit();
            startActivity(myIntent);
        }
    };

    ArrayList<SectionListItem> getItemsArrayList() {
        return null;
    }
}
