/*
 * Shows a file chooser. onCreate reads the extras, picks the folder (the app's files directory
 * when no path is given), lists its matching files and wires up the list and buttons. Tapping a
 * row copies its name into the name field, and OK runs onOk, which checks the name and returns its
 * absolute path. loadFiles fills names before the ArrayAdapter wraps that same list.
 */
package com.norritec.fm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.duckpinbowling.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The in-app file chooser. Extras: TYPE (1: choose where to save, 2: pick an existing file), FILTER
 * ("csv" or "*.*"), TITLE, DEF_FILE_OR_PATH (the folder shown), FLAG, APP_ICON_ID, APP_NAME,
 * SDCARD_FOLDER. OK returns RESULT_OK with the full path in "FILENAME"; Cancel returns
 * RESULT_CANCELED with no Intent.
 */
public class fileManager_activity extends AppCompatActivity {
    public static final int TYPE_SAVE = 1;
    public static final int TYPE_OPEN = 2;

    int type = TYPE_OPEN;
    String filter = "*.*";
    File folder;
    ArrayList<String> names = new ArrayList<>();
    ListView listView;
    EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        // Setting CANCELED first means that any exit skipping onOk, such as the back key, reports
        // a cancel.
        setResult(Activity.RESULT_CANCELED);

        Bundle b = getIntent().getExtras();
        String path = null, title = null;
        if (b != null) {
            type = b.getInt("TYPE", TYPE_OPEN);
            filter = b.getString("FILTER", "*.*");
            path = b.getString("DEF_FILE_OR_PATH");
            title = b.getString("TITLE");
            // If TITLE is missing, APP_NAME serves as the title. With neither, the activity keeps
            // its default title.
            if (title == null) title = b.getString("APP_NAME");
        }
        if (title != null) setTitle(title);
        folder = new File(path == null ? getFilesDir().getAbsolutePath() : path);
        // mkdirs creates the folder when it is missing, and its result is not checked. If listing
        // later fails, loadFiles returns on the null array and the list stays empty.
        folder.mkdirs();

        ((TextView) findViewById(R.id.tv_path)).setText(folder.getAbsolutePath());
        etName = findViewById(R.id.et_filename);
        // Only a save lets the user type a new name; a pick takes a listed file.
        etName.setEnabled(type == TYPE_SAVE);
        listView = findViewById(R.id.lv_files);
        loadFiles();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etName.setText(names.get(position));
            }
        });

        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    /** The folder's files whose extension matches the filter, sorted by name. */
    void loadFiles() {
        names.clear();
        File[] files = folder.listFiles();
        // listFiles returns null when the folder cannot be read, which leaves names empty.
        if (files == null) return;
        for (File f : files) {
            if (f.isFile() && matches(f.getName())) names.add(f.getName());
        }
        // The names are sorted through an array using String order, which is case-sensitive, so
        // "B.csv" comes before "a.csv".
        String[] a = names.toArray(new String[0]);
        Arrays.sort(a);
        names.clear();
        names.addAll(Arrays.asList(a));
    }

    boolean matches(String name) {
        // A null, "*.*" or "*" filter accepts every name. Otherwise the extension test ignores
        // case, so filter "csv" accepts "Games.CSV".
        if (filter == null || filter.equals("*.*") || filter.equals("*")) return true;
        return name.toLowerCase().endsWith("." + filter.toLowerCase());
    }

    void onOk() {
        String name = etName.getText().toString().trim();
        // An empty or blank name leaves the screen open and the result unchanged.
        if (name.length() == 0) return;
        // On save, a missing extension is appended, so "games" with filter "csv" becomes
        // "games.csv". With a match-all filter, matches() is true and the name stays as typed.
        if (type == TYPE_SAVE && !matches(name)) name = name + "." + filter;
        File f = new File(folder, name);
        // A pick needs an existing regular file, while a save accepts any name, whether or not the
        // file exists.
        if (type != TYPE_SAVE && !f.isFile()) return;
        Intent data = new Intent();
        data.putExtra("FILENAME", f.getAbsolutePath());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
