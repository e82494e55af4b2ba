package tw.com.renberio.dicchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import tw.com.ralvotra.utility.FileUtility;

public class RecommendTest extends AppTestBase {

    /** Idles the main looper until the background downloads have brought what is asked for. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 tries of 50 ms, about ten seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }

    private RecommendActivity openRecommend() {
        startApp();
        tap(main.findViewById(R.id.buttonMenu));
        // Row 4 of the drawer is the recommend screen.
        tapRow(main.findViewById(R.id.id_drawer_list), 4);
        return next(main, RecommendActivity.class);
    }

    private static View cell(GridView grid, int i) {
        return grid.getAdapter().getView(i, null, grid);
    }

    private static AlertDialog tapIcon(GridView grid, int i) {
        tap(cell(grid, i).findViewById(R.id.btn_app_icon));
        // The icon's click shows an intro dialog, which is read as the most recent one.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theListLessThisAppShowsWithIcons_andAnIconOpensItsIntroAndStorePage() throws Exception {
        // The stand-in list server, started as the README says.
        Process server = new ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "127.0.0.1",
                "--directory", "stubs/recommend").redirectErrorStream(true).start();
        try {
            // Waits until the server accepts connections, so the screen's list request does not
            // fail early.
            waitFor(() -> {
                try (Socket socket = new Socket("127.0.0.1", 8765)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            RecommendActivity recommend = openRecommend();
            GridView grid = recommend.findViewById(R.id.gridview);
            // The list arrives asynchronously, so the count is 0 until it is loaded.
            waitFor(() -> grid.getAdapter().getCount() > 0);
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals("成語卡片", ((TextView) cell(grid, 0).findViewById(R.id.tv_app_title)).getText().toString());
            assertEquals("部首練習", ((TextView) cell(grid, 2).findViewById(R.id.tv_app_title)).getText().toString());

            // Icons are cached in the app's external files folder, or the internal one when there
            // is none.
            File icon = new File(FileUtility.getExternalStoragePath(recommend), "icon_idiom.png");
            waitFor(icon::exists);
            // The file appears before the cell shows it, so a second wait is needed for the
            // decoded bitmap.
            waitFor(() -> ((ImageButton) cell(grid, 0).findViewById(R.id.btn_app_icon)).getDrawable() instanceof BitmapDrawable);
            ImageButton iconButton = cell(grid, 0).findViewById(R.id.btn_app_icon);
            // The first pixel must match the served PNG's color, proving the cell shows the
            // downloaded file.
            assertEquals(Color.rgb(0xE5, 0x39, 0x35), ((BitmapDrawable) iconButton.getDrawable()).getBitmap().getPixel(0, 0));

            // Downloaded again onto the cached file, the icon replaces it.
            boolean[] downloaded = {false};
            // Arguments are the URL and the target path; the callback sets the flag when the
            // download ends.
            new DownloadIconAsyncTask(recommend, () -> downloaded[0] = true)
                    .execute("http://127.0.0.1:8765/icon_idiom.png", icon.getPath());
            waitFor(() -> downloaded[0]);
            // Equal lengths show the cached file was replaced by the served one, not appended to.
            assertEquals(new File("stubs/recommend/icon_idiom.png").length(), icon.length());

            AlertDialog intro = tapIcon(grid, 0);
            assertEquals("http://127.0.0.1:8765/intro_idiom.html",
                    shadowOf((WebView) intro.findViewById(R.id.content_webview)).getLastLoadedUrl());
            // The first app has a purchase button, and its second button reads 試用.
            assertEquals(View.VISIBLE, intro.findViewById(R.id.bt_go_purchase).getVisibility());
            assertEquals("試用", ((Button) intro.findViewById(R.id.bt_go_trial)).getText().toString());
            tap(intro.findViewById(R.id.bt_go_purchase));
            // Purchase dismisses the dialog and opens that app's store page.
            assertFalse(intro.isShowing());
            assertEquals("market://details?id=com.example.idiomcards",
                    shadowOf(recommend).getNextStartedActivity().getData().toString());

            intro = tapIcon(grid, 2);
            // The third app has no purchase button, and its only button reads 下載 and opens the
            // store page.
            assertEquals(View.GONE, intro.findViewById(R.id.bt_go_purchase).getVisibility());
            assertEquals("下載", ((Button) intro.findViewById(R.id.bt_go_trial)).getText().toString());
            tap(intro.findViewById(R.id.bt_go_trial));
            assertEquals("market://details?id=com.example.radicalquiz",
                    shadowOf(recommend).getNextStartedActivity().getData().toString());
        } finally {
            // Waits for the server to exit so the port is free for the next test that binds it.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void withoutTheServerTheFailureMessageShows() throws Exception {
        // No server listens on 8765 here, so the list request fails.
        RecommendActivity recommend = openRecommend();
        waitFor(() -> "無法取得程式列表".equals(ShadowToast.getTextOfLatestToast()));
        // The grid stays empty after the failure.
        assertEquals(0, ((GridView) recommend.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void aScreenClosedDuringTheDownloadTakesNoResult() throws Exception {
        // A list server that takes the request and fails it only after the screen has closed.
        try (ServerSocket server = new ServerSocket(8765, 1, InetAddress.getByName("127.0.0.1"))) {
            // accept gives up after ten seconds instead of hanging the test.
            server.setSoTimeout(10000);
            // setup starts the screen, whose list request connects to this socket.
            ActivityController<RecommendActivity> recommend = Robolectric.buildActivity(RecommendActivity.class).setup();
            Socket request = server.accept();
            // The screen is destroyed before the request is closed, so the failure arrives only
            // after it is gone.
            recommend.pause().stop().destroy();
            request.close();
        }
        // About one second of draining lets any posted result arrive.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        // No toast appeared, so the destroyed screen ignored the failure.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
