/*
 * Shows the radical tab as a sectioned grid with one section per stroke count, plus a side index
 * of the sections. onCreate loads every radical from the shared DBDictHelper and groups them into
 * row maps before the view exists. onCreateView then sizes the column count to the screen and
 * passes the rows and titles to GridViewAdapter and SectionIndexButtons. Tapping a cell opens
 * Radial2Activity with that radical's text and its full SectionListItem.
 */
package tw.com.renberio.dicchinese;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.renberio.dicchinese.adapter.GridViewAdapter;
import tw.com.renberio.dicchinese.models.GridItemModel;
import tw.com.renberio.dicchinese.models.GenericModel;
import tw.com.ralvotra.utility.SectionIndexButtons;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RadicalFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RadicalFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private static final String ITEM_TITLE = "Item title";
    private static final String ITEM_ICON = "Item icon";

    private GridViewAdapter adapter;
    private ListView listView;

    List<Map<String, List<Object>>> items = new ArrayList<>();
    Map<String, String> sectionHeaderTitles = new HashMap<>();

    /**
     * This field is static and is reassigned from the screen width on each onCreateView, so it
     * holds the last value computed by any instance.
     */
    private static int NUMBER_OF_COLS;

    public RadicalFragment() {
        // Required empty public constructor
    }

    public static RadicalFragment newInstance(String param1, String param2) {
        RadicalFragment fragment = new RadicalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        initItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_radical, container, false);

        // Fit as many grid columns as the screen width allows
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int shadowImageViewPadding = (int) (50 * metrics.density + 0.5);
        int gridWidth = (int) (40 * metrics.density + 0.5);
        int screenWidth = metrics.widthPixels;
        // Integer division drops the remainder: at density 2.0 and 1080 pixels wide, padding is
        // 100 and cell width is 80, so (1080 - 100) / 80 gives 12 columns.
        NUMBER_OF_COLS = (screenWidth - shadowImageViewPadding)/gridWidth;

        listView = fragmentView.findViewById(R.id.id_listView);

        adapter = new GridViewAdapter(getContext(), R.layout.grid_item,
                items, sectionHeaderTitles, NUMBER_OF_COLS, mItemClickListener);
        listView.setAdapter(adapter);
        LinearLayout indexLayout = fragmentView.findViewById(R.id.id_sectionIndex);
        new SectionIndexButtons().addButtons(getContext(), sectionHeaderTitles, mSectionIndexClickListener, indexLayout);
        return fragmentView;
    }

    View.OnClickListener mSectionIndexClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The index button's R.id.row tag is a section number, and the adapter maps it to the
            // list position that setSelection scrolls to.
            int row = (Integer) view.getTag(R.id.row);
            int position = adapter.getPositionForSection(row);
            listView.setSelection(position);
        }
    };

    private void initItems() {
        DBDictHelper helper = DBDictHelper.getSharedInstance();

        try {
            // createDataBase runs before openDataBase, and any IOException from either ends
            // loading with both collections still empty.
            helper.createDataBase();
            helper.openDataBase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // No radical query on a database that did not open: the tab stays empty.
            return;
        }

        ArrayList<SectionListItem> list = helper.arrayOfAllRadicals();
        // The largest stroke count among all radicals sets how many sections are built; an empty
        // list gives zero sections.
        int maxRadicalStrokeNum = 0;
        for(int i=0; i<list.size(); i++) {
            SectionListItem model = list.get(i);
            if (model.strokeNum > maxRadicalStrokeNum)
                maxRadicalStrokeNum = model.strokeNum;
        }

        // One section per stroke count, keyed by its zero-based index
        for (int i=0; i<maxRadicalStrokeNum; i++) {
            // Key i is the index as a string and its title is i + 1 followed by the stroke suffix,
            // so key "2" shows as "3劃".
            String header = "" + i;
            String displayTitle = (i + 1) + "劃";
            sectionHeaderTitles.put(header, displayTitle);
            Map<String, List<Object>> map = new HashMap<>();
            map.put(header, new ArrayList<Object>());
            items.add(map);
        }

        for(int i=0; i<list.size(); i++) {
            SectionListItem model = list.get(i);
            int nIndex = model.strokeNum;
            // Skips any radical whose stroke count is past the last section built above.
            if (nIndex > items.size())
                continue;
            // A radical with n strokes goes into section n - 1: a 3-stroke radical lands in
            // items[2] under key "2", wrapped as a GridItemModel that carries its radical text and
            // the full item.
            Map<String, List<Object>> map = items.get(nIndex - 1);
            map.get("" + (nIndex - 1)).add(new GridItemModel(model.radical, model));
        }
    }

    View.OnClickListener mItemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The row and col tags locate the cell: the row's map is read at the key from
            // getItemTypeAtPosition to get that row's cell list, and col picks the cell.
            int parentRow = (Integer) view.getTag(R.id.row);
            int col = (Integer) view.getTag(R.id.col);

            Object obj = adapter.getItem(parentRow).get(adapter.getItemTypeAtPosition(parentRow));
            List<GenericModel> itemList = (List<GenericModel>) obj;
            GenericModel model = itemList.get(col);
            Intent intent = new Intent(getActivity(), Radial2Activity.class);
            SectionListItem item = model.getSectionListItem();
            // The intent carries both the radical text and the whole SectionListItem, serialized
            // into an extras bundle, so the next screen gets the entry itself and not only its
            // label.
            intent.putExtra(getString(R.string.stringKey), item.radical);
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.sectionListItemParamKey), item);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
