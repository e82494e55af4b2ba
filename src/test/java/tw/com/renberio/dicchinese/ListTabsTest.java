/*
 * Checks the bookmark and search record tabs: their delete and sort buttons, the confirmation
 * dialogs, the sort orders, the chosen order surviving a restart, and the other tabs hiding both
 * buttons. sortBy() taps the sort button and picks an item from the dialog it shows. As the
 * assertions show, item 0 orders newest first, 1 by phonetic and 2 by stroke count. The final test
 * sorts MainList2Adapter directly to check where a word with no phonetic goes.
 */
package tw.com.renberio.dicchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tw.com.renberio.dicchinese.adapter.MainList2Adapter;

public class ListTabsTest extends AppTestBase {

    private ListView list() {
        return main.findViewById(R.id.id_listview);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void sortBy(int which) {
        tap(main.findViewById(R.id.buttonSort));
        // clickOnItem picks a list item of the sort dialog, not a button.
        shadowOf(dialog()).clickOnItem(which);
        idle();
    }

    @Test
    public void bookmarksAreCheckedDeletedAndSorted_andTheSortHoldsAfterARestart() {
        startApp();
        for (String voc : new String[]{"大", "一", "天", "水", "人"}) {
            viewWord(voc, true);
        }
        tab(R.id.buttonBookmark);
        // Newest first: bookmarked in the order 大, 一, 天, 水, 人, so 人 leads.
        assertEquals(Arrays.asList("人", "水", "天", "一", "大"), words(list()));
        View delete = main.findViewById(R.id.buttonDel);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonSort).getVisibility());
        // Delete stays disabled until at least one row is checked.
        assertFalse(delete.isEnabled());

        // Checks row 1, which is 水.
        tap(list().getAdapter().getView(1, null, list()).findViewById(R.id.id_buttonChk));
        assertTrue(delete.isEnabled());
        tap(delete);
        assertEquals("確定刪除勾選的書籤？", shadowOf(dialog()).getMessage().toString());
        tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // 水 is gone, and the checks are cleared, which disables delete again.
        assertEquals(Arrays.asList("人", "天", "一", "大"), words(list()));
        assertFalse(delete.isEnabled());

        sortBy(2);
        // By stroke count: 一 has 1, 人 2, 大 3 and 天 4.
        assertEquals(Arrays.asList("一", "人", "大", "天"), words(list()));
        sortBy(1);
        // By phonetic: ㄉ, ㄊ, ㄖ, ㄧ.
        assertEquals(Arrays.asList("大", "天", "人", "一"), words(list()));

        // Destroys the main screen and starts a new one, so the phonetic order seen below must
        // have been stored.
        mainController.pause().stop().destroy();
        startApp();
        tab(R.id.buttonBookmark);
        assertEquals(Arrays.asList("大", "天", "人", "一"), words(list()));
        sortBy(0);
        // Item 0 brings back the newest-first order.
        assertEquals(Arrays.asList("人", "天", "一", "大"), words(list()));
    }

    @Test
    public void recordsListViewedWordsNewestFirst_andDeleteAllEmptiesThem() {
        startApp();
        for (String voc : new String[]{"天空", "水", "天空"}) {
            viewWord(voc, false);
        }
        tab(R.id.buttonSearchRecord);
        // 天空 viewed twice is listed once and, as the latest view, comes first.
        assertEquals(Arrays.asList("天空", "水"), words(list()));
        View delete = main.findViewById(R.id.buttonDel);
        // On records, delete works without any checks and removes every record.
        assertTrue(delete.isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.buttonSort).getVisibility());

        tap(delete);
        assertEquals("確定刪除全部搜尋紀錄？", shadowOf(dialog()).getMessage().toString());
        tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Collections.emptyList(), words(list()));
    }

    @Test
    public void otherTabsShowNeitherDeleteNorSort() {
        startApp();
        viewWord("水", true);
        tab(R.id.buttonBookmark);
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonDel).getVisibility());
        for (int id : new int[]{R.id.buttonSearch, R.id.buttonRadical, R.id.buttonPhe, R.id.buttonStroke}) {
            // Returns to the bookmark tab each time, so every switch starts from a tab where
            // delete is visible.
            tab(R.id.buttonBookmark);
            tab(id);
            assertEquals(View.GONE, main.findViewById(R.id.buttonDel).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.buttonSort).getVisibility());
        }
    }

    @Test
    public void byPhoneticAWordWithoutOneSortsFirst() {
        ArrayList<SectionListItem> items = new ArrayList<>();
        for (String[] word : new String[][]{{"馬", "ㄇㄚˇ"}, {"某", null}, {"八", "ㄅㄚ"}}) {
            items.add(new SectionListItem(word[0]));
            // 某 gets a null phonetic.
            items.get(items.size() - 1).phonetic = word[1];
        }
        // sortBy works on the list passed in, in place. The word with a null phonetic comes first,
        // then ㄅ before ㄇ.
        new MainList2Adapter(RuntimeEnvironment.getApplication(), items, null, null).sortBy(1);
        List<String> sorted = new ArrayList<>();
        items.forEach(item -> sorted.add(item.voc));
        assertEquals(Arrays.asList("某", "八", "馬"), sorted);
    }
}
