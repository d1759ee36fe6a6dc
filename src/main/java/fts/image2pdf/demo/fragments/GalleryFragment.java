/*
 * Shows image files grouped by folder in a grid, along with a strip of selected thumbnails and a
 * banner ad. One shared instance comes from getInstance. setContext must be given the hosting
 * TestActivity before onCreateView, because that context is cast to query the image cursors.
 * onCreateView binds the views and calls loadFolders, which collects paths from both cursors,
 * groups them by parent folder name and hands both to a FolderAdapter. The selection lives in the
 * static TestActivity.selectedThumbnails list, and the button handlers and onResume keep it in
 * step with the thumbnail layout.
 */
package fts.image2pdf.demo.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fts.image2pdf.demo.R;
import fts.image2pdf.demo.adapters.FolderAdapter;
import fts.image2pdf.demo.activities.ImageSelectActivity;
import fts.image2pdf.demo.activities.TestActivity;
import fts.image2pdf.demo.dialogs.FileNameDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GalleryFragment extends Fragment {

    private  static  GalleryFragment instance;
    private HorizontalScrollView folderScrollBar;
    private AdView adView;
    private GridView folderGrid;
    public  LinearLayout thumbnailLayout;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private  static Cursor imageCursor;
    private  static Cursor fileCursor;
    private ArrayList<String> imagePaths;
    private DisplayImageOptions displayOptions;
    private  static  Context context;
    public static List<ImageView> thumbnailViews =new ArrayList<ImageView>();
    private FolderAdapter folderAdapter;

    public static GalleryFragment getInstance(){
        if(instance==null) instance=new GalleryFragment();
        return instance;
    }
    /**
     * Rebuilds the grid from scratch: imagePaths is replaced on each call, so a refresh keeps no
     * stale paths. Paths from imageCursor are read before those from fileCursor, so folders first
     * met there lead the grouped map.
     */
    public  void loadFolders() {
        imagePaths = new ArrayList<>();

        // check for external images
        imageCursor = ((TestActivity) context).queryExternalImages();
        fileCursor = ((TestActivity) context).queryInternalImages();
        // get result image paths
        for(int counter=0; counter<imageCursor.getCount(); counter++)
        {
            imageCursor.moveToPosition(counter);
            int columnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

            imagePaths.add(imageCursor.getString(columnIndex));
        }

        // get internal image paths
        for(int counter=0; counter<fileCursor.getCount(); counter++)
        {
            fileCursor.moveToPosition(counter);
            int columnIndex = fileCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            imagePaths.add(fileCursor.getString(columnIndex));
        }

        // group image paths by folder name
        Map<String, List<String>> imagesMap=groupByFolder(imagePaths);


        // image display options
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.stub_image)
                .displayer(new RoundedBitmapDisplayer(10)).showImageForEmptyUri(R.drawable.image_for_empty_url)
                .cacheInMemory().cacheOnDisc().build();

        // fill selected thumbnails to the folder layout immediately
        showThumbnails(thumbnailLayout, TestActivity.selectedThumbnails);

        // display folders in it
        folderAdapter = new FolderAdapter(context, imagePaths, imagesMap, imageLoader, displayOptions, folderGrid);
        folderGrid.setAdapter(folderAdapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab1, container, false);
        thumbnailLayout = (LinearLayout) view.findViewById(R.id.thumbnails_folderview);
        folderScrollBar = (HorizontalScrollView) view.findViewById(R.id.folderview_scrollbar);
        folderGrid = (GridView) view.findViewById(R.id.gridview_folderview);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.BELOW, folderGrid.getId());
        adView = (AdView) view.findViewById(R.id.adView_folderview);
        // The banner is requested at once, but the listener below makes it visible only after an
        // ad has loaded.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        // The shared loader is initialised before loadFolders passes it to the adapter. It reads
        // the static context, so setContext must already have been called.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        loadFolders();
        return view;
    }
    /**
     * Groups paths by the name of their immediate parent folder, keeping the order in which each
     * folder is first met. For /storage/emulated/0/DCIM/Camera/a.jpg the folder path is
     * /storage/emulated/0/DCIM/Camera and the key is Camera. Only the last folder name counts, so
     * same-named folders under different parents share one list. Each path needs at least two
     * slashes; with fewer, one of the substring calls gets index -1 and throws.
     */
    public Map<String, List<String>> groupByFolder(ArrayList<String> imagePaths){
        Map<String, List<String>> groupedImages = new LinkedHashMap<String, List<String>>();
        for(String path: imagePaths){

            // get parent directory name from path
            String folderPath = path.substring(0, path.lastIndexOf("/"));
            String key=folderPath.substring(folderPath.lastIndexOf("/")).replace("/", "");

            List<String> singleFolder=groupedImages.get(key);
            if(singleFolder==null) singleFolder=new ArrayList<>();
            singleFolder.add(path);
            // Putting back an existing list is harmless, since re-inserting a key keeps its place
            // in a LinkedHashMap, and a newly made list must be stored.
            groupedImages.put(key, singleFolder);
        }
        return groupedImages;
    }

    public void setImageCursor(Cursor cursor){
       this.imageCursor=cursor;
    }
    public void showThumbnails(LinearLayout layout, List<ImageView> imageViews){
        boolean removed=false;
        for(ImageView imageView : imageViews){

            // detach the previous thumbnails by clearing their parent once
            if(!removed && imageView!=null) {
                ViewGroup parent = (ViewGroup) imageView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                    removed = true;
                }
            }
            layout.addView(imageView);

        }
        // The strip shows only when there is at least one thumbnail; before onCreateView it is
        // null and is left alone.
        if(folderScrollBar!=null) {
            if(imageViews.size()>0)
                folderScrollBar.setVisibility(View.VISIBLE);
            else
                folderScrollBar.setVisibility(LinearLayout.GONE);
        }
    }
    public void setContext(Context context){this.context=context;}
    public void setFileCursor(Cursor cursor){this.fileCursor=cursor;}

    /**
     * The file-name dialog opens only when the strip holds at least one thumbnail; otherwise a
     * toast asks for one.
     */
    public void btnChoosePhotosClick(boolean scaleToFit) {
        if (thumbnailLayout.getChildCount() > 0) {
            FileNameDialog dialog = new FileNameDialog(context, thumbnailLayout, scaleToFit);
            dialog.show();
        } else {
            Toast.makeText(context, "select at least one image", Toast.LENGTH_LONG).show();
        }

    }
    public void btnClickRefresh(View view){
        Toast.makeText(context, "refreshing", Toast.LENGTH_SHORT).show();
        loadFolders();
    }
    /**
     * With an image selected in ImageSelectActivity, only the first list entry with an equal tag
     * string is removed, together with that view, and the selection is cleared. With none
     * selected, the last thumbnail goes.
     */
    public void btnClickRemoveSelection(View view){
        ImageView selectedImage = ImageSelectActivity.selectedImage;
         if(selectedImage!=null) {
            // remove clicked image view
            String tag = (String) selectedImage.getTag();


            String[] split = tag.split("##");
            int imageId = Integer.parseInt(split[0]);


            for (int n = 0; n < TestActivity.selectedThumbnails.size(); n++) {

                if ((tag.equals(TestActivity.selectedThumbnails.get(n).getTag()))) {
                    TestActivity.selectedThumbnails.remove(n);
                    break;
                }
            }
            thumbnailLayout.removeView(selectedImage);
            ImageSelectActivity.selectedImage=null;
         }else{

             // remove last image added to the layout
             int count = TestActivity.selectedThumbnails.size();
             if(count>0) {
                 // The same index is used for the layout and the list, which relies on the
                 // layout's children being in list order; with three thumbnails, index 2 goes from
                 // each.
                 thumbnailLayout.removeViewAt(count-1);
                 TestActivity.selectedThumbnails.remove(count-1);
             }
         }

    }

    @Override
    public void onResume() {
        // Each return to the fragment requests a fresh banner and rebuilds the strip from the
        // shared list, so changes made to that list while away are shown.
        adView.loadAd(new AdRequest.Builder().build());
        showThumbnails(thumbnailLayout, TestActivity.selectedThumbnails);
        super.onResume();
    }
}
