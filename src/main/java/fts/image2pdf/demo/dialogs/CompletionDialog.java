/*
 * Dialog shown after a PDF is written. It displays the file's name and a readable size, and offers
 * to open the file in a PDF viewer, share it through a chooser, or close. Every button click ends
 * by dismissing the dialog. A failure to start the viewer or the chooser is reported as a toast.
 */
package fts.image2pdf.demo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import fts.image2pdf.demo.R;

import java.io.File;

public class CompletionDialog extends Dialog implements android.view.View.OnClickListener {

	public Button openButton, shareButton, cancelButton;
	public Context context;
	private File file;
	private String filePath;
	public CompletionDialog(Context context,String filePath) {
		super(context);
		this.context = context;
		this.file = new File(filePath);
		this.filePath = filePath;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comletionDialog_openFile:
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri fileUri = Uri.fromFile(file);
				intent.setDataAndType(fileUri, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);

			} catch (Exception e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
			dismiss();
			break;
			
		case R.id.comletionDialog_shareFile:
			dismiss();
			try {
	
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				Uri uri = Uri.fromFile(file);
				intent.setType("application/pdf");
				intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				context.startActivity(Intent.createChooser(intent, "Share PDF"));
	
			} catch (Exception e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
			break;
			
		case R.id.comletionDialog_cancel:	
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
		setContentView(R.layout.completion_dialog);
		TextView nameTv = (TextView) findViewById(R.id.comletionDialog_fileName);
		TextView sizeTv = (TextView) findViewById(R.id.comletionDialog_fileSize);
		nameTv.setText(file.getName());

		// Divides by 1024 while the value is above 1024, stopping at GB. Example: 3500000 bytes
		// gives 3417.97 KB, then 3.34 MB. A 1024-byte file stays "1024.00 bytes" because the test
		// is strictly greater than.
		double size = file.length();
		String unit = "bytes";

		if (size > 1024) {
			size = size / 1024;
			unit = "KB";

			if (size > 1024) {
				size = size / 1024;
				unit = "MB";
				if (size > 1024) {
					size = size / 1024;
					unit = "GB";
				}
			}
		}

		// String.format uses the default locale, so the decimal separator may be a comma.
		sizeTv.setText(String.format("%.2f", size) + " " + unit);
		
		openButton = (Button) findViewById(R.id.comletionDialog_openFile);
		shareButton = (Button) findViewById(R.id.comletionDialog_shareFile);
		cancelButton = (Button) findViewById(R.id.comletionDialog_cancel);
		openButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

}
