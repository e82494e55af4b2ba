package tw.com.renberio.dicchinese;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its launcher does and drives it the way a user would: taps and typing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    protected MainActivity startApp() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    protected void tab(int buttonId) {
        tap(main.findViewById(buttonId));
    }

    /** Taps row i of a list as the list shows it. */
    protected static void tapRow(ListView list, int i) {
        tap(list.getAdapter().getView(i, null, list));
    }

    /** The words a list of SectionListItems holds, in its order. */
    protected static List<String> words(ListView list) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(((SectionListItem) list.getAdapter().getItem(i)).voc);
        }
        return words;
    }

    /** From the search tab: types voc and opens the first word found. */
    protected ContentActivity openWord(String voc) {
        tab(R.id.buttonSearch);
        ((SearchView) main.findViewById(R.id.id_search)).setQuery(voc, false);
        idle();
        tapRow(main.findViewById(R.id.id_listview), 0);
        return next(main, ContentActivity.class);
    }

    /** Opens the word, bookmarks it if asked, and goes back. */
    protected void viewWord(String voc, boolean bookmark) {
        ContentActivity content = openWord(voc);
        if (bookmark) {
            tap(content.findViewById(R.id.id_buttonBookmark));
        }
        tap(content.findViewById(R.id.id_buttonBack));
    }

    /** Builds and shows the screen that from started last, checking that it is a cls. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }
}
