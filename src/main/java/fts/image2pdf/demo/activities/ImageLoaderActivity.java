/*
 * Base activity that gives subclasses the shared image loader singleton for showing pictures.
 */
package fts.image2pdf.demo.activities;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ImageLoaderActivity extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

}
