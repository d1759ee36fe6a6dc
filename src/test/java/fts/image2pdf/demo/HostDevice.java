/*
 * Lets tests act as the device and the user. addImage inserts a row into Robolectric's media
 * provider, reads back the path the provider assigned, and writes a one-colour PNG there with the
 * host JVM's ImageIO, so the app finds the image through its own queries. openFolder and
 * pickImages move between the gallery and the image grid in lifecycle order, and idleUntil turns
 * the main looper while a condition is awaited.
 */
package fts.image2pdf.demo;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import fts.image2pdf.demo.activities.ImageSelectActivity;
import fts.image2pdf.demo.activities.TestActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: puts image files on the device's storage and lists them in the media
 * store, as a phone's camera would, so that the app reads them through its own queries; and the
 * user's steps that several tests share.
 */
public final class HostDevice {

    private HostDevice() {
    }

    /** Writes a width x height PNG of one colour under folder (such as "DCIM/Camera") and returns its path. */
    public static String addImage(String folder, String name, int rgb, int width, int height, long dateTaken)
            throws IOException {
        // Creates the external storage root before any file is written beneath it.
        Environment.getExternalStorageDirectory().mkdirs();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentProvider media = resolver.acquireContentProviderClient("media").getLocalContentProvider();
        // Wraps only on the first call; later calls find the wrapper already registered under
        // "media" and reuse it.
        if (!(media instanceof DeviceMediaStore)) {
            media = new DeviceMediaStore(media);
            ShadowContentResolver.registerProviderInternal("media", media);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        // Reads back the DATA column, which holds the absolute path the store chose for this row.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, rgb);
        ImageIO.write(image, "png", file);
        return path;
    }

    /**
     * Robolectric's media store answers every volume with the same rows; a phone's internal volume
     * holds none of the images that the camera took, so this one answers it with no rows.
     */
    private static class DeviceMediaStore extends ContentProvider {
        private final ContentProvider store;

        DeviceMediaStore(ContentProvider store) {
            this.store = store;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The volume name is the first path segment; the empty cursor still carries the
            // requested columns.
            if (uri.getPathSegments().get(0).equals("internal"))
                return new MatrixCursor(projection);
            return store.query(uri, projection, selection, args, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return store.insert(uri, values);
        }

        /**
         * Returns true without touching store, which was already obtained from the resolver before
         * being wrapped.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return store.getType(uri);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return store.delete(uri, selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return store.update(uri, values, selection, args);
        }
    }

    /** Taps the cover of the folder at position and starts the image grid screen that it asks for. */
    public static ActivityController<ImageSelectActivity> openFolder(ActivityController<TestActivity> gallery,
            int position) throws InterruptedException {
        GridView folders = gallery.get().findViewById(R.id.gridview_folderview);
        // Waits until the cell at position is laid out, since clicks need a real view.
        idleUntil(() -> folders.getChildCount() > position);
        folders.getChildAt(position).findViewById(R.id.imageView1).performClick();
        // The click only records an intent; the controller starts the activity from it.
        Intent started = shadowOf(gallery.get()).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), started.getComponent().getClassName());
        // The gallery is stopped as the new screen covers it; callers bring it back with restart
        // and resume.
        gallery.pause().stop();
        return Robolectric.buildActivity(ImageSelectActivity.class, started).setup();
    }

    /** Taps the images at the given grid positions of the first folder, then goes back to the gallery. */
    public static void pickImages(ActivityController<TestActivity> gallery, int... positions)
            throws InterruptedException {
        ActivityController<ImageSelectActivity> images = openFolder(gallery, 0);
        GridView grid = images.get().findViewById(R.id.gridview);
        // Waits for every cell, so getChildAt finds each position the caller names.
        idleUntil(() -> grid.getChildCount() == grid.getCount());
        for (int position : positions)
            grid.getChildAt(position).findViewById(R.id.imageView1).performClick();
        // Same order as a back press: pause the grid screen, restart and resume the gallery, then
        // stop and destroy the grid screen.
        images.pause();
        gallery.restart().resume();
        images.stop().destroy();
    }

    /** Taps the button that shows text, as the user does. */
    public static void tapButton(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains text, ignoring case; the first match is clicked, and
        // finding none throws.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Runs the main looper until done holds, as the device would while the user waits. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of idling plus a 25 ms sleep, about five seconds; the sleep lets work
        // on other threads finish and post back.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs whatever was posted after the final check; a condition that never
        // holds does not fail here, so the caller's assertions must.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
