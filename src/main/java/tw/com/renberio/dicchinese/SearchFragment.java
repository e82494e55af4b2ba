/*
 * Shows a search box that queries the shared DBDictHelper dictionary and lists the matching
 * entries, with an announcement page shown while no results are listed. onCreate creates and opens
 * the database and loads the preferences before onCreateView builds the views, so the query
 * callbacks can use both. Each text change or submit runs checkQueryText, which builds a pattern,
 * hands arrayOfLikeVoc the list the adapter shares, and swaps the list in. Tapping a row passes it
 * to oneRecord, stores 0 under prefkey_onStop and opens ContentActivity with the serialized item;
 * onStop stores 1 under the same key.
 */
package tw.com.renberio.dicchinese;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;

import tw.com.renberio.dicchinese.adapter.SearchListAdapter;

public class SearchFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    DBDictHelper mDicDbHelper;
    private String mParam1;
    private String mParam2;
    private ListView mListView;
    private int row = 0;

    ArrayList<SectionListItem> mItemsArrayList;
    private SearchListAdapter mMyListAdapter;
    private Button mSearchButton;
    private SearchView mSearchView;
    SharedPreferences pref;
    private RelativeLayout mRelativeLayout;
    private WebView mWebView;


    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The helper is a shared instance, and createDataBase must run before openDataBase. On
        // IOException the trace is printed and the fragment carries on with the helper as it is.
        mDicDbHelper = DBDictHelper.getSharedInstance();
        try {
            mDicDbHelper.createDataBase();
            mDicDbHelper.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Read here so that onStop and the row listener can write to it later.
        pref=getActivity().getSharedPreferences(getString(R.string.prefName), Context.MODE_PRIVATE);
    }

    @Override
    public void onStop() {
        //用來判斷從何種頁面（e.g. SearchFragment or other fragment）進入下一頁－－看單詞內容
        pref.edit().putInt(getString(R.string.prefkey_onStop),1).commit();
        super.onStop();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_search, container, false);
        // The adapter keeps this list object, so later searches must change its contents in place
        // and never replace it, or the adapter would show stale rows.
        mItemsArrayList=new ArrayList<SectionListItem>();

        mMyListAdapter=new SearchListAdapter(getContext(), mItemsArrayList, itemClickListener, R.layout.list_search);
        mListView=view.findViewById(R.id.id_listview);
        mListView.setAdapter(mMyListAdapter);

        mRelativeLayout=view.findViewById(R.id.id_layout3);
        mWebView=view.findViewById(R.id.id_webview);
        if(mWebView != null){
            WebSettings settings= mWebView.getSettings();
            if(settings != null) {
                settings.setAllowFileAccess(false);
                settings.setJavaScriptEnabled(false);
            }
            mWebView.loadUrl("file:///android_asset/announce.html");
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mSearchView=view.findViewById(R.id.id_search);
        mSearchView.setQueryHint(getString(R.string.input_searching_text));
        // Expands the search field when any part of the view is tapped, not only its search icon.
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchView.setIconified(false);
            }
        });

        // Both callbacks share checkQueryText, and the flag tells it whether Enter was pressed.
        // Its result is what SearchView receives as the handled flag.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                return checkQueryText(s, false);
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                //enter is submit
                return checkQueryText(s,true);
            }
        });
        // Starts with the list hidden and the announcement layout shown.
        showListView(false);

        return view;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard();
            // The row index comes from the tag the adapter sets under R.id.row on each row view.
            int row = (Integer) view.getTag(R.id.row);
            SectionListItem item = (SectionListItem) mMyListAdapter.getItem(row);
            // oneRecord is called before the item is serialized, so anything it sets on the item
            // travels with the intent.
            mDicDbHelper.oneRecord(item, true);

            Intent mainIntent = new Intent (getActivity(), ContentActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable(getString(R.string.sectionListItemParamKey), item);
            mainIntent.putExtras(extras);
            //->0 from SearchFragment, other from different fragment
            pref.edit().putInt(getString(R.string.prefkey_onStop),0).commit();

            // commit() writes synchronously, so the 0 is stored before the activity starts.
            startActivity(mainIntent);
        }
    };

    /**
     * Clearing the SearchView's focus lets the soft keyboard close before the next screen opens.
     */
    public void hideKeyboard(){
        mSearchView.clearFocus();
    }

    /**
     * INVISIBLE keeps the list's space in the layout, while the announcement layout is GONE
     * whenever the list shows. The null checks cover layouts without id_layout3.
     */
    public void showListView(boolean visible){
        if(visible){
            mListView.setVisibility(View.VISIBLE);
            if(mRelativeLayout!=null) {
                mRelativeLayout.setVisibility(View.GONE);
            }
        }else{
            mListView.setVisibility(View.INVISIBLE);
            if(mRelativeLayout!=null){
                mRelativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true for text changes and false for submits, so SearchView still runs its default
     * submit handling. The one exception is wildcard text while typing, which returns false
     * without querying.
     */
    private boolean checkQueryText(String s, boolean isQuerySubmit){
        // Without a helper no query can run, so the text is ignored.
        if(mDicDbHelper == null){
            return !isQuerySubmit;
        }

        //check text field
        String srcStr=s.trim();
        int len=srcStr.length();
        // Blank or space-only text hides the list and shows the announcement again; the previous
        // results stay in the list.
        if(srcStr.equals("")){
            showListView(false);
            return !isQuerySubmit;
        }
        // Half-width and full-width ? and * both count as wildcards. Text without them gets a
        // trailing % instead, so "abc" becomes "abc%" and matches as a prefix.
        if(srcStr.contains("?") || srcStr.contains("？")
                || srcStr.contains("*") || srcStr.contains("＊")){
            //qq check input method (中文and英文)

            if(!isQuerySubmit){ //不處理
                return false;
            }

            boolean mustNoStar=false;
            boolean containWildcard=false;
            boolean onlyQuestionMarks=true;
            String fixStr="";
            //format check will take time (so avoid checking each input character)
            int countQuestions=0;
            // Builds a LIKE-style pattern in which ? becomes _ and * becomes %. Trace of "a?*b": a
            // gives "a"; ? gives "a_" with one counted; * drops that _ and adds %, giving "a%"; b
            // gives "a%b".
            for(int x=0; x<len; x++){
                char ch=srcStr.charAt(x);
                if(ch=='*' || ch=='＊'){
                    if(!mustNoStar){
                        containWildcard=true;
                        //remove questions
                        if(countQuestions>0){
                            // This cuts exactly the trailing '_' just added.
                            fixStr=fixStr.substring(0,fixStr.length()-countQuestions);
                            countQuestions=0;
                        }
                        //add percent (%)
                        fixStr=fixStr + '%';
                        //after '*', ignore further wildcards until a normal character follows
                        mustNoStar=true;
                        onlyQuestionMarks=false;
                    }
                }else{
                    if(ch=='?' || ch=='？'){
                        // A ? right after a * is dropped because the % already covers it, so "*?x"
                        // becomes "%x".
                        if(!mustNoStar){
                            countQuestions++;
                            //replace with under-score (_)
                            fixStr=fixStr + '_';
                            containWildcard=true;
                        }
                    }else {
                        fixStr = fixStr + ch;
                        // A normal character ends the run, so a later * cuts no earlier _ and may
                        // add a new %.
                        countQuestions=0;
                        mustNoStar=false;
                        onlyQuestionMarks=false;
                    }
                }
            }

            if(!containWildcard){
                return !isQuerySubmit;
            }else{
                // Text made only of ? marks, such as "??", is not searched.
                if(onlyQuestionMarks){//no text and no star
                    return !isQuerySubmit; //for this case, just return (do nothing)
                }
            }

            //case: contain '*' or '?" or both
            if(fixStr.length()==1){
                // A lone _ or % would match every one-character entry or every entry. "?*" also
                // ends here, because the * removes the _ before it and leaves "%".
                char ch=fixStr.charAt(0);
                if(ch=='_' || ch=='%'){
                    return !isQuerySubmit;
                }
            }

            // The wildcard pattern is used as built, with no trailing % added, so "a?" matches
            // only two-character entries starting with a.
            s=fixStr;
        }else{
            //add percent (%)
            s=srcStr+'%';
        }

        // arrayOfLikeVoc is handed the adapter's own list. notifyDataSetChanged then redraws the
        // rows, and the list replaces the announcement.
        mDicDbHelper.arrayOfLikeVoc(s, mItemsArrayList);
        mMyListAdapter.notifyDataSetChanged();
        showListView(true);

        return !isQuerySubmit;
    }

}
