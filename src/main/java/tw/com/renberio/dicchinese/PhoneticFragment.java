/*
 * Shows the phonetic-symbol tab as a sectioned grid of five columns, with a side index for jumping
 * between sections. onCreate opens the database through DBZHelper and has it load the row maps and
 * section titles before any view exists. onCreateView then hands both collections straight to
 * GridViewAdapter and SectionIndexButtons. Index buttons scroll the list to a section, and grid
 * cells open Phonetic2Activity with the tapped entry's header.
 */
package tw.com.renberio.dicchinese;

import android.content.Intent;
import android.os.Bundle;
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
import tw.com.renberio.dicchinese.models.GenericModel;
import tw.com.ralvotra.utility.SectionIndexButtons;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PhoneticFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PhoneticFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private static final String ITEM_TITLE = "Item title";
    private static final String ITEM_ICON = "Item icon";

    private GridViewAdapter adapter;
    private ListView listView;

    /**
     * These two collections are handed by reference to the adapter and the index buttons in
     * onCreateView, so initItems must fill them before then.
     */
    List<Map<String, List<Object>>> items = new ArrayList<>();
    Map<String, String> sectionHeaderTitles = new HashMap<>();

    private DBZHelper mDBZHelper;

    private static int NUMBER_OF_COLS = 5;

    public PhoneticFragment() {
        // Required empty public constructor
    }

    public static PhoneticFragment newInstance(String param1, String param2) {
        PhoneticFragment fragment = new PhoneticFragment();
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
        // Runs before onCreateView, so the adapter is built over loaded data; if the database
        // fails to open, both collections stay empty.
        initItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_phonetic, container, false);

        listView = fragmentView.findViewById(R.id.id_listView);

        adapter = new GridViewAdapter(getContext(), R.layout.grid_item_phe,
                items, sectionHeaderTitles, NUMBER_OF_COLS, mItemClickListener);
        listView.setAdapter(adapter);
        LinearLayout indexLayout = fragmentView.findViewById(R.id.id_sectionIndex);
        new SectionIndexButtons().addButtons(getContext(), sectionHeaderTitles, mSectionIndexClickListener, indexLayout);
        return fragmentView;
    }

    View.OnClickListener mSectionIndexClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Each index button carries its section number under the R.id.row tag, and the adapter
            // turns that number into the list position that setSelection scrolls to.
            int row = (Integer) view.getTag(R.id.row);
            int position = adapter.getPositionForSection(row);
            listView.setSelection(position);
        }
    };

    private void initItems() {
        // An existing shared helper is reused; a new one is built on this fragment's context only
        // when that shared instance is null.
        mDBZHelper = DBZHelper.getSharedInstance();
        if (mDBZHelper == null)
            mDBZHelper = new DBZHelper(getContext());

        try {
            // createDataBase runs before openDataBase, and either one can throw the IOException
            // handled below.
            mDBZHelper.createDataBase();
            mDBZHelper.openDataBase();
        } catch (IOException ioe) {
            // An IOException is printed, and the tab stays empty without the query below.
            ioe.printStackTrace();
            return;
        }

        // The prefix strings from resources go to the query together with the row list and the
        // title map it works on.
        String[] sSectionIndexString = getResources().getStringArray(R.array.phontic_prefix);
        mDBZHelper.arrayOfAllPhonetic(items, sectionHeaderTitles, sSectionIndexString);
    }

    View.OnClickListener mItemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The cell's row and col tags locate it: the row's map is read at the key from
            // getItemTypeAtPosition, which gives that row's cell list, and col picks the cell.
            int parentRow = (Integer) view.getTag(R.id.row);
            int col = (Integer) view.getTag(R.id.col);

            Object obj = adapter.getItem(parentRow).get(adapter.getItemTypeAtPosition(parentRow));
            List<GenericModel> itemList = (List<GenericModel>) obj;
            GenericModel model = itemList.get(col);
            Intent intent = new Intent(getActivity(), Phonetic2Activity.class);
            String sectionName = model.getHeader();
            // Only the header string goes to the next screen, under the key from
            // R.string.stringKey.
            intent.putExtra(getString(R.string.stringKey), sectionName);
            startActivity(intent);
        }
    };
}
