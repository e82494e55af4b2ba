/*
 * Checks the word screen: its labelled fields, blank lines where values are missing, and how
 * opening a word and toggling its bookmark show up in the record and bookmark tabs.
 */
package tw.com.renberio.dicchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ContentTest extends AppTestBase {

    private static String text(ContentActivity content, int id) {
        return ((TextView) content.findViewById(id)).getText().toString();
    }

    @Test
    public void aWordShowsItsFields_becomesARecord_andItsBookmarkToggles() {
        startApp();
        // Searches for the word and opens the first result.
        ContentActivity content = openWord("大");
        assertEquals("大", text(content, R.id.id_voc));
        assertEquals("注音：ㄉㄚˋ", text(content, R.id.id_phonetic));
        assertEquals("漢語拼音：dà", text(content, R.id.id_phonetic1));
        assertEquals("部首：大", text(content, R.id.id_radical));
        assertEquals("總筆畫：3劃", text(content, R.id.id_total_stroke));
        assertEquals("相似詞：巨", text(content, R.id.id_similar));
        assertEquals("相反詞：小", text(content, R.id.id_opposite));

        Button bookmark = content.findViewById(R.id.id_buttonBookmark);
        // Not bookmarked yet, so the button offers to add.
        assertEquals("加入書籤", bookmark.getText().toString());
        tap(bookmark);
        assertEquals("移除書籤", bookmark.getText().toString());
        tap(content.findViewById(R.id.id_buttonBack));
        assertTrue(content.isFinishing());

        tab(R.id.buttonSearchRecord);
        // Opening the word alone made it a search record.
        assertEquals(Arrays.asList("大"), words(main.findViewById(R.id.id_listview)));
        tab(R.id.buttonBookmark);
        ListView bookmarks = main.findViewById(R.id.id_listview);
        assertEquals(Arrays.asList("大"), words(bookmarks));

        // Opened from the bookmark tab and un-bookmarked, the word leaves the tab on return.
        tapRow(bookmarks, 0);
        // Pauses and stops the main screen while the word screen is on top, as a device would, so
        // the restart below goes through the return path.
        mainController.pause().stop();
        content = next(main, ContentActivity.class);
        assertEquals("釋義：在體積、面積、數量等方面超過一般或所比較的對象。", text(content, R.id.id_explain));
        tap(content.findViewById(R.id.id_buttonBookmark));
        assertEquals("加入書籤", ((Button) content.findViewById(R.id.id_buttonBookmark)).getText().toString());
        tap(content.findViewById(R.id.id_buttonBack));
        // Replays the return to the main screen, where the bookmark tab picks up the removal.
        mainController.restart().resume();
        idle();
        // The same ListView instance, now empty after the removal.
        assertEquals(Collections.emptyList(), words(bookmarks));
    }

    @Test
    public void aWordWithoutSomeFieldsLeavesThemBlank() {
        startApp();
        ContentActivity content = openWord("天下");
        assertEquals("注音：ㄊㄧㄢ　ㄒㄧㄚˋ", text(content, R.id.id_phonetic));
        // The word has no radical, stroke count or similar word, so those lines stay blank instead
        // of showing a bare label.
        assertEquals("", text(content, R.id.id_radical));
        assertEquals("", text(content, R.id.id_total_stroke));
        assertEquals("", text(content, R.id.id_similar));
    }
}
