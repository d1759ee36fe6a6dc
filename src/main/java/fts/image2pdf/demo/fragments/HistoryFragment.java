/*
 * Lists the files in the Image2PDF folder on external storage, newest first, and lets the user
 * open, share, rename or delete them. refreshList rescans the folder into the files field and sets
 * a new adapter on it, so positions from taps and from the context menu index straight into that
 * same list. A tap asks the system to view the file as a PDF, while a long press shows a menu
 * whose item titles pick the action. One shared instance comes from getInstance, and setContext
 * must be called before the view is created.
 */
package fts.image2pdf.demo.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import fts.image2pdf.demo.R;
import fts.image2pdf.demo.adapters.ConvertedFilesAdapter;
import fts.image2pdf.demo.dialogs.ConfirmationDialog;
import fts.image2pdf.demo.dialogs.RenameDialog;
import fts.image2pdf.demo.models.FileItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HistoryFragment extends Fragment {


    private static HistoryFragment instance;
    private static Context context;
    private List<FileItem> files;
    private ListView historyList;

    public static HistoryFragment getInstance(){
        if(instance==null) instance=new HistoryFragment();
        return  instance;
    }
    /**
     * Orders items by their formatted modified-date text. The yyyy-MM-dd HH:mm:ss pattern is
     * zero-padded and runs from year down to second, so comparing the strings gives the same order
     * as comparing the times. Items within the same second compare as equal.
     */
    class ModifiedDateComparator implements Comparator
    {
        public int compareDates(FileItem o1, FileItem o2)
        {
            // newest first
            return o2.getModifiedDate().compareTo(o1.getModifiedDate());

        }

        @Override
        public int compare(Object o1, Object o2) {

            // The raw Comparator receives Objects, so each must be a FileItem or the cast throws
            // ClassCastException.
            return compareDates((FileItem )o1, (FileItem )o2);
        }
    }
    public void refreshList(){

        files=scanPdfFiles();
        ConvertedFilesAdapter listAdapter=new ConvertedFilesAdapter(context, files);
        historyList.setAdapter(listAdapter);

    }

    /**
     * Builds one item for every entry in the folder, whatever its type, with its name, modified
     * time, readable size and absolute path, then sorts the items newest first.
     */
    public List<FileItem> scanPdfFiles() {
        // mkdir creates only the last directory. listFiles returns null when the folder is missing
        // or is not a directory, and then nothing is listed.
        String folderPath = Environment.getExternalStorageDirectory() + File.separator + "Image2PDF";
        File f = new File(folderPath);
        if(!f.exists()){
            f.mkdir();
        }
        File[] files = f.listFiles();
        if (files == null) files = new File[0];
        List<FileItem> fileItems=new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (File file : files) {
            FileItem fileItem = new FileItem();
            fileItem.setName(file.getName());
            Date lastModDate = new Date(file.lastModified());
            fileItem.setModifiedDate(sdf.format(lastModDate));
            // The size is divided by 1024 while it stays above 1024, up to GB. For example,
            // 1,572,864 bytes becomes 1536 KB and then 1.50 MB. Exactly 1024 bytes stays 1024.00
            // bytes because the test is strict.
            double bytes = file.length();
            String unit="bytes";
            if( bytes>1024){
                bytes /= 1024;
                unit="KB";
                if(bytes>1024){
                    bytes /= 1024;
                    unit="MB";
                    if(bytes>1024){
                        bytes /= 1024;
                        unit="GB";
                    }
                }
            }
            // String.format uses the default locale, so the decimal separator may be a comma.
            fileItem.setSize(String.format("%.2f", bytes) + " "+unit);
            fileItem.setPath(file.getAbsolutePath());
            fileItems.add(fileItem);

        }

        Collections.sort(fileItems, new ModifiedDateComparator());
        return fileItems;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab2, container, false);
        historyList= (ListView)view.findViewById(R.id.listView_conversionHistory);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position,long id) {
                // position indexes the files list that refreshList gave the adapter. If no app can
                // view PDFs, startActivity throws and the message is shown in a toast instead.
                FileItem item = files.get(position);
                if(item!=null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(item.getPath())), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // refreshList needs historyList, so it runs only after the view is found. Registering the
        // list makes a long press open the menu built in onCreateContextMenu.
        refreshList();
        registerForContextMenu(historyList);

        return view;

    }
    public void setContext(Context context){this.context=context;}



    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String title = item.getTitle().toString();
        // The long-pressed row's position comes from the menu info and picks the item from the
        // same files list.
        int pos = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        FileItem fileItem= files.get(pos);
        switch (title){
            case "Open":
                Toast.makeText(context, "pos: " + pos + "; path: " + fileItem.getPath(), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(fileItem.getPath())), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
                }
                break;
            case "Share":
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri uri = Uri.fromFile(new File(fileItem.getPath()));
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The file is offered to any app that accepts a PDF stream, through a chooser
                // titled Share PDF.
                context.startActivity(Intent.createChooser(shareIntent, "Share PDF"));
                break;
            case "Rename":
                try {
                    // Any failure building or showing the rename dialog is dropped without notice,
                    // whereas Delete below shows its exception in a toast.
                    RenameDialog dialog = new RenameDialog(context, fileItem.getPath());
                    dialog.show();
                }catch(Exception e){

                }
                break;
            case "Delete":
                try {
                    ConfirmationDialog dialog = new ConfirmationDialog(context, fileItem.getPath());
                    dialog.show();

                }catch(Exception e){
                    Toast.makeText(context, "" + e, Toast.LENGTH_LONG).show();
                }
                break;
        }

        return super.onContextItemSelected(item);
    }
    /**
     * These titles are the keys the switch in onContextItemSelected compares against.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add("Open");
        menu.add("Share");
        menu.add("Rename");
        menu.add("Delete");


    }
}
