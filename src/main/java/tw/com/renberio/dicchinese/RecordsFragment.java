package tw.com.renberio.dicchinese;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.com.renberio.dicchinese.adapter.MainList2Adapter;

/**
 * Shows the records stored through DBRecContentHelper, using the list layout and behavior of
 * ListCommFragment.
 */
public class RecordsFragment extends ListCommFragment {

    public RecordsFragment() {
        // Required empty public constructor
    } //RecordsFragment

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RecordsFragment.
     */
    public static RecordsFragment newInstance(String param1, String param2) {
        // The arguments are stored under "param1" and "param2". Nothing in this class reads them
        // back.
        RecordsFragment fragment = new RecordsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    } //newInstance

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    } //onCreate

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list_comm, container, false);
        mMyListAdapter = new MainList2Adapter(getContext(), mItemsArrayList, ItemClickListener, null);
        mListView = view.findViewById(R.id.id_listview);
        mListView.setAdapter(mMyListAdapter);
        // mListener has to be set before the view is created. It is told once the list view has
        // its adapter.
        mListener.onComplete();
        return view;
    }//onCreateView

    public void deleteAllItems() {
        // Deletes every stored record, then rebuilds the list and calls onChange.
        DBRecContentHelper.getSharedInstance().deleteAll();

        super.reloadData();
        onChange();
    }//deleteAllItems

    @Override
    public void initItems() {
        super.initItems();
        // The base class runs first, then mItemsArrayList is filled from the database.
        DBRecContentHelper.getSharedInstance()
            .arrayOfAllItems(mItemsArrayList, 0);
    } //initItems

    @Override
    public void reloadData() {
        // Reloads only when inited is false and the records-changed flag equals CODE_CHANGED. The
        // flag is cleared with a synchronous commit first, so repeat calls do nothing until it is
        // set again.
        if (!inited && Constant.CODE_CHANGED == pref.getInt(getString(R.string.prefkey_records_changed), 0)) {
            pref.edit().putInt(getString(R.string.prefkey_records_changed), 0).commit();
            super.reloadData();
        }
    }

    @Override
    public void myOnClick(View view) {
        // The flag is cleared before the base click handling, so a pending change does not trigger
        // a reload later.
        pref.edit().putInt(getString(R.string.prefkey_records_changed), 0).commit();
        super.myOnClick(view);
    }

}
