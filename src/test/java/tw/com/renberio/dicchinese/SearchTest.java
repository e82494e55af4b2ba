/*
 * Drives the main screen's search box and checks the words in the result list. The first test
 * types a prefix and checks that the list replaces the announcement layout. It then opens the
 * second row in ContentActivity and clears the query, which brings the announcement back. The
 * second test checks that a wildcard query changes results only on submit, then walks a table of
 * patterns and their expected matches.
 */
package tw.com.renberio.dicchinese;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

public class SearchTest extends AppTestBase {

    private SearchView searchView() {
        return main.findViewById(R.id.id_search);
    }

    private ListView list() {
        return main.findViewById(R.id.id_listview);
    }

    @Test
    public void typingListsEntriesBeginningWithIt_andTappingOneOpensTheWord() {
        startApp();
        View announcement = main.findViewById(R.id.id_layout3);
        assertEquals(View.VISIBLE, announcement.getVisibility());

        // Passing false sets the text without submitting, so results must appear while typing.
        searchView().setQuery("天", false);
        idle();
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, announcement.getVisibility());
        assertEquals(Arrays.asList("天", "天空", "天氣", "天下", "天才", "天文學", "天上人間"), words(list()));
        // A null convertView makes the adapter build a fresh row, whose text is the word, spaced,
        // then its zhuyin reading.
        TextView row = (TextView) list().getAdapter().getView(0, null, list());
        assertEquals(" 天  ㄊㄧㄢ", row.getText().toString());

        // Index 1 is 天空 in the list just asserted, so the content screen must show that word.
        tapRow(list(), 1);
        ContentActivity content = next(main, ContentActivity.class);
        assertEquals("天空", ((TextView) content.findViewById(R.id.id_voc)).getText().toString());
        assertEquals("釋義：日月星辰羅列的廣大空間。", ((TextView) content.findViewById(R.id.id_explain)).getText().toString());

        searchView().setQuery("", false);
        idle();
        assertEquals(View.VISIBLE, announcement.getVisibility());
        assertEquals(View.INVISIBLE, list().getVisibility());
    }

    @Test
    public void wildcardsAreSearchedOnSubmitByTheirRule() {
        startApp();
        searchView().setQuery("天", false);
        idle();
        // While typing a wildcard the earlier results stay.
        searchView().setQuery("天?", false);
        idle();
        // Still 7, the count for 天, since 天? was only typed, not submitted.
        assertEquals(7, list().getAdapter().getCount());

        // Each row is a submitted pattern followed by its expected words in list order; 天*
        // including 天 shows that * may match nothing.
        String[][] cases = {
                {"天?", "天空", "天氣", "天下", "天才"},
                {"天？？", "天文學"},
                {"天*", "天", "天空", "天氣", "天下", "天才", "天文學", "天上人間"},
                {"*天", "天", "一天"},
                {"天??*間", "天上人間"},
                {"天*?學", "天文學"},
        };
        for (String[] c : cases) {
            searchView().setQuery(c[0], true);
            idle();
            // Passing c[0] as the message names the failing pattern.
            assertEquals(c[0], Arrays.asList(c).subList(1, c.length), words(list()));
        }
        // Only question marks, or a lone wildcard, search nothing: the list stays.
        searchView().setQuery("??", true);
        searchView().setQuery("*", true);
        idle();
        // 天文學 is left from the last table case, 天*?學.
        assertEquals(Arrays.asList("天文學"), words(list()));
    }
}
