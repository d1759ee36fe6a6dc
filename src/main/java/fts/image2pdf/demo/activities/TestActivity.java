/*
 * Main screen: a toolbar, a two-tab pager built from newest-first external and internal MediaStore
 * image cursors, and the static state the other screens share. That shared state is the
 * scale-to-fit menu item, the selected thumbnail list and a handler. Button clicks are forwarded
 * to the GalleryFragment instance. PDF results arrive through ResultListener and show a completion
 * dialog or a toast, followed by an interstitial ad if one is loaded, which is then reloaded. A
 * repeating handler task calls AdHelper.showAd one minute after start and every three minutes
 * after that; onResume restarts it and onStop cancels it.
 */
package fts.image2pdf.demo.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fts.image2pdf.demo.R;
import fts.image2pdf.demo.adapters.TabsPagerAdapter;
import fts.image2pdf.demo.dialogs.CompletionDialog;
import fts.image2pdf.demo.fragments.GalleryFragment;
import fts.image2pdf.demo.fragments.HistoryFragment;
import fts.image2pdf.demo.listeners.ResultListener;
import fts.image2pdf.demo.pdf.AdHelper;
import fts.image2pdf.demo.ui.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity implements ResultListener {

    Toolbar toolbar;                              // Declaring the Toolbar Object
    ViewPager pager;
    TabsPagerAdapter pagerAdapter;
    SlidingTabLayout tabs;
    /**
     * Both titles and pageCount go to the pager adapter, so the count matches the two titles.
     */
    CharSequence[] titles = {"Gallery", "Conversion History"};
    int pageCount = 2;

    /**
     * Request code sent with the storage permission request in onCreate.
     */
    public static final Integer PERMISSION_REQUEST_CODE = 1;
    public static final Integer ALT_REQUEST_CODE = 2;

    /**
     * Shown after each PDF result when loaded; its listener reloads it after it is closed.
     */
    private InterstitialAd interstitial;


    /**
     * Requests a new interstitial; it is called again after each show so another ad can be ready
     * for the next result.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
    }


    /**
     * Shows the completion dialog, refreshes history and empties the shared selection. The finally
     * block then shows a loaded interstitial whether or not those steps threw, and requests the
     * next one.
     */
    @Override
    public void onSuccess(String filePath) {

        try {
            CompletionDialog dialog = new CompletionDialog(this, filePath);
            dialog.show();
            HistoryFragment.getInstance().refreshList();
            // all thumbnails share one parent, so clearing it once detaches them all
            for (ImageView view : selectedThumbnails) {
                ((ViewGroup) view.getParent()).removeAllViews();
                break;
            }
            selectedThumbnails.clear();
        } catch (Exception e1) {
            Toast.makeText(this, e1.toString(), Toast.LENGTH_LONG).show();
        } finally {
            if (interstitial.isLoaded()) {
                interstitial.show();
                loadAd();
            }
        }

    }

    @Override
    public void onError(String errorMessage) {
        // Errors get the same interstitial handling, after the toast.
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        if (interstitial.isLoaded()) {
            interstitial.show();
            loadAd();
        }
    }

    /**
     * Reads scale-to-fit from the menu item, defaulting to true before the menu exists, and hands
     * it to the gallery fragment.
     */
    public void btnChoosePhotosClick(View v) {

        boolean scaleToFit = true;
        if (scaleToFitItem != null)
            scaleToFit = scaleToFitItem.isChecked();

        GalleryFragment.getInstance().btnChoosePhotosClick(scaleToFit);
    }


    public void btnClickRefresh(View v) {
        GalleryFragment.getInstance().btnClickRefresh(v);
    }

    public void btnClickRemoveSelection(View v) {
        GalleryFragment.getInstance().btnClickRemoveSelection(v);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept in a static field so both activities can read the checked state when a button is
        // clicked.
        scaleToFitItem = menu.findItem(R.id.scale_to_fit_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reset detaches and clears the shared thumbnails and consumes the event. Scale-to-fit
        // flips its own check mark, because checkable menu items are not toggled by the framework,
        // then reaches super like any other item.
        switch (item.getItemId()) {
            case R.id.action_reset:
                // all thumbnails share one parent, so clearing it once detaches them all
                for (ImageView view : selectedThumbnails) {
                    ((ViewGroup) view.getParent()).removeAllViews();
                    break;
                }
                selectedThumbnails.clear();
                break;
            case R.id.scale_to_fit_menu_item:
                item.setChecked(!item.isChecked());
                // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Null until onCreateOptionsMenu runs; readers fall back to true.
     */
    public static MenuItem scaleToFitItem;
    /**
     * The no-argument Handler binds to the looper of the thread that first initialises this class.
     */
    public static final Handler handler = new Handler();
    /**
     * Ordered list of thumbnail views picked for the PDF, shared across screens; it must stay in
     * step with the strip that displays the views.
     */
    public static List<ImageView> selectedThumbnails = new ArrayList<>();

    /**
     * Returns a managed cursor of file paths and ids for external images, newest first by
     * DATE_TAKEN; managedQuery ties the cursor's lifecycle to this activity.
     */
    public Cursor queryExternalImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor cursor = managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        return cursor;
    }

    /**
     * Same query against internal storage.
     */
    public Cursor queryInternalImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor cursor = managedQuery(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        return cursor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_test);

        // The listener reloads after an ad closes unless one is already loaded; the first load
        // starts right after.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (!interstitial.isLoaded()) {
                    loadAd();
                }
            }
        });
        loadAd();


        toolbar = (Toolbar) findViewById(R.id.tool_bar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);

        // Builds the same two cursors as queryExternalImages and queryInternalImages and passes
        // them, with the titles, to the pager adapter.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor external = managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        Cursor internal = managedQuery(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), titles, pageCount, this, external, internal);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        // Assigning the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });


        int readStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Requests both storage permissions together if either is missing; the user's answer
        // arrives later through the framework callback, not here.
        if (readStorage != PackageManager.PERMISSION_GRANTED
                || writeStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }

        AdHelper.requestPermissions(this);

        final Context activity = this;

        // The first showAd runs after 60000 ms, and each run reposts itself 180000 ms later, so it
        // repeats every three minutes until the handler's callbacks are removed.
        handler.postDelayed(new Runnable() {
            public void run() {
                AdHelper.showAd(activity);
                handler.postDelayed(this, 180000);
            }
        }, 60000);

        // The tabs are attached only after the pager has its adapter.
        tabs.setViewPager(pager);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // handler is static final, so this check always passes. The cycle onCreate posted is
        // cleared first, so one cycle runs. onStop clears it, and this restarts it on return.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            final Context activity = this;
            handler.postDelayed(new Runnable() {
                public void run() {
                    AdHelper.showAd(activity);
                    handler.postDelayed(this, 180000);
                }
            }, 60000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            // Passing null drops every pending runnable on the shared handler, which ends the
            // repeating ad task while the activity is not visible.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
