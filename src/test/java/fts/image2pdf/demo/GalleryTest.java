/*
 * Drives the gallery tab and the image grid screen over three PNGs that HostDevice writes and
 * lists in the media store. The tests check one cell per folder, a folder showing only its images,
 * the tray of picks shared by both screens, removal and reset of picks, and the scale-to-fit item
 * presetting the convert dialog. Pick state lives in statics, so each test clears it and moves
 * between screens by driving both controllers.
 */
package fts.image2pdf.demo;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fts.image2pdf.demo.activities.ImageSelectActivity;
import fts.image2pdf.demo.activities.TestActivity;
import fts.image2pdf.demo.fragments.GalleryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 2 to 7: the gallery by folder, the image grid, the tray and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private ActivityController<TestActivity> gallery;
    private String beach, forest, screen;

    @Before
    public void putImagesAndStart() throws Exception {
        // Both are static and would otherwise carry picks over from an earlier test.
        TestActivity.selectedThumbnails.clear();
        ImageSelectActivity.selectedImage = null;
        // beach and forest share DCIM/Camera, so the gallery shows two folder cells, Camera
        // holding two images.
        beach = HostDevice.addImage("DCIM/Camera", "beach.png", 0x1E88E5, 64, 48, 3000);
        forest = HostDevice.addImage("DCIM/Camera", "forest.png", 0x43A047, 64, 48, 2000);
        screen = HostDevice.addImage("Pictures/Screenshots", "screen.png", 0xFB8C00, 48, 64, 1000);
        gallery = Robolectric.buildActivity(TestActivity.class).setup();
    }

    @After
    public void leaveApp() {
        gallery.pause().stop().destroy();
    }

    private GridView folders() {
        return gallery.get().findViewById(R.id.gridview_folderview);
    }

    private LinearLayout galleryTray() {
        return gallery.get().findViewById(R.id.thumbnails_folderview);
    }

    /**
     * Keeps the part of each tag after the first "##" and before any further one, which the
     * assertions compare with the paths addImage returned.
     */
    private List<String> trayPaths(LinearLayout tray) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < tray.getChildCount(); i++)
            paths.add(((String) tray.getChildAt(i).getTag()).split("##")[1]);
        return paths;
    }

    @Test
    public void galleryShowsOneCellPerFolderAndRefreshReloads() throws Exception {
        // Waits until both cells exist and the first cover has an animation set, not just until
        // the adapter holds two folders.
        HostDevice.idleUntil(() -> folders().getChildCount() == 2
                && ((ImageView) folders().getChildAt(0).findViewById(R.id.imageView1)).getAnimation() != null);
        assertEquals("(2) Camera", ((TextView) folders().getChildAt(0).findViewById(R.id.folderName)).getText().toString());
        assertEquals("(1) Screenshots", ((TextView) folders().getChildAt(1).findViewById(R.id.folderName)).getText().toString());

        // A third folder appears only if Refresh reads the media store again; the adapter count,
        // unlike child views, needs no layout pass.
        HostDevice.addImage("Download", "map.png", 0x8E24AA, 48, 48, 500);
        HostDevice.tapButton(gallery.get().findViewById(R.id.pager), "Refresh");
        assertEquals("refreshing", ShadowToast.getTextOfLatestToast());
        assertEquals(3, folders().getAdapter().getCount());
    }

    @Test
    public void folderOpensItsImagesOnly() throws Exception {
        // Position 1 is the Screenshots cell, so its grid holds screen alone.
        ActivityController<ImageSelectActivity> images = HostDevice.openFolder(gallery, 1);
        GridView grid = images.get().findViewById(R.id.gridview);
        assertEquals(1, grid.getCount());
        HostDevice.idleUntil(() -> grid.getChildCount() == 1);
        assertEquals(screen + "##0", grid.getChildAt(0).findViewById(R.id.imageView1).getTag());
    }

    @Test
    public void pickedImagesJoinTheTrayOnBothScreensAndATapMarksOne() throws Exception {
        ActivityController<ImageSelectActivity> images = HostDevice.openFolder(gallery, 0);
        View trayBar = images.get().findViewById(R.id.imageview_scrollbar);
        assertEquals(View.GONE, trayBar.getVisibility());
        GridView grid = images.get().findViewById(R.id.gridview);
        HostDevice.idleUntil(() -> grid.getChildCount() == 2);
        // Picks forest first, so the tray below keeps tap order, not grid order.
        grid.getChildAt(1).findViewById(R.id.imageView1).performClick();
        grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
        assertEquals(View.VISIBLE, trayBar.getVisibility());
        assertEquals(Arrays.asList(forest, beach), trayPaths(images.get().findViewById(R.id.thumbnails)));

        // Mirrors a back press: the covering screen pauses, the gallery restarts and resumes, then
        // the grid screen stops and is destroyed.
        images.pause();
        gallery.restart().resume();
        images.stop().destroy();
        assertEquals(Arrays.asList(forest, beach), trayPaths(galleryTray()));
        assertEquals(View.VISIBLE, gallery.get().findViewById(R.id.folderview_scrollbar).getVisibility());

        // Tapping a tray thumbnail records it as selectedImage and tints it with a colour filter.
        galleryTray().getChildAt(1).performClick();
        assertSame(galleryTray().getChildAt(1), ImageSelectActivity.selectedImage);
        assertNotNull(((ImageView) galleryTray().getChildAt(1)).getColorFilter());
    }

    @Test
    public void removeTakesTheMarkedThumbnailElseTheLast() throws Exception {
        // Positions 0, 1, 0 leave the tray as beach, forest, beach.
        HostDevice.pickImages(gallery, 0, 1, 0);
        // Marks forest, the middle thumbnail, so Remove takes it rather than the last one and
        // clears the mark.
        galleryTray().getChildAt(1).performClick();
        HostDevice.tapButton(gallery.get().findViewById(R.id.pager), "Remove");
        assertEquals(Arrays.asList(beach, beach), trayPaths(galleryTray()));
        assertNull(ImageSelectActivity.selectedImage);

        // With nothing marked, Remove drops the last thumbnail.
        HostDevice.tapButton(gallery.get().findViewById(R.id.pager), "Remove");
        assertEquals(Arrays.asList(beach), trayPaths(galleryTray()));
        assertEquals(1, TestActivity.selectedThumbnails.size());

        ActivityController<ImageSelectActivity> images = HostDevice.openFolder(gallery, 0);
        // Removing the last pick from the grid screen empties the shared static list as well.
        HostDevice.tapButton(images.get().findViewById(R.id.thumbnails).getRootView(), "Remove");
        assertEquals(0, ((LinearLayout) images.get().findViewById(R.id.thumbnails)).getChildCount());
        assertTrue(TestActivity.selectedThumbnails.isEmpty());
    }

    @Test
    public void resetEmptiesTheTrayAndScaleToFitPresetsTheDialog() throws Exception {
        HostDevice.pickImages(gallery, 0, 1);
        Toolbar toolbar = gallery.get().findViewById(R.id.tool_bar);
        HostDevice.idleUntil(() -> toolbar.getMenu().size() > 0);

        assertTrue(toolbar.getMenu().findItem(R.id.scale_to_fit_menu_item).isChecked());
        // Scale to fit starts checked; one toggle unchecks it, and the convert dialog's checkbox
        // then opens unchecked too.
        toolbar.getMenu().performIdentifierAction(R.id.scale_to_fit_menu_item, 0);
        assertFalse(toolbar.getMenu().findItem(R.id.scale_to_fit_menu_item).isChecked());
        HostDevice.tapButton(gallery.get().findViewById(R.id.pager), "Convert");
        assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.scale_to_fit_checkbox)).isChecked());
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals(2, galleryTray().getChildCount());
        // Reset must clear both the gallery tray and the static pick list.
        toolbar.getMenu().performIdentifierAction(R.id.action_reset, 0);
        assertEquals(0, galleryTray().getChildCount());
        assertTrue(TestActivity.selectedThumbnails.isEmpty());
    }

    @Test
    public void foldersGroupByTheirLastNameInFirstSeenOrder() {
        // Keys are folder names without their parents: Pictures/Camera and DCIM/Camera both land
        // under Camera, first seen, and their paths stay in input order.
        Map<String, List<String>> folders = GalleryFragment.getInstance().groupByFolder(new ArrayList<>(Arrays.asList(
                "/sdcard/Pictures/Camera/c.jpg", "/sdcard/DCIM/Screenshots/s.jpg", "/sdcard/DCIM/Camera/a.jpg")));
        assertEquals(Arrays.asList("Camera", "Screenshots"), new ArrayList<>(folders.keySet()));
        assertEquals(Arrays.asList("/sdcard/Pictures/Camera/c.jpg", "/sdcard/DCIM/Camera/a.jpg"), folders.get("Camera"));
    }
}
