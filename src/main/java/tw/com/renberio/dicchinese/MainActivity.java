/*
 * Hosts the dictionary's six tabs, each a fragment shown in layout_content, plus a slide-in drawer
 * menu and delete and sort buttons for the bookmark and record tabs. A tab button calls
 * changeScene, which hides the search keyboard when leaving search, hides both buttons, and lets
 * refreshCurrentTab build a new fragment, restyle the tab row, set mTabMode and replace the
 * content. Tab fragments report changes through onComplete, which re-derives the buttons from the
 * current tab's counts. The bookmark sort choice is kept in mBookmarkSortBy and in shared
 * preferences, and the three database helpers opened in onCreate are closed in onDestroy.
 */
package tw.com.renberio.dicchinese;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Locale;

import tw.com.renberio.dicchinese.adapter.ButtonListAdapter;

/**
 * Tab host. mTabMode, one of Constant's MODE_ values, selects the content fragment.
 */
public class MainActivity extends AppCompatActivity implements ListCommFragment.OnCompleteListener {
    /**
     * Created in onCreate and closed in onDestroy along with the other two helpers.
     */
    private DBRecContentHelper mDBRecContentHelper;
    private DBRecBookmarkHelper mDBRecBookmarkHelper;

    /**
     * Changed only inside refreshCurrentTab, after the new fragment for the tab has been built.
     */
    public int mTabMode = Constant.MODE_SEARCH;

    RelativeLayout drawerLayout;
    ListView listViewDrawer;
    ButtonListAdapter buttonListAdapter;
    AlertDialog mAlertDialog;
    Button mButtonDelete;
    Button mButtonSort;
    /**
     * Each tab field stays null until its tab is first shown and gets a new instance on every
     * later visit; callers dereference them only when mTabMode names that tab.
     */
    SearchFragment searchFragment = null;
    RadicalFragment radicalFragment = null;
    PhoneticFragment phoneticFragment = null;
    StrokeFragment strokeFragment = null;
    BookmarkFragment bookmarkFragment = null;
    RecordsFragment recordsFragment = null;

    /**
     * Index 0 to 2 into the sort dialog's options; loaded from preferences with a default of 0.
     */
    private int mBookmarkSortBy;
    /**
     * Set from the MobileAds initialization callback once that finishes.
     */
    boolean gADInitialed = false;
    DBDictHelper mDBDictHelper ;

