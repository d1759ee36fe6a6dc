package fts.image2pdf.demo.activities;

import android.app.Activity;

import com.c.a.b.e;

/**
 * Subclasses pass imageLoader to their adapters and call it again from onStop.
 */
public abstract class ImageLoaderActivity extends Activity {

	protected e imageLoader = e.a();

}
