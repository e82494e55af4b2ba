/*
 * Lists every stroke count found in the shared DBDictHelper dictionary and opens Stroke2Activity
 * for the tapped count. onCreate builds the list once, before onCreateView gives it to a
 * SearchListAdapter, so the rows outlive view re-creation while the fragment lives. A tap sends
 * the row's label under stringKey and the whole item, serialized, under sectionListItemParamKey.
 */
package tw.com.renberio.dicchinese;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;

import tw.com.renberio.dicchinese.adapter.SearchListAdapter;

public class StrokeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    DBDictHelper mDicDbHelper;
    private String mParam1;
    private String mParam2;

    /**
     * Built in onCreate and shared with the adapter. It holds one item per stroke count, with only
     * strokeNum and voc set.
     */
    ArrayList<SectionListItem> mItemsArrayList;

    private ListView listView;
    SearchListAdapter adapter;

    /**
     * Both strings go into the arguments and are read back in onCreate.
     */
    public static StrokeFragment newInstance(String param1, String param2) {
        StrokeFragment fragment = new StrokeFragment();
       Bundle args = new Bundle();
       args.putString(ARG_PARAM1, param1);
       args.putString(ARG_PARAM2, param2);
       fragment.setArguments(args);
       return fragment;
    }

    public StrokeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mItemsArrayList=new ArrayList<SectionListItem>();
        initItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_stroke, container, false);
        // list_string is the row layout for these one-line labels. The list is already filled,
        // because onCreate runs before onCreateView.
        adapter=new SearchListAdapter(getContext(), mItemsArrayList, itemClickListener, R.layout.list_string);
        listView=view.findViewById(R.id.id_listview);
        listView.setAdapter(adapter);

        return view;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row index comes from the tag the adapter sets under R.id.row on each row view.
            int row = (Integer) view.getTag(R.id.row);
            SectionListItem item = (SectionListItem) adapter.getItem(row);
            Intent mainIntent = new Intent (getActivity(), Stroke2Activity.class);
            // The label goes in as a plain string extra, and the item as a serialized extra in the
            // same intent.
            mainIntent.putExtra(getString(R.string.stringKey), item.voc);
            Bundle extras = new Bundle();
            extras.putSerializable(getString(R.string.sectionListItemParamKey), item);
            mainIntent.putExtras(extras);
            startActivity(mainIntent);
        }
    };

    private void initItems(){
        // createDataBase runs before openDataBase. An IOException is printed, and the tab stays
        // empty without the stroke query.
        mDicDbHelper = DBDictHelper.getSharedInstance();
        try {
            mDicDbHelper.createDataBase();
            mDicDbHelper.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Each stroke count arrives as a string and must parse as an integer, or parseInt throws
        // NumberFormatException. Rows follow the order arrayOfAllStrokes returns; for example,
        // "12" becomes strokeNum 12 with the label "12劃".
        ArrayList<String> strokeList = mDicDbHelper.arrayOfAllStrokes();
        for(int i = 0; i < strokeList.size(); i++){
            SectionListItem item=new SectionListItem();
            item.strokeNum=Integer.parseInt(strokeList.get(i));
            item.voc=""+item.strokeNum+"劃";
            mItemsArrayList.add(item);
        }
    }


}
