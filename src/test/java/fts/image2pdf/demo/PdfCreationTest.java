/*
 * Drives the app's convert flow end to end under Robolectric, then opens the written PDFs with the
 * iText reader to check page order, drawn sizes and encryption. Every test starts from two camera
 * images and a freshly launched TestActivity. Most tests pick images through HostDevice, tap
 * Convert and answer the file-name dialog with fillInAndConfirm. Writing finishes only after the
 * tap returns, so awaitCompletion must come before any file is read. Two tests call the app's own
 * PdfWriter.createPdf directly, and the last calls onSuccess directly to exercise the completion
 * dialog with no conversion.
 */
package fts.image2pdf.demo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import fts.image2pdf.demo.activities.ImageSelectActivity;
import fts.image2pdf.demo.activities.TestActivity;
import fts.image2pdf.demo.dialogs.CompletionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 9: a PDF from the tray, through the file-name dialog, and the completion dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfCreationTest {

    private ActivityController<TestActivity> gallery;
    /**
     * Path of wide.png as returned by HostDevice.addImage; later tests delete it or pass it
     * straight to createPdf.
     */
    private String wide;

    @Before
    public void putImagesAndStart() throws Exception {
        // Both selections are static, so picks left by an earlier test could otherwise leak into
        // this one.
        TestActivity.selectedThumbnails.clear();
        ImageSelectActivity.selectedImage = null;
        // The 48x64 tall image and 64x48 wide image give the scaled page sizes checked later.
        HostDevice.addImage("DCIM/Camera", "tall.png", 0x1E88E5, 48, 64, 3000);
        wide = HostDevice.addImage("DCIM/Camera", "wide.png", 0x43A047, 64, 48, 2000);
        // setup() takes the activity through create, start and resume, so its views exist before
        // any tap.
        gallery = Robolectric.buildActivity(TestActivity.class).setup();
    }

    @After
    public void leaveApp() {
        gallery.pause().stop().destroy();
    }

    private static File pdf(String name) {
        // Where the app is expected to write: an Image2PDF folder at the root of external storage.
        return new File(Environment.getExternalStorageDirectory(), "Image2PDF/" + name);
    }

    /** Fills in the open file-name dialog and taps OK; a null password leaves protection off. */
    private static void fillInAndConfirm(String name, String password) {
        // Takes the newest dialog, so the file-name dialog must be the last one opened; one test
        // calls this twice on the same dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name_edittext)).setText(name);
        // An empty password still ticks the protection box, which is how the blank-password check
        // is reached.
        if (password != null) {
            ((CheckBox) dialog.findViewById(R.id.protection_checkbox)).setChecked(true);
            ((EditText) dialog.findViewById(R.id.password_editbox)).setText(password);
        }
        dialog.findViewById(R.id.btn_yes).performClick();
    }

    private static CompletionDialog awaitCompletion() throws InterruptedException {
        // Waits until a CompletionDialog is the newest dialog, since writing ends after OK is
        // tapped.
        HostDevice.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CompletionDialog);
        return (CompletionDialog) ShadowDialog.getLatestDialog();
    }

    /** The width and height that each page draws its image at, page by page. */
    private static List<String> imageSizes(PdfReader reader) throws Exception {
        List<String> sizes = new ArrayList<>();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            // Matches the first "w 0 0 h x y cm" matrix in the page's content stream, which places
            // the image: a content such as "523 0 0 392.25 10 20 cm" gives "523x392.25".
            Matcher cm = Pattern.compile("([\\d.]+) 0 0 ([\\d.]+) [\\d.]+ [\\d.]+ cm")
                    .matcher(new String(reader.getPageContent(page)));
            // Fails the test when a page draws no image with an unrotated matrix.
            assertTrue(cm.find());
            sizes.add(cm.group(1) + "x" + cm.group(2));
        }
        return sizes;
    }

    @Test
    public void convertWritesAPageEachInTrayOrderScaledToTheWidth() throws Exception {
        // Index 1 is picked before index 0, and the expected sizes put wide.png first, so pages
        // follow the order of picking.
        HostDevice.pickImages(gallery, 1, 0);
        HostDevice.tapButton(gallery.get().findViewById(R.id.pager), "Convert");
        fillInAndConfirm("album", null);
        // This toast appears as soon as OK is tapped, before writing ends.
        assertEquals("Creating PDF, please wait!", ShadowToast.getTextOfLatestToast());
        CompletionDialog done = awaitCompletion();

        PdfReader reader = new PdfReader(pdf("album.pdf").getPath());
        assertFalse(reader.isEncrypted());
        // With scaling on, each image is stretched to a width of 523: 64x48 becomes 523 by
        // 523*48/64 = 392.25, and 48x64 becomes 523 by 523*64/48 ≈ 697.33.
        assertEquals(Arrays.asList("523x392.25", "523x697.33"), imageSizes(reader));
        // "album" was typed without an extension, and the saved name gains ".pdf".
        assertEquals("album.pdf", ((TextView) done.findViewById(R.id.comletionDialog_fileName)).getText().toString());
        assertTrue(((TextView) done.findViewById(R.id.comletionDialog_fileSize)).getText().toString().endsWith(" KB"));
        ListView history = gallery.get().findViewById(R.id.listView_conversionHistory);
        assertEquals("album.pdf", ((TextView) history.getAdapter().getView(0, null, history)
                .findViewById(R.id.fileName)).getText().toString());
        // A finished conversion empties both the on-screen tray and the static selection.
        assertEquals(0, ((LinearLayout) gallery.get().findViewById(R.id.thumbnails_folderview)).getChildCount());
        assertTrue(TestActivity.selectedThumbnails.isEmpty());
    }

    @Test
    public void unscaledPdfIsEncryptedWithThePassword() throws Exception {
        HostDevice.pickImages(gallery, 1, 0);
        HostDevice.tapButton(gallery.get().findViewById(R.id.pager), "Convert");
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.scale_to_fit_checkbox)).setChecked(false);
        // A name already ending in .pdf is kept, giving secret.pdf rather than secret.pdf.pdf.
        fillInAndConfirm("secret.pdf", "s3cret");
        awaitCompletion();

        String path = pdf("secret.pdf").getPath();
        // Without the password the file cannot be opened at all.
        assertThrows(BadPasswordException.class, () -> new PdfReader(path));
        PdfReader reader = new PdfReader(path, "s3cret".getBytes());
        assertTrue(reader.isEncrypted());
        assertTrue(reader.is128Key());
        // Masks the permission bits so only printing is checked.
        assertEquals(PdfWriter.ALLOW_PRINTING, reader.getPermissions() & PdfWriter.ALLOW_PRINTING);
        // Unscaled, each image is drawn at its pixel size in points, in the same pick order.
        assertEquals(Arrays.asList("64x48", "48x64"), imageSizes(reader));
    }

    @Test
    public void convertFromTheImageGridScreen() throws Exception {
        ActivityController<ImageSelectActivity> images = HostDevice.openFolder(gallery, 0);
        GridView grid = images.get().findViewById(R.id.gridview);
        // Grid cells fill in after the screen opens, so this waits for both before tapping one.
        HostDevice.idleUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
        images.get().findViewById(R.id.button2).performClick();
        fillInAndConfirm("grid", null);
        awaitCompletion();

        assertEquals(1, new PdfReader(pdf("grid.pdf").getPath()).getNumberOfPages());
        // This screen's own thumbnail tray is emptied too.
        assertEquals(0, ((LinearLayout) images.get().findViewById(R.id.thumbnails)).getChildCount());
        assertTrue(TestActivity.selectedThumbnails.isEmpty());
    }

    @Test
    public void aTakenNameGetsAMillisPrefix() throws Exception {
        // The app's PdfWriter, named in full because com.lowagie's PdfWriter is imported; image
        // paths go in as one ";"-ended string.
        String first = fts.image2pdf.demo.pdf.PdfWriter.createPdf(wide + ";", "twice.pdf", "false", "", true);
        String second = fts.image2pdf.demo.pdf.PdfWriter.createPdf(wide + ";", "twice.pdf", "false", "", true);
        assertEquals(pdf("twice.pdf").getPath(), first);
        // The second call leaves the first file alone and writes a new one named with 13 digits,
        // the length of current epoch milliseconds, and an underscore.
        assertTrue(new File(second).getName().matches("\\d{13}_twice\\.pdf"));
        assertTrue(new File(second).exists());
    }

    @Test
    public void mistakesAreToldAndNothingIsWritten() throws Exception {
        HostDevice.tapButton(gallery.get().findViewById(R.id.pager), "Convert");
        // With nothing picked, Convert only toasts and opens no dialog.
        assertEquals("select at least one image", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        HostDevice.pickImages(gallery, 0);
        HostDevice.tapButton(gallery.get().findViewById(R.id.pager), "Convert");
        fillInAndConfirm("", null);
        assertEquals("file name can not be blank", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Same dialog, now with a name but a blank password.
        fillInAndConfirm("locked", "");
        assertEquals("Password can not be blank", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pdf("locked.pdf").exists());
    }

    @Test
    public void aFailureWhileWritingIsToastedThroughOnError() throws Exception {
        HostDevice.pickImages(gallery, 1);
        // Deleting the image after it is in the tray makes the write fail when it reads that path.
        new File(wide).delete();
        HostDevice.tapButton(gallery.get().findViewById(R.id.pager), "Convert");
        fillInAndConfirm("broken", null);
        // The error toast names the missing file's path, and no CompletionDialog follows.
        HostDevice.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains(wide));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(wide));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CompletionDialog);
    }

    @Test
    public void completionDialogOpensSharesAndCancels() throws Exception {
        String path = fts.image2pdf.demo.pdf.PdfWriter.createPdf(wide, "done.pdf", "false", "", true);
        TestActivity activity = gallery.get();
        Uri uri = Uri.fromFile(new File(path));

        // Shows the completion dialog for an existing file without running a conversion.
        activity.onSuccess(path);
        awaitCompletion().findViewById(R.id.comletionDialog_openFile).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only what the
        // last tap started.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(uri, open.getData());
        assertEquals("application/pdf", open.getType());

        activity.onSuccess(path);
        CompletionDialog share = (CompletionDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.comletionDialog_shareFile).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(share.isShowing());

        // Clears leftover intents so the null check below can only reflect the cancel tap.
        shadowOf(activity).clearNextStartedActivities();
        activity.onSuccess(path);
        CompletionDialog cancel = (CompletionDialog) ShadowDialog.getLatestDialog();
        cancel.findViewById(R.id.comletionDialog_cancel).performClick();
        assertFalse(cancel.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
