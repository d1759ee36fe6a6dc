/*
 * Renames a file within its own folder. The new name gets ".pdf" appended if missing, is rejected
 * when empty or already taken, and on success the HistoryFragment list is refreshed. The original
 * name and parent folder are taken from the path at construction.
 */
package fts.image2pdf.demo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import fts.image2pdf.demo.R;
import fts.image2pdf.demo.fragments.HistoryFragment;

import java.io.File;

public class RenameDialog extends Dialog implements android.view.View.OnClickListener {

    public Button yesButton, noButton;
    public EditText nameEdit;
    public String originalName = "";
    public String folderPath = "";
    public Context context;
    private File file;

    public RenameDialog(Context context, String filePath) {
        super(context);
        this.context = context;
        this.file = new File(filePath);
        originalName = file.getName();
        folderPath = file.getParent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.renameDialog_btn_yes:

                // Dismisses first, so a rejected name still closes the dialog and the user must
                // reopen it to retry.
                dismiss();
                String value = nameEdit.getText().toString();
                if (value.isEmpty()) {
                    Toast.makeText(context, "file name can not be empty", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!value.endsWith(".pdf"))
                    value = value + ".pdf";

                // The target stays in the same folder, joined with the platform separator.
                // Example: "/sdcard/pdfs/a.pdf" renamed to "b" becomes "/sdcard/pdfs/b.pdf".
                File target = new File(folderPath + File.separatorChar + value);
                if (target.exists()) {
                    Toast.makeText(context, "file name already exists", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // renameTo signals an ordinary failure by returning false rather than
                    // throwing, so the catch only sees exceptions such as security errors; the
                    // refresh below runs either way.
                    file.renameTo(target);
                } catch (Exception ex) {
                    Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_LONG).show();
                }

                HistoryFragment.getInstance().refreshList();

                break;
            case R.id.renameDialog_btn_no:
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before closing so it does not stay open over the activity.
                imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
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
        setContentView(R.layout.rename_dialog);
        yesButton = (Button) findViewById(R.id.renameDialog_btn_yes);
        noButton = (Button) findViewById(R.id.renameDialog_btn_no);
        nameEdit = (EditText) findViewById(R.id.renameDialog_edittext);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

}
