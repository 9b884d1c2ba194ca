/*
 * Lets the user choose a folder by walking down from external storage. dir is a stack of opened
 * folders whose top is the one listed. onItemClick pushes a subfolder, the back button pops one,
 * and loadFolder redraws the list, title and back button from the top. Select returns the top's
 * absolute path under CHOSEN_DIRECTORY with RESULT_OK. Cancel finishes with no result set, so the
 * caller sees RESULT_CANCELED.
 */
package com.zenrelia.sfv.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelia.sfv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathPicker extends Activity implements
        AdapterView.OnItemClickListener, OnClickListener {

    public static final int PICK_DIRECTORY_LOCAL = 9;
    public static final int PICK_DIRECTORY_NET = 8;

    public static final String SHOW_HIDDEN = "showHidden";
    public static final String ONLY_DIRS = "onlyDirs";
    public static final String START_DIR = "startDir";
    public static final String CHOSEN_DIRECTORY = "chosenDir";

    private ListView list;
    private ArrayList<File> files;
    /**
     * Neither is changed after this, so listings hold only directories that are not hidden.
     */
    private boolean showHidden = false, onlyDirs = true;
    private ImageButton backPath;
    private TextView title;
    /**
     * Index 0 is the external storage directory; the last element is the folder being shown.
     */
    private List<File> dir;

    private Button buttonCancel;
    private Button buttonSelect;

    /**
     * Parallel to files: names[i] is files.get(i).getName(), so a list position indexes both.
     */
    private String[] names;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.chooser_list);

        dir = new ArrayList<File>();
        dir.add(Environment.getExternalStorageDirectory());

        backPath = (ImageButton) findViewById(R.id.closePage);
        backPath.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);

        buttonCancel = (Button) findViewById(R.id.buttonCancela);
        buttonCancel.setOnClickListener(this);

        buttonSelect = (Button) findViewById(R.id.buttonConfirma);
        buttonSelect.setOnClickListener(this);

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setTextFilterEnabled(true);

        loadFolder();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (files.get(position).isDirectory()) {
            String path = files.get(position).getAbsolutePath();
            // startDir is a new File object, so the reference check below is true only when this
            // call pushed it.
            File startDir = new File(path);
            if (startDir.isDirectory()) {
                dir.add(startDir);
            }

            loadFolder();
            // A folder that could not be listed is not kept, so the stack matches the folder shown.
            if (dir.get(dir.size() - 1) == startDir && !startDir.canRead()) {
                dir.remove(dir.size() - 1);
            }
        }
    }

    public void onClick(View v) {
        // The back button is visible only when the stack holds more than one folder, so the
        // starting folder is never popped this way.
        if (v == backPath) {
            dir.remove(dir.size() - 1);
            loadFolder();
        } else if (v == buttonSelect) {
            Intent result = new Intent();
            // Returns the folder currently on top, which is the one the user sees listed.
            result.putExtra(CHOSEN_DIRECTORY,
                    dir.get(dir.size() - 1).getAbsolutePath());

            setResult(RESULT_OK, result);
            finish();

        } else if (v == buttonCancel) {
            finish();
        }
    }

    //Listando o conteúdo da pasta atual.
    public void loadFolder() {

        // For a missing or unreadable folder only a toast appears; files, names and the list keep
        // the previous folder's contents.
        if (dir.get(dir.size() - 1).exists() && dir.get(dir.size() - 1).canRead()) {

            files = filter(dir.get(dir.size() - 1).listFiles(), onlyDirs,
                    showHidden);
            names = names(files);

            list.setAdapter(new ArrayAdapter<String>(this,
                    R.layout.list_item, names));

            backPath.setVisibility(dir.size() > 1 ? View.VISIBLE : View.GONE);

            String name = dir.get(dir.size() - 1).getName();

            // The filesystem root has an empty name, e.g. new File("/").getName() is "", so the
            // title shows "/".
            if (name.length() == 0)
                name = "/";

            title.setText(name);

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Não é possível ler o conteúdo desta pasta.", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public ArrayList<File> filter(File[] file_list, boolean onlyDirs,
                                  boolean showHidden) {
        ArrayList<File> files = new ArrayList<File>();
        for (File file : file_list) {
            if (onlyDirs && !file.isDirectory())
                continue;
            if (!showHidden && file.isHidden())
                continue;
            files.add(file);

        }

        // File's natural order compares path strings, so entries in one folder sort by name,
        // case-sensitively on Unix-like systems such as Android.
        Collections.sort(files);

        return files;
    }
    public String[] names(ArrayList<File> files) {
        String[] names = new String[files.size()];
        int i = 0;
        for (File file : files) {
            names[i] = file.getName();
            i++;
        }

        return names;
    }
}
