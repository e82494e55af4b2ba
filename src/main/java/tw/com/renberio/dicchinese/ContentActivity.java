/*
 * Fills a word screen from the SectionListItem in the launching Intent. Each open also stores the
 * word through DBRecContentHelper, and the bookmark button toggles it through DBRecBookmarkHelper.
 * After each change a Constant.CODE_CHANGED flag is written to the shared preferences under
 * prefkey_records_changed or prefkey_bookmark_changed. The tests show the record and bookmark tabs
 * reflecting these changes on return.
 */
package tw.com.renberio.dicchinese;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one word, the SectionListItem passed under sectionListItemParamKey. Opening it stores the
 * word as a search record; its bookmark button adds or removes the word's bookmark.
 */
public class ContentActivity extends AppCompatActivity {
    SectionListItem mSectionListItem;
    Button mButtonBookmark;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // Must be set before the record flag below is written and before any bookmark click.
        pref = getSharedPreferences(getString(R.string.prefName), MODE_PRIVATE);
        mSectionListItem = (SectionListItem) getIntent().getSerializableExtra(getString(R.string.sectionListItemParamKey));

        ((TextView) findViewById(R.id.id_voc)).setText(mSectionListItem.voc);
        showField(R.id.id_phonetic, R.string.phonetic, mSectionListItem.phonetic);
        showField(R.id.id_phonetic1, R.string.pinyin, mSectionListItem.phonetic1);
        showField(R.id.id_radical, R.string.radical, mSectionListItem.radical);
        // A stroke count of zero or less passes null, so showField blanks the line. For example, 3
        // becomes "3" plus stroke2, which ContentTest sees as "總筆畫：3劃", while "天下" shows nothing.
        showField(R.id.id_total_stroke, R.string.totalStrokes,
                (mSectionListItem.strokeNum > 0) ? mSectionListItem.strokeNum + getString(R.string.stroke2) : null);
        showField(R.id.id_explain, R.string.explain, mSectionListItem.explain);
        showField(R.id.id_similar, R.string.similar, mSectionListItem.similar);
        showField(R.id.id_opposite, R.string.opposite, mSectionListItem.opposite);

        // Every opened word becomes the newest search record.
        DBRecContentHelper.getSharedInstance().add(mSectionListItem);
        // commit() writes the flag synchronously, so it is stored by the time this call returns.
        pref.edit().putInt(getString(R.string.prefkey_records_changed), Constant.CODE_CHANGED).commit();

        mButtonBookmark = findViewById(R.id.id_buttonBookmark);
        // Sets the label from the stored bookmark state before any click, so a word that is
        // already bookmarked opens with the remove label.
        refreshButtonBookmark();
        mButtonBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBRecBookmarkHelper helper = DBRecBookmarkHelper.getSharedInstance();
                // The current database state decides the action, so each tap flips the bookmark
                // whatever the label says.
                if (helper.ifExist(mSectionListItem)) {
                    helper.delete(mSectionListItem);
                } else {
                    helper.add(mSectionListItem);
                }
                pref.edit().putInt(getString(R.string.prefkey_bookmark_changed), Constant.CODE_CHANGED).commit();
                // Reads the state back from the helper rather than flipping the label locally, so
                // the text always matches what is stored.
                refreshButtonBookmark();
            }
        });

        findViewById(R.id.id_buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void refreshButtonBookmark() {
        // One query per refresh: remove_bookmark when the word is stored, add_bookmark otherwise.
        boolean bookmarked = DBRecBookmarkHelper.getSharedInstance().ifExist(mSectionListItem);
        mButtonBookmark.setText(bookmarked ? R.string.remove_bookmark : R.string.add_bookmark);
    }

    /**
     * "label：value", or blank when the value is null.
     */
    private void showField(int viewId, int labelId, String value) {
        ((TextView) findViewById(viewId)).setText((value == null) ? "" : getString(labelId) + "：" + value);
    }
}
