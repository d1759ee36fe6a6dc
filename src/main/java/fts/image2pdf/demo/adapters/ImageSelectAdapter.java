/*
 * Feeds a grid of image thumbnails from a list of file paths and manages a horizontal tray of
 * picked images. Tapping a grid thumbnail copies its drawable into a new tray ImageView, adds it
 * to the static TestActivity.selectedThumbnails list and to the tray, and reveals the tray on the
 * first pick. Tapping a tray image makes it the single tinted selection stored in
 * ImageSelectActivity.selectedImage. Tags joined with ## carry paths and indexes between these
 * steps.
 */
package fts.image2pdf.demo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import fts.image2pdf.demo.R;
import fts.image2pdf.demo.activities.ImageSelectActivity;
import fts.image2pdf.demo.activities.TestActivity;

import java.util.List;

public class ImageSelectAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private SparseBooleanArray checkedStates;
	private List<String> paths;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private LinearLayout tray;
	/**
	 * Joins a path and an index in view tags; a path that itself contains ## is cut short when the
	 * tag is split.
	 */
	private static String SEPARATOR = "##";
	private HorizontalScrollView trayScroll;
	private Button doneButton;
	private ImageView selectedView;

	public ImageSelectAdapter(Context context, List<String> paths,
			ImageLoader imageLoader,
			DisplayImageOptions displayOptions, LinearLayout tray, HorizontalScrollView trayScroll, Button doneButton) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		checkedStates = new SparseBooleanArray();
		this.paths = paths;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
		this.tray = tray;
		this.trayScroll = trayScroll;
		this.doneButton = doneButton;
	}

	@Override
	public int getCount() {
		return paths.size();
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
		View rowView = convertView;

		if (convertView == null) {
			rowView = inflater.inflate(R.layout.row_select_image, null);
		}
		String path = paths.get(position);

		final ImageView thumbnail = (ImageView) rowView
				.findViewById(R.id.imageView1);
		// For path /sdcard/a.jpg at position 4, the tag is /sdcard/a.jpg##4.
		thumbnail.setTag(path + SEPARATOR + position);

		this.imageLoader.displayImage("file://" + path, thumbnail, displayOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						Animation anim = AnimationUtils.loadAnimation(context,
								android.R.anim.fade_in);
						thumbnail.setAnimation(anim);
						anim.start();
					};
				});
		thumbnail.setOnClickListener(addToTrayListener);

		return rowView;
	}

	View.OnClickListener selectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final ImageView view = (ImageView)v;
			ImageSelectActivity.selectedImage = view;

			// Alpha 155 gives a visible gray tint; the same color at alpha 0 removes the tint.
			view.setColorFilter(Color.argb(155,185,185,185));
			// On the first tap the view is just stored. Tapping a different view clears the old
			// tint and moves the selection. A repeat tap on the same view only reapplies the tint.
			if(selectedView == null) {
				selectedView = view;
			}
			else if (selectedView != view) {
				selectedView.setColorFilter(Color.argb(0,185,185,185));
				selectedView = view;
			}

		}
	};



	View.OnClickListener addToTrayListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String trayTag = (String) v.getTag();
			ImageView thumb = new ImageView(context);
			// The tray copy shows whatever drawable the grid cell holds at tap time.
			thumb.setImageDrawable(((ImageView) v).getDrawable());
			thumb.setPadding(3, 2, 3, 2);
			thumb.setLayoutParams(new ViewGroup.LayoutParams(220, 220));
			thumb.setColorFilter(Color.argb(0,185,185,185));
			trayScroll.smoothScrollBy(2000, 0);
			trayScroll.refreshDrawableState();
			// The tag is the index this thumbnail will take in selectedThumbnails, followed by the
			// path: with 3 already picked, /sdcard/a.jpg gives 3##/sdcard/a.jpg.
			thumb.setTag(TestActivity.selectedThumbnails.size()+SEPARATOR+trayTag.split(SEPARATOR)[0]);

			// Backgrounds alternate by that index: black for 0, dark gray for 1, black again for
			// 2.
			if(TestActivity.selectedThumbnails.size() % 2 == 0)
			thumb.setBackgroundColor(Color.BLACK);
			else
				thumb.setBackgroundColor(Color.DKGRAY);

			// Added only after the tag and background are chosen, because both read the list size
			// from before this pick.
			TestActivity.selectedThumbnails.add(thumb);

			thumb.setOnClickListener(selectListener);
			tray.addView(thumb);
			if(trayScroll.getVisibility() == View.GONE)
				trayScroll.setVisibility(View.VISIBLE);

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
