/*
 * Shows a grid of image paths copied from FolderAdapter.selectedImages, with a horizontal strip of
 * chosen thumbnails above it. The thumbnails live in the static TestActivity.selectedThumbnails
 * list, which is shared with the other screens. The grid adapter receives the strip, its scroll
 * bar and the choose button. This activity removes thumbnails from the strip, either the tapped
 * one held in selectedImage or the last one. The choose button opens FileNameDialog over the
 * strip's children, and the result comes back through the ResultListener callbacks.
 */
package fts.image2pdf.demo.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fts.image2pdf.demo.R;
import fts.image2pdf.demo.adapters.FolderAdapter;
import fts.image2pdf.demo.adapters.ImageSelectAdapter;
import fts.image2pdf.demo.dialogs.CompletionDialog;
import fts.image2pdf.demo.dialogs.FileNameDialog;
import fts.image2pdf.demo.fragments.HistoryFragment;
import fts.image2pdf.demo.listeners.ResultListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageSelectActivity extends ImageLoaderActivity implements ResultListener {

    private ArrayList<String> imagePaths;
    private GridView gridView;
    private LinearLayout thumbnails;
    public Button chooseButton;
    private HorizontalScrollView scrollBar;
    public static ImageView selectedImage;
    private DisplayImageOptions displayOptions;
    private ImageSelectAdapter adapter;
    private AdView adView;

    /**
     * Groups paths by the name of their immediate parent folder, keeping first-seen folder order
     * through LinkedHashMap. Example: "/sdcard/DCIM/Camera/a.jpg" gives folder path
     * "/sdcard/DCIM/Camera", the substring from its last "/" is "/Camera", and stripping the slash
     * leaves "Camera". Folders with the same last name in different places share one key. A path
     * with no "/" makes lastIndexOf return -1, so substring throws.
     */
    public Map<String, List<String>> groupByFolder(ArrayList<String> filePaths) {
        Map<String, List<String>> imagesByFolder = new LinkedHashMap<>();
        for (String filePath : filePaths) {
            String folderPath = filePath.substring(0, filePath.lastIndexOf("/"));
            String folderName = folderPath.substring(folderPath.lastIndexOf("/")).replace("/", "");
            List<String> paths = imagesByFolder.get(folderName);
            if (paths == null)
                paths = new ArrayList<>();
            paths.add(filePath);
            // The put only matters for a new list; for an existing key it stores the same list
            // again.
            imagesByFolder.put(folderName, paths);
        }
        return imagesByFolder;
    }

    /**
     * Moves every given thumbnail into layout: the first view's parent is emptied once, then each
     * view is added in list order. Expects the views to already have a parent, since the first
     * one's getParent result is cast and cleared.
     */
    public void showThumbnails(LinearLayout layout, List<ImageView> thumbnails) {

        boolean cleared = false;
        for (ImageView view : thumbnails) {
            // all thumbnails share one parent, so clearing it once detaches them all
            if (!cleared) {
                ((ViewGroup) view.getParent()).removeAllViews();
                cleared = true;
            }
            layout.addView(view);
        }

        // The scroll bar shows only when at least one thumbnail exists, and uses GONE otherwise so
        // it takes no space.
        if (thumbnails.size() > 0)
            scrollBar.setVisibility(View.VISIBLE);
        else
            scrollBar.setVisibility(View.GONE);
    }

    /**
     * Receives the written PDF path, shows the completion dialog, refreshes the history list, then
     * detaches and clears the shared thumbnails so the next PDF starts from an empty selection. An
     * exception from any of these steps becomes a toast instead of propagating.
     */
    @Override
    public void onSuccess(String filePath) {
        try {
            CompletionDialog dialog = new CompletionDialog(this,filePath);
            dialog.show();
            HistoryFragment.getInstance().refreshList();
            // all thumbnails share one parent, so clearing it once detaches them all
            for (ImageView view : TestActivity.selectedThumbnails) {
                ((ViewGroup) view.getParent()).removeAllViews();
                break;
            }
            TestActivity.selectedThumbnails.clear();
        } catch (Exception e1) {
            Toast.makeText(this, e1.toString(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the file-name dialog only when the strip has at least one child. Scale-to-fit defaults
     * to true and follows the checked state of TestActivity's menu item when that item exists.
     */
    public void btnChoosePhotosClick(View v) {
        if (thumbnails.getChildCount() > 0) {
            boolean scaleToFit = true;
            MenuItem scaleToFitItem = TestActivity.scaleToFitItem;
            if (scaleToFitItem != null)
                scaleToFit = scaleToFitItem.isChecked();
            FileNameDialog dialog = new FileNameDialog(this, thumbnails, scaleToFit);
            dialog.show();
        } else
            Toast.makeText(this, "select at least one image", Toast.LENGTH_LONG).show();
    }


    public void btnClickRefresh(View v) {

    }

    /**
     * Removes one thumbnail: the one in selectedImage if set, else the last one. Tags hold a
     * number, then "##", then the file path. parseInt throws if the part before "##" is not an
     * integer. The shared list is matched on the whole tag string, and only the first match is
     * removed.
     */
    public void btnClickRemoveSelection(View v) {

        if (selectedImage != null) {

            String tag = (String) selectedImage.getTag();
            String[] split = tag.split("##");
            int i = Integer.parseInt(split[0]);

            for (int j = 0; j < TestActivity.selectedThumbnails.size(); j++) {
                if (tag.equals(TestActivity.selectedThumbnails.get(j).getTag())) {
                    TestActivity.selectedThumbnails.remove(j);
                    break;
                }
            }

            thumbnails.removeView(selectedImage);
            // Clearing the selection makes the next call fall back to removing the last thumbnail.
            selectedImage = null;
        } else {
            // Without a selection, the same index is removed from both the strip and the list,
            // which relies on both holding the same views in the same order.
            int childCount = TestActivity.selectedThumbnails.size();
            if (childCount > 0) {
                thumbnails.removeViewAt(childCount - 1);
                TestActivity.selectedThumbnails.remove(childCount - 1);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab1_images);

        // A copy is taken so later changes to the shared selection do not alter this grid's list;
        // an unset selection gives an empty grid.
        if (FolderAdapter.selectedImages != null)
            imagePaths = new ArrayList<>(FolderAdapter.selectedImages);
        else
            imagePaths = new ArrayList<>();
        groupByFolder(imagePaths);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // The ad view becomes visible only once an ad has actually loaded.
                adView.setVisibility(View.VISIBLE);
            }
        });


        // Images show a stub while loading and a fallback for an empty URI, and are cached in
        // memory and on disc.
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.stub_image)
                .showImageForEmptyUri(R.drawable.image_for_empty_url)
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        chooseButton = (Button) findViewById(R.id.button2);

        gridView = (GridView) findViewById(R.id.gridview);

        scrollBar = (HorizontalScrollView) findViewById(R.id.imageview_scrollbar);

        if (thumbnails == null) {
            thumbnails = (LinearLayout) findViewById(R.id.thumbnails);
        }

        // Refills the strip from the shared list, so thumbnails picked on another screen appear
        // here, detached from their old parent.
        showThumbnails(thumbnails, TestActivity.selectedThumbnails);

        adapter = new ImageSelectAdapter(this, imagePaths, imageLoader, displayOptions, thumbnails, scrollBar, chooseButton);
        gridView.setAdapter(adapter);

    }

    @Override
    protected void onStop() {
        // Stops the shared loader's pending work once the activity is no longer visible.
        imageLoader.stop();
        super.onStop();
    }
}
