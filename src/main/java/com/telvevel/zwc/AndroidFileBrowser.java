package com.telvevel.zwc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a folder's subfolders and files, starting at the external storage folder. A tap on a
 * folder goes into it, on ".." up to its parent, and on a file answers RESULT_OK with the file's
 * name in FileChosenIs and its folder in PathChosenIs. With zwc.showcreatebutton a new file's name
 * can be typed instead, in the folder shown. Leaving without a choice answers RESULT_CANCELED.
 */
public class AndroidFileBrowser extends AppCompatActivity {
    private File currentFolder;
    /**
     * The file of each row, by the row's position.
     */
    private final List<File> entries = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private TextView tvCurrentFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browser);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            getSupportActionBar().setTitle("");
        }
        setResult(RESULT_CANCELED);

        tvCurrentFolder = findViewById(R.id.tvCurrentFolder);
        if (getIntent().getBooleanExtra("zwc.showcreatebutton", false)) {
            findViewById(R.id.btnNewFile).setVisibility(View.VISIBLE);
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lvFiles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File chosen = entries.get(position);
                if (chosen.isDirectory()) {
                    showFolder(chosen);
                } else {
                    answer(chosen.getName());
                }
            }
        });
        showFolder(Environment.getExternalStorageDirectory());
    }

    /**
     * The parent first, as "..", then the subfolders, then the files.
     */
    private void showFolder(File folder) {
        currentFolder = folder;
        tvCurrentFolder.setText(folder.getAbsolutePath());
        entries.clear();
        adapter.clear();
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    entries.add(file);
                    adapter.add(file.getName() + "/");
                }
            }
            for (File file : files) {
                if (!file.isDirectory()) {
                    entries.add(file);
                    adapter.add(file.getName());
                }
            }
        }
    }

    private void answer(String filename) {
        Intent data = new Intent();
        data.putExtra("FileChosenIs", filename);
        data.putExtra("PathChosenIs", currentFolder.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    public void newFileButtonClick(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);

        alert.setTitle(R.string.NameOfNewFile);
        alert.setView(input);
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                answer(input.getText().toString().trim());
            }
        });
        alert.setNegativeButton(R.string.Cancel, null);
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
