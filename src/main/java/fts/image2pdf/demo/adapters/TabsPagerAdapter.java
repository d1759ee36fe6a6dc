/*
 * Supplies two kinds of tab pages. Position 0 gets a GalleryFragment holding both cursors and the
 * context; any other position gets a HistoryFragment holding the context. The count and titles
 * come from the caller, so titles needs an entry for every position below count.
 */
package fts.image2pdf.demo.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fts.image2pdf.demo.fragments.GalleryFragment;
import fts.image2pdf.demo.fragments.HistoryFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Static, so each new adapter overwrites the context seen by every instance.
	 */
	public static Context context;
	CharSequence titles[];
	int count;
	private Cursor firstCursor; // Cursor for the loaded images.
	private Cursor secondCursor;


	public TabsPagerAdapter(FragmentManager fm, CharSequence titles[], int count, Context con,
	Cursor firstCursor, Cursor secondCursor) {
			super(fm);
		this.context = con;
		this.titles = titles;
		this.count = count;
		this.firstCursor = firstCursor;
		this.secondCursor = secondCursor;
			}

	// Returns the fragment for the given tab
	@Override
	public Fragment getItem(int position ) {
			 Fragment frag = null;
			 if(position == 0)
	{
		GalleryFragment gallery = GalleryFragment.getInstance();
		gallery.setImageCursor(firstCursor);
		gallery.setFileCursor(secondCursor);
		gallery.setContext(context);

		frag = gallery;

	}
	else {
			// Every position other than 0 maps here, so a count above 2 yields several history
			// pages.
			HistoryFragment myPDFs =  HistoryFragment.getInstance();
		myPDFs.setContext(context);
		frag = myPDFs;
	}
	return frag;
			}

	// Returns the title of the given tab
	@Override
			public CharSequence getPageTitle(int position) {
	return titles[position];
			}

	// Returns the number of tabs
	@Override
			public int getCount() {
			return this.count;
			}

			}
