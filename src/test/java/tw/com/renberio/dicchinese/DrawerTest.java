/*
 * Checks the side drawer opened by the menu button and each of its five rows: product info, share,
 * rate, help and recommend. menu() opens the drawer, taps a row, then advances the main looper by
 * a second so the drawer's close and any posted work finish before the checks. Each test after the
 * first follows one row to what it starts, whether a screen, a chooser Intent, a dialog or a store
 * link, and reads the result through Robolectric shadows.
 */
package tw.com.renberio.dicchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawerTest extends AppTestBase {

    /**
     * Moves the looper clock one second ahead, long enough for the drawer to finish showing or
     * hiding.
     */
    private static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the drawer and taps its row i. */
    private void menu(int i) {
        tap(main.findViewById(R.id.buttonMenu));
        ListView drawerList = main.findViewById(R.id.id_drawer_list);
        // tapRow builds the row view and clicks it, running the drawer list's item listener.
        tapRow(drawerList, i);
        animate();
    }

    @Test
    public void theMenuButtonOpensTheDrawerWithFiveTitles_andItsBackgroundClosesIt() {
        startApp();
        View drawer = main.findViewById(R.id.id_drawer);
        // The drawer starts hidden.
        assertEquals(View.GONE, drawer.getVisibility());
        tap(main.findViewById(R.id.buttonMenu));
        animate();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        ListView drawerList = main.findViewById(R.id.id_drawer_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawerList.getAdapter().getCount(); i++) {
            View row = drawerList.getAdapter().getView(i, null, drawerList);
            // Each row's title is in its id_button view.
            titles.add(((TextView) row.findViewById(R.id.id_button)).getText().toString());
        }
        assertEquals(Arrays.asList("產品資訊", "分享", "評分", "說明", "推薦程式"), titles);

        // Tapping the drawer view itself, its background, closes it.
        tap(drawer);
        animate();
        assertEquals(View.GONE, drawer.getVisibility());
    }

    @Test
    public void productInfoShowsTheVersionAndPage_andMailsWithTheVersion() {
        startApp();
        menu(0);
        // Choosing a row also closes the drawer.
        assertEquals(View.GONE, main.findViewById(R.id.id_drawer).getVisibility());
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("中文字典 1.0 (build 1)", ((TextView) about.findViewById(R.id.textversion)).getText().toString());
        // The about page is loaded from the app's assets.
        assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.id_webview)).getLastLoadedUrl());

        tap(about.findViewById(R.id.bt_send));
        // The feedback mail is wrapped in a chooser, so the mail Intent is read from EXTRA_INTENT.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("「中文字典」意見回饋", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body opens with the version line; the rest is not checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("版本：1.0\n"));
        tap(about.findViewById(R.id.bt_back));
        assertTrue(about.isFinishing());
    }

    @Test
    public void shareStartsAChooserWithTheMessage() {
        startApp();
        menu(1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("推薦你使用「中文字典」，查字查詞都方便。", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateShowsTheDialogWhoseButtonOpensTheStorePage() {
        startApp();
        menu(2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's rate button opens the store page for the app's package and dismisses the
        // dialog.
        tap(dialog.findViewById(R.id.id_rateapp));
        assertEquals("market://details?id=tw.com.renberio.dicchinese",
                shadowOf(main).getNextStartedActivity().getData().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpPagesThroughSixPages_andItsBackButtonReturns() {
        startApp();
        menu(3);
        HelpActivity help = next(main, HelpActivity.class);
        ViewPager pager = help.findViewById(R.id.id_viewpage);
        // One fragment per help page.
        assertEquals(6, pager.getAdapter().getCount());
        String[] pages = help.getResources().getStringArray(R.array.help_pages);
        for (int page = 0; page < 6; page++) {
            // No smooth scroll, so the pager switches at once and the shown page can be read after
            // one idle.
            pager.setCurrentItem(page, false);
            idle();
            // The pager marks the page it shows as the one whose menu is visible.
            TextView shown = (TextView) help.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.isMenuVisible()).findFirst().get().getView();
            // Pager position page shows help_pages[page], since each fragment is created with a
            // page number one higher.
            assertEquals(pages[page], shown.getText().toString());
        }
        tap(help.findViewById(R.id.bt_back));
        assertTrue(help.isFinishing());
    }

    @Test
    public void theFifthTitleOpensTheRecommendScreen() {
        startApp();
        menu(4);
        // Only the started component is checked; the screen itself is not built.
        assertEquals(RecommendActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