    Button btnSearch;
    Button btnRadical;
    Button btnPhe;
    Button btnStroke;
    Button btnBookmark;
    Button btnSearchRecord;

    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pref = getSharedPreferences(getString(R.string.prefName), MODE_PRIVATE);
        // Restores the last bookmark sort choice, so a new bookmark fragment starts in that order.
        mBookmarkSortBy = pref.getInt(getString(R.string.prefkey_bookmark_sortby), 0);
        mDBDictHelper = new DBDictHelper(getApplicationContext());
        mDBRecContentHelper = new DBRecContentHelper(getApplicationContext());
        mDBRecBookmarkHelper = new DBRecBookmarkHelper(getApplicationContext());
        btnSearch = findViewById(R.id.buttonSearch);
        btnRadical = findViewById(R.id.buttonRadical);
        btnPhe = findViewById(R.id.buttonPhe);
        btnStroke = findViewById(R.id.buttonStroke);
        btnBookmark = findViewById(R.id.buttonBookmark);
        btnSearchRecord = findViewById(R.id.buttonSearchRecord);
        mButtonDelete = findViewById(R.id.buttonDel);
        // Both buttons start hidden; only refreshButtonDelete makes them visible.
        mButtonDelete.setVisibility(View.GONE);
        mButtonSort = findViewById(R.id.buttonSort);
        mButtonSort.setVisibility(View.GONE);
        drawerLayout = findViewById(R.id.id_drawer);
        // Tapping the open drawer's area slides it away again.
        drawerLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideToLeft(drawerLayout);
                    }
                }
        );
        // Stays hidden until onClickDrawer slides it in.
        drawerLayout.setVisibility(View.GONE);
        listViewDrawer = findViewById(R.id.id_drawer_list);
        ArrayList<String> menus = getMenuArrayList();
        buttonListAdapter = new ButtonListAdapter(getApplicationContext(), menus, menuClickListener, this);
        listViewDrawer.setAdapter(buttonListAdapter);
        // At startup mTabMode is already MODE_SEARCH, so changeScene skips hideKeyboard while
        // searchFragment is still null.
        changeScene(R.id.buttonSearch,Constant.MODE_SEARCH,true);

        // Initialization runs asynchronously; only the callback changes gADInitialed.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                gADInitialed = true;
            }
        });
    }



    public void onClickDrawer(View view) {
        // In the search tab the keyboard is hidden first so it does not sit over the drawer;
        // searchFragment exists here because onCreate already built it.
        if (mTabMode == Constant.MODE_SEARCH) {
            searchFragment.hideKeyboard();
        }
        slideToRight(drawerLayout);
    }

    public void onClickDelete(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getString(R.string.confirm_delete_bookmark);
        // The record tab asks to delete every record. Any other tab shows the bookmark message, but
        // OK acts only in the bookmark and record tabs.
        if (Constant.MODE_RECORD == mTabMode) {
            message = String.format(getString(R.string.confirmDeleteAll), getString(R.string.search_record));
        }
        builder.setMessage(message);
        // mTabMode is read when OK is tapped, so the action follows the tab that is current at
        // that moment.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                    if (Constant.MODE_RECORD == mTabMode) {
                        recordsFragment.deleteAllItems();
                    }
                    else if (Constant.MODE_BOOKMARK == mTabMode) {
                        // Removes only checked bookmarks; refreshButtonDelete keeps the button
                        // disabled while none are checked.
                        bookmarkFragment.deleteCheckedItems();
                    }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void onClickSort(View view) {
        // Sorting exists only for bookmarks; in other tabs the tap does nothing.
        if (Constant.MODE_BOOKMARK != mTabMode) return;
        String[] sortItems = new String[3];
        sortItems[0] = getString(R.string.sort_by_time);
        sortItems[1] = getString(R.string.zhuyin_fuhao);
        sortItems[2] = getString(R.string.strok_order);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_bookmark_sort);
        // The chosen index becomes the sort key: picking the stroke order entry gives which 2,
        // which is stored in preferences, copied to the fragment's mOrderBy and then passed by
        // sortBy to the adapter.
        builder.setItems(sortItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mBookmarkSortBy = which;
                // Saved at once so a bookmark fragment built later starts with the same order.
                pref.edit().putInt(getString(R.string.prefkey_bookmark_sortby), mBookmarkSortBy).commit();
                bookmarkFragment.mOrderBy = mBookmarkSortBy;
                bookmarkFragment.sortBy();
            }
        });
        builder.show();
    }

    public void onPressButtonSearch(View view) {
        changeScene(R.id.buttonSearch,Constant.MODE_SEARCH,false);
    }
    public void onPressButtonRadical(View view) {
        changeScene(R.id.buttonRadical,Constant.MODE_RADICAL, false);
    }
    public void onPressButtonPhe(View view) {
        changeScene(R.id.buttonPhe,Constant.MODE_PHONETIC, false);
    }
    public void onPressButtonStroke(View view) {
        changeScene(R.id.buttonStroke,Constant.MODE_STROKE,false);
    }
    public void onPressButtonBookmark(View view) {
        changeScene(R.id.buttonBookmark,Constant.MODE_BOOKMARK, false);
    }
    public void onPressButtonSearchRecord(View view) {
        changeScene(R.id.buttonSearchRecord,Constant.MODE_RECORD, false);
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The drawer slides away first, so it is already closing when the chosen screen or
            // dialog opens.
            slideToLeft(drawerLayout);
            // The index follows getMenuArrayList order: 0 product info, 1 share, 2 rate, 3 help,
            // 4 recommended apps. Reordering that list changes which action runs.
            int i = (int)v.getTag(R.id.row);
            if (0 == i) {
                Intent myIntent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(myIntent);
            } else if (1 == i) {
                shareIt();
            } else if (2 == i) {
                rateApp();
            } else if (3 == i) {
                Intent myIntent = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(myIntent);
            } else if (4 == i) {
                Intent myIntent = new Intent(getApplicationContext(), RecommendActivity.class);
                startActivity(myIntent);
            }

        }
    };

    /**
     * Entry point for every tab change, including the initial search tab built from onCreate.
     */
    private void changeScene(@IdRes int buttonID, int tabMode,boolean bInit) {
        // The old mode is captured before refreshCurrentTab overwrites mTabMode; the keyboard is
        // hidden only when leaving search for another tab, so pressing Search while on search
        // skips it.
        int oldMode = mTabMode;
        if ((Constant.MODE_SEARCH == oldMode) && (tabMode != oldMode)) {
            searchFragment.hideKeyboard();
        }
        // Hidden on every switch; the bookmark and record tabs show them again from onComplete.
        mButtonDelete.setVisibility(View.GONE);
        mButtonSort.setVisibility(View.GONE);
        // A new fragment is built even when the same tab is pressed again, so that tab reloads
        // from scratch.
        refreshCurrentTab(buttonID, tabMode);
    }

    /**
     * Resets all six tab buttons to the normal color and background, then highlights the one
     * given; buttonID must belong to this layout or findViewById returns null and the highlight
     * fails.
     */
    private void refreshTabs(@IdRes int buttonID) {

        btnSearch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextTab));
        btnSearch.setBackgroundResource(R.drawable.bt_tab_bkgnd);
        btnRadical.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextTab));
        btnRadical.setBackgroundResource(R.drawable.bt_tab_bkgnd);
        btnPhe.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextTab));
        btnPhe.setBackgroundResource(R.drawable.bt_tab_bkgnd);
        btnStroke.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextTab));
        btnStroke.setBackgroundResource(R.drawable.bt_tab_bkgnd);
        btnBookmark.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextTab));
        btnBookmark.setBackgroundResource(R.drawable.bt_tab_bkgnd);
        btnSearchRecord.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextTab));
        btnSearchRecord.setBackgroundResource(R.drawable.bt_tab_bkgnd);
        Button b = findViewById(buttonID);
        b.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextTabPressed));
        b.setBackgroundResource(R.drawable.bt_tab_bkgnd_selected);
    }

    /**
     * Each branch builds the tab's fragment with its localized name as both arguments and as the
     * fragment tag, restyles the tabs, records the mode and replaces the content; a tabMode
     * matching no branch changes nothing.
     */
    private void refreshCurrentTab(@IdRes int buttonID, int tabMode) {
        if (Constant.MODE_SEARCH == tabMode) {
            String fragmentName = getString(R.string.search);
            searchFragment = SearchFragment.newInstance(fragmentName, fragmentName);
            refreshTabs(buttonID);
            mTabMode = tabMode;
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, searchFragment, fragmentName).commit();
        } else if (Constant.MODE_RADICAL == tabMode) {
            String fragmentName = getString(R.string.radical);
            radicalFragment = RadicalFragment.newInstance(fragmentName, fragmentName);
            refreshTabs(buttonID);
            mTabMode = tabMode;
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, radicalFragment, fragmentName).commit();
        } else if (Constant.MODE_PHONETIC == tabMode) {
            String fragmentName = getString(R.string.phonetic);
            phoneticFragment = PhoneticFragment.newInstance(fragmentName, fragmentName);
            refreshTabs(buttonID);
            mTabMode = tabMode;
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, phoneticFragment, fragmentName).commit();
        } else if (Constant.MODE_STROKE == tabMode) {
            String fragmentName = getString(R.string.stroke);
            strokeFragment = StrokeFragment.newInstance(fragmentName, fragmentName);
            refreshTabs(buttonID);
            mTabMode = tabMode;
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, strokeFragment, fragmentName).commit();
        } else if (Constant.MODE_BOOKMARK == tabMode) {
            String fragmentName = getString(R.string.bookmark);
            bookmarkFragment = BookmarkFragment.newInstance(fragmentName, fragmentName);
            // Set before the transaction is committed, so the fragment has the saved order before
            // its own lifecycle starts.
            bookmarkFragment.mOrderBy = mBookmarkSortBy;
            refreshTabs(buttonID);
            mTabMode = tabMode;
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, bookmarkFragment, fragmentName).commit();
        } else if (Constant.MODE_RECORD == tabMode) {
            String fragmentName = getString(R.string.search_record);
            recordsFragment = RecordsFragment.newInstance(fragmentName, fragmentName);

            refreshTabs(buttonID);
            mTabMode = tabMode;
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, recordsFragment, fragmentName).commit();
        }
    }

    /**
     * Derives both buttons from the current tab. Bookmarks with items show the delete button,
     * enabled only when at least one is checked, plus the sort button; records with items show an
     * always-enabled delete-all button and no sort button; every other case hides both. For
     * example, a bookmark tab with 5 items and 0 checked shows a disabled delete button and a
     * visible sort button.
     */
    private void refreshButtonDelete() {
        if (Constant.MODE_BOOKMARK == mTabMode) {
            // Needs the bookmark fragment's adapter to be set, which holds once the fragment has
            // reported through onComplete.
            if (bookmarkFragment.itemCount() > 0) {
                mButtonDelete.setBackgroundResource(R.drawable.bt_delete_bkgnd);
                mButtonDelete.setVisibility(View.VISIBLE);
                if (bookmarkFragment.checkedItemCount() > 0) mButtonDelete.setEnabled(true);
                else mButtonDelete.setEnabled(false);
                mButtonSort.setVisibility(View.VISIBLE);
                return;
            }
        } else if (Constant.MODE_RECORD == mTabMode) {
            if (recordsFragment.itemCount() > 0) {
                mButtonDelete.setBackgroundResource(R.drawable.bt_deleteall_bkgnd);
                mButtonDelete.setVisibility(View.VISIBLE);
                mButtonDelete.setEnabled(true);
                mButtonSort.setVisibility(View.GONE);
                return;
            }
        }
        mButtonDelete.setVisibility(View.GONE);
        mButtonSort.setVisibility(View.GONE);
    }

    /**
     * Makes the drawer visible, then moves it in from 1500 pixels left of its place over 700 ms.
     */
    private void slideToRight(final View view){
        drawerLayout.setVisibility(View.VISIBLE );
        TranslateAnimation animate = new TranslateAnimation(-1500,0,0,0);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                System.out.println("end");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animate.setDuration(700);
        // fillAfter keeps the drawer at its final position when the animation ends.
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slideToLeft(final View view){
        // Moves the view left by its own width over 700 ms; when the animation ends the drawer is
        // set to GONE, whichever view was animated.
        TranslateAnimation animate = new TranslateAnimation(0,-view.getWidth(),0,0);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                drawerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animate.setDuration(700);
        // No fill-after, so the view returns to its place at the end, where it is already hidden.
        animate.setFillAfter(false);
        view.startAnimation(animate);
    }

    private ArrayList<String> getMenuArrayList() {
        ArrayList<String> menuArrayList = new ArrayList<String>();
        menuArrayList.add(getString(R.string.product_info));
        menuArrayList.add(getString(R.string.share));
        menuArrayList.add(getString(R.string.rateApp));
        menuArrayList.add(getString(R.string.help));
        menuArrayList.add(getString(R.string.recommend_apps));
        return menuArrayList;
    }

    private void shareIt() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        // The localized share message takes the app name as its format argument, using the default
        // locale.
        String message = String.format(Locale.getDefault(), getString(R.string.share_app_message), getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        String title = getString(R.string.share_via);
// Create intent to show chooser
        Intent chooser = Intent.createChooser(sendIntent, title);

        startActivity(chooser);
    }

    private void rateApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The content root is passed only for layout parameters; with attachToRoot false the
        // dialog view is not added to it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_rateapp, viewGroup, false);
        builder.setView(dialogView);
        // Kept in a field so both button listeners can dismiss this dialog.
        mAlertDialog = builder.create();
        Button rateApp = dialogView.findViewById(R.id.id_rateapp);
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the store app's market URI first; if no activity handles it, the
                // ActivityNotFoundException branch opens the same listing as a web page.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                // Dismissed after either path, once the store has been started.
                mAlertDialog.dismiss();
            }
        });
        Button cancel = dialogView.findViewById(R.id.id_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Each helper is closed only if it was created, so an onCreate that stopped early does not
        // break here.
        if (mDBDictHelper != null) {
            mDBDictHelper.close();
        }
        if (mDBRecContentHelper != null) {
            mDBRecContentHelper.close();
        }
        if (mDBRecBookmarkHelper != null) {
            mDBRecBookmarkHelper.close();
        }
    }

    @Override
    public void onComplete() {
        refreshButtonDelete();
    }

}
