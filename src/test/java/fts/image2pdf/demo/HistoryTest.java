/*
 * Fills the external Image2PDF folder with three sized, time-stamped files, starts the app on the
 * history tab, and checks the list and its row actions. Open must send a view intent for the file,
 * Share a chooser whose stream the test reads back, and Rename and Delete must change both the
 * folder and the list. Other tests cover a missing PDF viewer, unmounted storage and where the ad
 * row goes.
 */
package fts.image2pdf.demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.gms.ads.NativeExpressAdView;

import fts.image2pdf.demo.activities.TestActivity;
import fts.image2pdf.demo.adapters.ConvertedFilesAdapter;
import fts.image2pdf.demo.models.FileItem;
import fts.image2pdf.demo.ui.widget.SlidingTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: the conversion history lists, opens, shares, renames and deletes PDFs. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private ActivityController<TestActivity> app;
    private File folder;

    @Before
    public void putPdfsAndStart() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "Image2PDF");
        folder.mkdirs();
        // 1572864 is 1.5 times 1048576, shown as "1.50 MB"; 12288 is 12 times 1024, "12.00 KB";
        // and 1024 stays "1024.00 bytes". The modified times order the list new, mid, old.
        putFile("old.pdf", 1572864, 1_000_000_000_000L);
        putFile("new.pdf", 12288, 1_200_000_000_000L);
        putFile("mid.pdf", 1024, 1_100_000_000_000L);
        app = Robolectric.buildActivity(TestActivity.class).setup();
        ((SlidingTabLayout) app.get().findViewById(R.id.tabs)).getChildAt(1).performClick();
    }

    @After
    public void leaveApp() {
        app.pause().stop().destroy();
    }

    private File putFile(String name, long size, long modified) throws Exception {
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Sets the length without writing data, so a file of any size appears at once.
            out.setLength(size);
        }
        // Milliseconds since the epoch; only their order matters to the assertions.
        file.setLastModified(modified);
        return file;
    }

    private ListView history() {
        return app.get().findViewById(R.id.listView_conversionHistory);
    }

    /**
     * Builds a detached row from the adapter on each call, so it works without layout and for rows
     * off screen.
     */
    private View row(int position) {
        return history().getAdapter().getView(position, null, history());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Long-presses the row at position and picks title from the menu that opens. */
    private void longPressAndPick(int position, String title) throws InterruptedException {
        ListView list = history();
        // Long clicks need a real child, so this waits for layout to produce one at position.
        HostDevice.idleUntil(() -> list.getChildCount() > position);
        View row = list.getChildAt(position);
        row.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getCount(); i++)
            titles.add(menu.getListView().getAdapter().getItem(i).toString());
        // Every long press must offer the same four entries in this order.
        assertEquals(Arrays.asList("Open", "Share", "Rename", "Delete"), titles);
        // Clicks by index, so title must be one of the four.
        shadowOf(menu).clickOnItem(titles.indexOf(title));
    }

    private Intent lastStarted() {
        return shadowOf(app.get()).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, File file) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertEquals("application/pdf", intent.getType());
    }

    /** Reads the shared file back as the app that receives the share would. */
    private void assertShares(Intent chooser, File file) throws Exception {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A receiving app would open the stream through the content resolver, so a byte count
        // equal to the file's length shows the share reaches the whole file.
        try (InputStream in = app.get().getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(file.length(), in.readAllBytes().length);
        }
    }

    /** Each file row's name and size, top to bottom. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < history().getCount(); i++)
            if (row(i).findViewById(R.id.fileName) != null)
                rows.add(text(row(i), R.id.fileName) + " " + text(row(i), R.id.fileSize));
        return rows;
    }

    @Test
    public void historyListsNewestFirstAndOpensAndSharesARow() throws Exception {
        // New, mid, old follows the modified times, newest first.
        assertEquals(Arrays.asList("new.pdf 12.00 KB", "mid.pdf 1024.00 bytes", "old.pdf 1.50 MB"), rows());
        View newest = row(0);
        assertTrue(text(newest, R.id.conversionDate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(((ImageView) newest.findViewById(R.id.fileNameInitial)).getDrawable() instanceof TextDrawable);

        history().performItemClick(newest, 0, 0);
        assertOpens(lastStarted(), new File(folder, "new.pdf"));
        // Position 3 is old.pdf, because position 2 holds the ad row.
        row(3).findViewById(R.id.conversionList_row_share).performClick();
        assertShares(lastStarted(), new File(folder, "old.pdf"));
    }

    @Test
    public void longPressMenuOpensSharesRenamesAndDeletes() throws Exception {
        longPressAndPick(0, "Open");
        assertOpens(lastStarted(), new File(folder, "new.pdf"));
        longPressAndPick(0, "Share");
        assertShares(lastStarted(), new File(folder, "new.pdf"));

        // Renaming mid to "trip" gives trip.pdf in the same list position, with the old file gone.
        longPressAndPick(1, "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.renameDialog_edittext)).setText("trip");
        rename.findViewById(R.id.renameDialog_btn_yes).performClick();
        assertFalse(new File(folder, "mid.pdf").exists());
        assertEquals(Arrays.asList("new.pdf 12.00 KB", "trip.pdf 1024.00 bytes", "old.pdf 1.50 MB"), rows());

        longPressAndPick(0, "Delete");
        // Answering no leaves the file in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmationDialog_no).performClick();
        assertTrue(new File(folder, "new.pdf").exists());
        longPressAndPick(0, "Delete");
        // The confirmation dialog names the file it will delete.
        assertEquals("new.pdf", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirmationDialog_fileName));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmationDialog_yes).performClick();
        assertFalse(new File(folder, "new.pdf").exists());
        assertEquals(Arrays.asList("trip.pdf 1024.00 bytes", "old.pdf 1.50 MB"), rows());
    }

    @Test
    public void openingWithoutAPdfViewerToastsOnBothPaths() throws Exception {
        // With activity checks on, Robolectric throws ActivityNotFoundException when nothing
        // handles the view intent; the app must show it as a toast on both ways of opening.
        shadowOf(app.get().getApplication()).checkActivities(true);
        history().performItemClick(row(0), 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("android.content.ActivityNotFoundException"));
        // Clears the first toast so the second assertion cannot pass on it.
        ShadowToast.reset();
        longPressAndPick(0, "Open");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("android.content.ActivityNotFoundException"));
    }

    @Test
    public void historyStartsEmptyWhenExternalStorageIsUnavailable() {
        // The app from setup is torn down first so the new one reads storage in the unmounted
        // state; the teardown then closes this second one.
        app.pause().stop().destroy();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(new File(folder.getParentFile(), "unmounted").toPath());
        app = Robolectric.buildActivity(TestActivity.class).setup();
        // Zero rather than one shows that no ad row is added when there are no files.
        assertEquals(0, history().getCount());
    }

    @Test
    public void theAdRowIsThirdOrLastAndAbsentWithoutFiles() {
        FileItem file = new FileItem();
        List<FileItem> none = new ArrayList<>();
        List<FileItem> two = new ArrayList<>(Arrays.asList(file, file));
        List<FileItem> three = new ArrayList<>(Arrays.asList(file, file, file));
        // Each constructor inserts a null ad entry into the list it is given: none for an empty
        // list, after the last of two, and at index 2 of three.
        new ConvertedFilesAdapter(app.get(), none);
        new ConvertedFilesAdapter(app.get(), two);
        new ConvertedFilesAdapter(app.get(), three);
        assertTrue(none.isEmpty());
        assertEquals(Arrays.asList(file, file, null), two);
        assertEquals(Arrays.asList(file, file, null, file), three);
        // Checks the live list, where three files place the ad view at position 2.
        assertTrue(row(2).findViewById(R.id.adView) instanceof NativeExpressAdView);
    }

    @Test
    public void renameKeepsAGivenExtensionAndRefusesAnEmptyName() throws Exception {
        // An empty name only toasts and keeps the file.
        longPressAndPick(0, "Rename");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.renameDialog_edittext)).setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.renameDialog_btn_yes).performClick();
        assertEquals("file name can not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "new.pdf").exists());

        // A name already ending in .pdf is kept as given, not doubled.
        longPressAndPick(0, "Rename");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.renameDialog_edittext)).setText("Final.pdf");
        ShadowDialog.getLatestDialog().findViewById(R.id.renameDialog_btn_yes).performClick();
        assertTrue(new File(folder, "Final.pdf").exists());

        // Renaming to "mid" collides with mid.pdf, so the toast appears and every row keeps its
        // name.
        longPressAndPick(0, "Rename");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.renameDialog_edittext)).setText("mid");
        ShadowDialog.getLatestDialog().findViewById(R.id.renameDialog_btn_yes).performClick();
        assertEquals("file name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Final.pdf 12.00 KB", "mid.pdf 1024.00 bytes", "old.pdf 1.50 MB"), rows());
    }
}
