/*
 * Shows one cell per image folder, using the folder's first image path as a cover thumbnail,
 * labeled with the image count and folder name. Cell order follows the key order of the map given
 * to the constructor. Tapping a cover puts that folder's path list into the static selectedImages
 * field and then opens ImageSelectActivity.
 */
package fts.image2pdf.demo.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import fts.image2pdf.demo.R;
import fts.image2pdf.demo.activities.ImageSelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FolderAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	/**
	 * Maps an Integer tag to a checked flag; in this class it is written only by checkListener.
	 */
	SparseBooleanArray checkedStates;
	ArrayList<String> folderList;
	Map<String, List<String>> imagesByFolder;
	List<String> folderNames;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private GridView gridView;
	/**
	 * Static, so the list is shared by every instance and outlives the adapter; it is the same
	 * list object stored in imagesByFolder.
	 */
	public static List<String> selectedImages;

	public FolderAdapter(Context context, ArrayList<String> folderList,
			Map<String, List<String>> imagesByFolder, ImageLoader imageLoader,
			DisplayImageOptions displayOptions, GridView gridView) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		checkedStates = new SparseBooleanArray();
		this.folderList = folderList;
		this.imagesByFolder = imagesByFolder;
		// Keys are copied once here, so folders added to the map later are neither counted nor
		// shown.
		this.folderNames = new ArrayList<String>(imagesByFolder.keySet());
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return folderNames.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, so the tag, label, image and listener are all set again below
		// for the current position.
		View rowView = convertView;

		if (convertView == null) {
			rowView = inflater.inflate(R.layout.row_select_folder, null);
		}
		String folderName = folderNames.get(position);
		List<String> coverImages = imagesByFolder.get(folderName);

		final ImageView thumbnail = (ImageView) rowView
				.findViewById(R.id.imageView1);
		TextView folder = (TextView) rowView.findViewById(R.id.folderName);
		TextView imgCount = (TextView) rowView.findViewById(R.id.imageCount);

		thumbnail.setTag(folderName);
		// A folder named Camera holding 12 images is labeled (12) Camera.
		folder.setText("(" + coverImages.size() + ") " + folderNames.get(position));
		
		this.imageLoader.displayImage("file://" + coverImages.get(0), thumbnail,
				displayOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						Animation anim = AnimationUtils.loadAnimation(context,
								R.anim.fade_in);
						thumbnail.setAnimation(anim);
						anim.start();
					};
				});
		thumbnail.setOnClickListener(folderClickListener);

		return rowView;
	}

	View.OnClickListener folderClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			String folderName = (String) v.getTag();
			
			if(folderName != null) {
				// The static list is assigned before startActivity, so it is already set when the
				// new activity is launched.
				selectedImages = imagesByFolder.get(folderName);
				Intent selectActivity = new Intent(context,ImageSelectActivity.class);
				context.startActivity(selectActivity);
			}
		}
	};

	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton compoundButton,
				boolean checked) {
			// The Integer tag of the button is used as the key
			checkedStates.put((Integer) compoundButton.getTag(), checked);
		}
	};

}
