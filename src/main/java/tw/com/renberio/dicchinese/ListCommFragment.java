/*
 * Base list fragment for the dictionary tabs: it holds the list state, writes a stop flag to
 * shared preferences, and opens the tapped entry in ContentActivity. onCreate reads the two
 * arguments, creates an empty item list and calls initItems, which subclasses can override to fill
 * it. onResume calls initItems again through reloadData. Row taps go from ItemClickListener to
 * myOnClick, and adapter changes go through onChange to the host activity, which must implement
 * OnCompleteListener. itemCount, checkedItemCount, reloadData and sortBy all read mMyListAdapter,
 * which is not assigned here, so it must be set before the first onResume.
 */
package tw.com.renberio.dicchinese;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;

import tw.com.renberio.dicchinese.adapter.MainList2Adapter;

public class ListCommFragment extends Fragment implements MainList2Adapter.OnChangeListener {
    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";

    protected String mParam1;
    protected String mParam2;
    protected ArrayList<SectionListItem> mItemsArrayList;
    protected ListView mListView;
    protected MainList2Adapter mMyListAdapter;
    protected DBDictHelper mDicDbHelper;

    /**
     * Sort key passed to the adapter by sortBy; the host sets it before calling sortBy.
     */
    public int mOrderBy = 0;

    /**
     * Set true by initItems and false by myOnClick just before it leaves for ContentActivity.
     */
    boolean inited;

    /**
     * True only between onResume and onPause.
     */
    boolean isActivityIsVisible;

    static final String TAG = "ListCommFragment";

    protected OnCompleteListener mListener;
    SharedPreferences pref;

    public ListCommFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method placeholder; the base fragment creates no instance.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return always null.
     */
    public static ListCommFragment newInstance(String param1, String param2) {

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mItemsArrayList = new ArrayList<>();
        initItems();
        // Preferences are loaded after initItems, so an initItems override cannot use pref during
        // onCreate.
        pref = getActivity().getSharedPreferences(getString(R.string.prefName), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_list_comm, container, false);

    }

    @Override
    public void onStop() {
        // commit writes synchronously, so 1 is stored before the stop completes; myOnClick stores
        // 0 under the same key before it launches an entry.
        pref.edit().putInt(getString(R.string.prefkey_onStop), 1).commit();
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnCompleteListener; any other host fails here with
            // a ClassCastException that names it.
            mListener = (OnCompleteListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnCompleteListener");
        }
    }

    public int itemCount() {
        return mMyListAdapter.getCount();
    }

    public int checkedItemCount() {
        return mMyListAdapter.checkedItemCount();
    }

    public void reloadData() {
        // Re-runs initItems, then asks the adapter to redraw, so mMyListAdapter must already be
        // set.
        initItems();
        mMyListAdapter.notifyDataSetChanged();
    }

    public void sortBy() {
        mMyListAdapter.sortBy(mOrderBy);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Reloads on every resume, so returning from ContentActivity shows the current data.
        reloadData();
        super.onResume();
        isActivityIsVisible = true;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        isActivityIsVisible = false;
        super.onPause();
    }

    public void initItems() {
        inited = true;
    }

    /**
     * Forwards to myOnClick, so a subclass changes click handling by overriding that one method.
     */
    View.OnClickListener ItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myOnClick(v);
        }
    };

    public void myOnClick(View v) {
        // The row index comes from the view's R.id.row tag, so every row view must carry an
        // Integer there or the cast fails.
        int i = (int) v.getTag(R.id.row);
        SectionListItem item = (SectionListItem) mMyListAdapter.getItem(i);
        mDicDbHelper = DBDictHelper.getSharedInstance();
        try {
            // An IOException is only printed; the method still goes on to oneRecord and the
            // launch.
            mDicDbHelper.createDataBase();
            mDicDbHelper.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // oneRecord runs before the item is serialized, so anything it sets on the item travels
        // with the intent.
        mDicDbHelper.oneRecord(item, false);
        Intent myIntent = new Intent(getContext(), ContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(getString(R.string.sectionListItemParamKey), item);
        myIntent.putExtras(bundle);
        pref.edit().putInt(getString(R.string.prefkey_onStop),0).commit();
        inited = false;
        startActivity(myIntent);
    }

    @Override
    public void onChange() {
        mListener.onComplete();
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
