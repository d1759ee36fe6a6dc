/*
 * Yes/no dialog that names a file; yes deletes the file and refreshes the HistoryFragment list,
 * and no just closes the dialog.
 */
package fts.image2pdf.demo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fts.image2pdf.demo.R;
import fts.image2pdf.demo.fragments.HistoryFragment;

import java.io.File;

public class ConfirmationDialog extends Dialog implements android.view.View.OnClickListener {

	public Button yesButton, noButton;
	public Context context;
	private File file;

	public ConfirmationDialog(Context context,String filePath) {
		super(context);
		this.context = context;
		this.file = new File(filePath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmationDialog_yes:
			// The history refresh runs whatever delete returns.
			file.delete();
			HistoryFragment.getInstance().refreshList();
			dismiss();
			break;
		case R.id.confirmationDialog_no:
			dismiss();
			break;
		default:
			break;
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmation_dialog);
		TextView nameTv = (TextView) findViewById(R.id.confirmationDialog_fileName);
		nameTv.setText(file.getName());
		yesButton = (Button) findViewById(R.id.confirmationDialog_yes);
		noButton = (Button) findViewById(R.id.confirmationDialog_no);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

}
