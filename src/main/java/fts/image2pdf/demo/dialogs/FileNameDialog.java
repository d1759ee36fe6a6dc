/*
 * Collects an output name, an optional password and a scale-to-fit choice, then builds the PDF off
 * the UI thread. On confirm it validates the inputs, joins the image paths from the strip's
 * thumbnail tags, dismisses itself and starts PdfCreateTask. The task calls PdfWriter.createPdf in
 * the background and reports to the context, as a ResultListener, on the UI thread. The context
 * passed in must therefore implement ResultListener, as both activities do.
 */
package fts.image2pdf.demo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import fts.image2pdf.demo.R;
import fts.image2pdf.demo.listeners.ResultListener;
import fts.image2pdf.demo.pdf.PdfWriter;

public class FileNameDialog extends Dialog implements android.view.View.OnClickListener {

	public Button yesButton, noButton;
	public EditText fileNameEdit;
	public String fileName = "";
	public Context context;
	/**
	 * The strip whose children's tags supply the image paths, in display order.
	 */
	private LinearLayout thumbnails;
	/**
	 * Only sets the checkbox's initial state; the task reads the checkbox, not this field.
	 */
	private boolean scaleToFit;
	private CheckBox protectionCheckBox,scaleToFitCheckBox;
	private  EditText passwordEdit;
	
	public FileNameDialog(Context context, LinearLayout thumbnails, boolean scaleToFit) {
		super(context);
		this.context = context;
		this.thumbnails = thumbnails;
		this.scaleToFit = scaleToFit;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_yes:
			// A blank name, or a blank password while protection is on, shows a toast and returns
			// before any dismiss, so the dialog stays open for correction.
			fileName = fileNameEdit.getText().toString();
			boolean protectorEnabled = protectionCheckBox.isChecked();
			String password = passwordEdit.getText().toString();
			if (fileName != null){
				if (fileName.isEmpty()){
					Toast.makeText(context, "file name can not be blank", Toast.LENGTH_LONG).show();
					return;
				}else{
					
					if (protectorEnabled){
						if (password == null || password.isEmpty()){
							Toast.makeText(context, "Password can not be blank", Toast.LENGTH_LONG).show();
							return;
						}
					}
					
					// The check is case-sensitive, so "a.PDF" becomes "a.PDF.pdf".
					if (!fileName.endsWith(".pdf"))
						fileName = fileName + ".pdf";
				
					String filePaths = "";
					try {
						
						// Each tag is split on "##", and the second part, the path, is appended
						// with a trailing ";". Example: tags "0##/a.jpg" and "1##/b.jpg" give
						// "/a.jpg;/b.jpg;".
						int childCount = thumbnails.getChildCount();
						for (int i = 0; i < childCount; i++) {
							ImageView view = (ImageView) thumbnails.getChildAt(i);
							String[] split = view.getTag().toString().split("##");
							filePaths = filePaths + split[1] + ";";
						}
	
						dismiss();
						Toast.makeText(context, "Creating PDF, please wait!", Toast.LENGTH_LONG).show();
						
						// Parameters in order: joined paths, file name, "true" or "false" for
						// protection, and the password. If the context is not a ResultListener,
						// the cast throws and the catch below shows it as a toast.
						new PdfCreateTask((ResultListener)context, scaleToFitCheckBox.isChecked()).execute(
								filePaths, fileName, protectorEnabled+"" , password);
						
					} catch (Exception ex) {
						Toast.makeText(context, "" + ex.toString(),
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				return;
			}
			
			break;
		case R.id.btn_no:
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(fileNameEdit.getWindowToken(), 0);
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
		setContentView(R.layout.filename_dialog);
		
		protectionCheckBox = (CheckBox) findViewById(R.id.protection_checkbox);
		passwordEdit = (EditText) findViewById(R.id.password_editbox);
		scaleToFitCheckBox = (CheckBox) findViewById(R.id.scale_to_fit_checkbox);
		
		yesButton = (Button) findViewById(R.id.btn_yes);
		noButton = (Button) findViewById(R.id.btn_no);
		fileNameEdit = (EditText) findViewById(R.id.file_name_edittext);
		
		scaleToFitCheckBox.setChecked(scaleToFit);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		protectionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					passwordEdit.setVisibility(android.view.View.VISIBLE);
				}else{
					passwordEdit.setVisibility(android.view.View.GONE);
				}
			}
		});
		
		scaleToFitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		
	}

	/**
	 * The result string "Done" means success; any other result is the exception text passed to
	 * onError. outputName is set in doInBackground and read in onPostExecute, which AsyncTask runs
	 * afterwards on the UI thread.
	 */
	private class PdfCreateTask extends AsyncTask<String, Void, String>{
		private boolean scaleToFit;
		private String outputName;
		private ResultListener listener ;
		
		public PdfCreateTask(ResultListener listener,boolean scaleToFit){
			this.scaleToFit = scaleToFit;
			this.listener = listener;
		}
		
		protected void onPreExecute() {
			
		};
		
		@Override
		protected String doInBackground(String... params) {
			return generatePdf(params);
		}

		protected String generatePdf(String... params){
		
			String result = "Done";
			try{
				outputName = PdfWriter.createPdf(params[0], params[1], params[2], params[3], scaleToFit);
				
			} catch (Exception e) {
	        	result = e.toString();
			}
			return result;
		}
		
		protected void onProgressUpdate(Void... values) {
			updateProgress(values);
	    }
		
		protected void updateProgress(Void... values){}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}
		
		protected void showResult(String result){
			// On success, outputName holds createPdf's return value, which the listener uses as
			// the file path.
			if (result.equalsIgnoreCase("Done")){
				listener.onSuccess(outputName);
			}
			else{
				listener.onError(result);
			}
		}
	}

}
