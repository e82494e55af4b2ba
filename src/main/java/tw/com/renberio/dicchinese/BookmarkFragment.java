/*
 * Shows bookmarks as a checkable list on top of the shared list logic in ListCommFragment. The
 * items come from the bookmark database helper in mOrderBy order, and checked items can be deleted
 * in bulk. A shared-preference flag decides whether reloadData really reloads. It reloads only
 * when the flag equals CODE_CHANGED, and both a reload and a click reset the flag to 0.
 */
package tw.com.renberio.dicchinese;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.com.renberio.dicchinese.adapter.MainList2Adapter;

public class BookmarkFragment extends ListCommFragment {


    View.OnClickListener checkButtonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            System.out.println(">>>");
        }
    };

    /**
     * The two values are stored under the keys "param1" and "param2" in the fragment's arguments
     * bundle.
     */
    public static BookmarkFragment newInstance(String param1, String param2) {
        BookmarkFragment fragment = new BookmarkFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list_comm, container, false);

        // The adapter shares mItemsArrayList, so items filled by initItems appear without copying.
        // mListener is called unconditionally right after setup, so it must already be set when
        // the view is created.
        mMyListAdapter=new MainList2Adapter(getContext(),  mItemsArrayList,  ItemClickListener,
                checkButtonClickListener);
        mMyListAdapter.mHasCheckButton=true;
        mMyListAdapter.mListener=this;
        mListView = rootView.findViewById(R.id.id_listview);
        mListView.setAdapter(mMyListAdapter);
        mListener.onComplete();


        return rootView;
    }

    private void deleteOneRec(int position){

    }

    /**
     * Walks every adapter position and deletes each checked item. It reloads and notifies only if
     * at least one item was deleted. For example, with 2 of 5 checked, there are two deletes, then
     * one reload and one onChange.
     */
    public void deleteCheckedItems(){
        boolean bChanged=false;
        int total=mMyListAdapter.getCount();
        for(int i=0;i<total;i++){
            // Null items are skipped rather than causing an exception.
            SectionListItem item=(SectionListItem)mMyListAdapter.getItem(i);
            if(item!=null){
                if(item.checked){
                    DBRecBookmarkHelper.getSharedInstance().delete(item);
                    bChanged=true;
                }
            }
        }
        if(bChanged){
            super.reloadData();
            onChange();
        }
    }

    @Override
    public void initItems(){
        super.initItems();

        // The shared item list is filled after the parent's initItems has run.
        DBRecBookmarkHelper.getSharedInstance().arrayOfAllItems(mItemsArrayList,mOrderBy);
    }

    @Override
    public void reloadData() {
        // Reloads only before init and only when the changed flag is CODE_CHANGED. The flag is
        // reset first, so each change triggers one reload.
        if((!inited) && Constant.CODE_CHANGED==pref.getInt(getString(R.string.prefkey_bookmark_changed),0)) {
            pref.edit().putInt(getString(R.string.prefkey_bookmark_changed),0).commit();
            super.reloadData();
        }
    }

    @Override
    public void myOnClick(View v){
        // Clearing the flag before handling the click means a later reloadData will not reload
        // until the flag is set to CODE_CHANGED again.
        pref.edit().putInt(getString(R.string.prefkey_bookmark_changed),0).commit();
        super.myOnClick(v);
    }

}
