/*
 * Backs a list of converted PDF files: each FileItem row shows name, size, modification date, a
 * colored initial tile and a share button, and one ad row is mixed in. The constructor inserts a
 * null placeholder, and getView treats any null entry as the ad slot, so getCount includes it. The
 * share button carries its file path as a tag for the shared click listener.
 */
package fts.image2pdf.demo.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import fts.image2pdf.demo.R;
import fts.image2pdf.demo.models.FileItem;

import java.io.File;
import java.util.List;

public class ConvertedFilesAdapter extends BaseAdapter {
	private List<FileItem> files;
	private LayoutInflater inflater;
	private Context context;


	public ConvertedFilesAdapter(Context context, List<FileItem> files) {
		this.context = context;

		inflater = LayoutInflater.from(context);
		this.files = files;

		// Adding dummy entry for AdMob
		if(this.files.size() > 0) {
			if (this.files.size() > 2) {
				this.files.add(2, null);
			} else {
				this.files.add(this.files.size(),null);
			}
		}
	}

	@Override
	public int getCount() {
		return files.size();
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

		// A new row is inflated on every call and convertView is ignored, so an ad row never
		// receives a file row's views or the reverse.
		View rowView;
		final FileItem file = files.get(position);

		if(file == null) {
			rowView = inflater.inflate(R.layout.native_ad_02, null);
			NativeExpressAdView adView = (NativeExpressAdView)rowView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			rowView = inflater.inflate(R.layout.row_conversion_list, null);
			ImageView fileNameInitial = (ImageView) rowView.findViewById(R.id.fileNameInitial);
			TextView name = (TextView) rowView.findViewById(R.id.fileName);
			TextView size = (TextView) rowView.findViewById(R.id.fileSize);
			TextView conversionDate = (TextView) rowView.findViewById(R.id.conversionDate);
			ImageView shareBtn = (ImageView) rowView.findViewById(R.id.conversionList_row_share);

			name.setText(file.getName());
			size.setText(file.getSize());
			conversionDate.setText(file.getModifiedDate());
			// The path travels on the tag so the one shared listener knows which file was tapped.
			shareBtn.setTag(file.getPath());
			shareBtn.setOnClickListener(shareClickListener);

			// Needs a non-empty name: report.pdf gives the letter R. The tile color is picked at
			// random on each call, so it can change whenever the row is rebuilt.
			String initial = "" + file.getName().toUpperCase().charAt(0);

			int color = ColorGenerator.MATERIAL.getRandomColor();
			Drawable drawable = TextDrawable.builder().buildRect(initial, color);
			fileNameInitial.setImageDrawable(drawable);
		}
		return rowView;
	}

	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String filePath = (String) v.getTag();

			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
			share.setType("application/pdf");
			context.startActivity(Intent.createChooser(share, "Share PDF"));

		}
	};
}
