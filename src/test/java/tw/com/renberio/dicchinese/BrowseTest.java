/*
 * Checks the radical, phonetic and stroke browse tabs end to end: each tab's grid or list, the
 * word list opened from a tapped entry, and the word screen opened from that list. shown()
 * flattens a sectioned grid into strings, so a whole layout is compared in one assertion. The
 * final test drives GridViewAdapter directly to check that its count and header positions follow a
 * section that grows after the first count.
 */
package tw.com.renberio.dicchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tw.com.renberio.dicchinese.adapter.GridViewAdapter;
import tw.com.renberio.dicchinese.models.GridItemModel;

public class BrowseTest extends AppTestBase {

    /**
     * Note the capital V: id_listView is the sectioned grid the radical and phonetic tabs fill,
     * distinct from the id_listview list the stroke tab uses.
     */
    private ListView grid() {
        return main.findViewById(R.id.id_listView);
    }

    /** Each position of a sectioned grid as shown: a header's title, or a row's cells joined by "|". */
    private List<String> shown(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            // A row is a LinearLayout of cells; any other view is taken as a section header
            // TextView.
            if (view instanceof LinearLayout) {
                StringBuilder row = new StringBuilder();
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    View cell = ((ViewGroup) view).getChildAt(c);
                    row.append(c > 0 ? "|" : "").append(((TextView) cell.findViewWithTag("subHeader")).getText());
                }
                // Trailing separators and spaces from blank cells are stripped. For example, a row
                // read as "水|木|" becomes "水|木".
                shown.add(row.toString().replaceAll("[| ]+$", ""));
            } else {
                shown.add(((TextView) view).getText().toString());
            }
        }
        return shown;
    }

    /** Taps cell col of grid position row. */
    private void tapCell(int row, int col) {
        // getView builds a fresh row view, so tapping its child col runs that cell's own click
        // listener.
        tap(((ViewGroup) grid().getAdapter().getView(row, null, grid())).getChildAt(col));
    }

    private static String title(Main2Activity list) {
        return ((TextView) list.findViewById(R.id.id_titleView)).getText().toString();
    }

    /** Taps row i of a word list: the word opens with explain, and the list's back button closes it. */
    private static void opensWordAndGoesBack(Main2Activity words, int i, String explain) {
        tapRow(words.findViewById(R.id.id_listview2), i);
        ContentActivity content = next(words, ContentActivity.class);
        assertEquals(explain, ((TextView) content.findViewById(R.id.id_explain)).getText().toString());
        tap(words.findViewById(R.id.id_buttonBack));
        // Shows that the back button finished the word list itself.
        assertTrue(words.isFinishing());
    }

    @Test
    public void radicalTabListsRadicalsByStrokes_andATappedRadicalListsItsCharacters() {
        startApp();
        tab(R.id.buttonRadical);
        // Headers and rows alternate. The 3劃 section holds two radicals, so they share one row.
        assertEquals(Arrays.asList("1劃", "一", "2劃", "人", "3劃", "口|大", "4劃", "水|木"), shown(grid()));
        LinearLayout index = main.findViewById(R.id.id_sectionIndex);
        // One index button per section, giving four stroke counts.
        assertEquals(4, index.getChildCount());
        assertEquals("3劃", ((TextView) index.getChildAt(2).findViewById(R.id.id_button)).getText().toString());

        // Position 5 is the row "口|大", and column 1 is 大, so the 大 radical opens.
        tapCell(5, 1);
        Radial2Activity radical = next(main, Radial2Activity.class);
        assertEquals("大部", title(radical));
        ListView list = radical.findViewById(R.id.id_listview2);
        assertEquals(Arrays.asList("大", "天", "太", "夫", "央", "失", "奇"), words(list));
        // Position 1 of the list is 天, with its count shown after the "=".
        TextView strokes = list.getAdapter().getView(1, null, list).findViewById(R.id.id_total_stroke);
        assertEquals("總筆畫=4劃", strokes.getText().toString());

        // Position 6 is 奇.
        opensWordAndGoesBack(radical, 6, "釋義：特殊的、罕見的。");
    }

    @Test
    public void phoneticTabListsSyllablesByInitial_itsIndexScrolls_andASyllableListsItsCharacters() {
        startApp();
        tab(R.id.buttonPhe);
        List<String> shown = shown(grid());
        assertEquals(Arrays.asList("ㄅ", "ㄅㄣ|ㄅㄨ", "ㄇ", "ㄇㄧㄥ|ㄇㄨ"), shown.subList(0, 4));
        // Positions 18 and 19 are the ㄏ header and its first row, which are what the index button
        // below should scroll to.
        assertEquals(Arrays.asList("ㄏ", "ㄏㄜ|ㄏㄞ"), shown.subList(18, 20));
        LinearLayout index = main.findViewById(R.id.id_sectionIndex);
        assertEquals(37, index.getChildCount());

        // The index button of ㄏ, the eleventh initial, brings its section to the top.
        tap(index.getChildAt(10));
        // Lets the scroll posted by the index button run before the first visible position is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(18, grid().getFirstVisiblePosition());

        // Position 19, column 0 is ㄏㄜ.
        tapCell(19, 0);
        Phonetic2Activity phonetic = next(main, Phonetic2Activity.class);
        assertEquals("注音ㄏㄜ", title(phonetic));
        ListView list = phonetic.findViewById(R.id.id_listview2);
        assertEquals(Arrays.asList("和", "河"), words(list));

        opensWordAndGoesBack(phonetic, 1, "釋義：水道的通稱。");
    }

    @Test
    public void strokeTabListsCounts_andACountListsItsCharacters() {
        startApp();
        tab(R.id.buttonStroke);
        ListView strokes = main.findViewById(R.id.id_listview);
        // A plain list, not a grid; the list holds no 11劃 entry, so it goes from 10劃 to 12劃.
        assertEquals(Arrays.asList("1劃", "2劃", "3劃", "4劃", "5劃", "6劃", "7劃", "8劃", "9劃", "10劃", "12劃"), words(strokes));

        // Row 4 is 5劃.
        tapRow(strokes, 4);
        Stroke2Activity stroke = next(main, Stroke2Activity.class);
        assertEquals("5劃", title(stroke));
        ListView list = stroke.findViewById(R.id.id_listview2);
        assertEquals(Arrays.asList("他", "古", "可", "央", "失", "永", "本"), words(list));

        // Position 5 is 永.
        opensWordAndGoesBack(stroke, 5, "釋義：長久、久遠。");
    }

    @Test
    public void aGridCountedAgainAfterItsSectionGrowsHasNoStaleHeader() {
        // A mutable list, so the section can grow after the adapter has counted it once.
        List<Object> first = new ArrayList<>(Collections.singletonList(new GridItemModel("一", null)));
        List<Map<String, List<Object>>> items = Arrays.asList(Collections.singletonMap("0", first),
                Collections.singletonMap("1", Collections.singletonList(new GridItemModel("人", null))));
        // With 2 columns, each section gives one header and one row, so 4 positions.
        GridViewAdapter adapter = new GridViewAdapter(startApp(), R.layout.grid_item, items, 2, null);
        assertEquals(4, adapter.getCount());
        first.add(new GridItemModel("丁", null));
        first.add(new GridItemModel("七", null));
        // Three items in 2 columns make 2 rows. The positions are then 0 header, 1 and 2 rows, 3
        // header and 4 row, so 2 is a row and 3 a header.
        assertEquals(5, adapter.getCount());
        assertFalse(adapter.isHeaderPosition(2));
        assertTrue(adapter.isHeaderPosition(3));
    }
}
