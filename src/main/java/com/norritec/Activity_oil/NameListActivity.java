/*
 * Edits the names stored in one table. Load, insert, lookup and update are abstract, so subclasses
 * choose the store. onCreate binds an adapter to the names list, and onResume and every successful
 * change call reloadNames to refill ids and names from loadRows. A list position indexes both
 * lists, so the dialogs and delete read the id and name for the tapped row. Delete counts summary
 * rows in summaryColumn that still use the id and refuses while any exist.
 */
package com.norritec.Activity_oil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.db.DbQueries;
import app.bowling.db.UserDbHelper;
import app.util.AndroidVersion;
import app.util.DialogHelper;
import app.util.LocaleHelper;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.duckpinbowling.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * List of names in one table (oil patterns, activity names). Menu add inserts a name, a tap renames
 * it, a long press deletes it unless a session still uses it. Back returns RESULT_OK. Subclasses
 * supply the title, the table, its summary column and the store calls.
 */
public abstract class NameListActivity extends AppCompatActivity {
    protected Context activityContext = this;
    ListView listView;
    /**
     * Parallel lists: the same index is the same row. The adapter holds names by reference, so
     * they are cleared and refilled, never reassigned.
     */
    ArrayList<Long> ids = new ArrayList<Long>();
    ArrayList<String> names = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    /**
     * Set once by the subclass constructor; title, table and column cannot change afterwards.
     */
    final int titleId;
    final String table, summaryColumn;

    protected NameListActivity(int titleId, String table, String summaryColumn) {
        this.titleId = titleId;
        this.table = table;
        this.summaryColumn = summaryColumn;
    }

    /** Adds the rows of the table, sorted by name, to ids and names. */
    protected abstract void loadRows(ArrayList<Long> ids, ArrayList<String> names);

    /** The store refuses a name that exists (any case). */
    protected abstract void insertName(String name);

    /** Id of the row with this name (any case), -1 if none. */
    protected abstract long findId(String name);

    /**
     * Writes the new name to row id; renameName has already checked it.
     */
    protected abstract void updateName(long id, String name);

    /**
     * Blank names are ignored.
     */
    public void addName(String new_name) {
        if (new_name == null || new_name.length() == 0) return;
        // Double quotes become underscores, so a"b is stored as a_b; the dialog has already
        // trimmed the text.
        insertName(new_name.replaceAll("\"", "_"));
        reloadNames();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData preferenceData = new PreferenceData(newBase);
        if (preferenceData.getLanguage() == -1) {
            //system default
            super.attachBaseContext(newBase);
        } else {
            Context context = newBase;
            Locale locale = LocaleHelper.applyLocale(newBase);
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24) {
                configuration.setLocale(locale);
                if (Build.VERSION.SDK_INT > 24) {
                    super.attachBaseContext(context.createConfigurationContext(configuration));
                    return;
                }
            } else {
                configuration.locale = locale;
            }
            super.attachBaseContext(context);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    public void confirmDelete(final int position) {
        // Read before the dialog opens, so the confirmed delete acts on the row that was pressed
        // even if the lists are reloaded.
        final long id = ids.get(position);
        final String name = names.get(position);
        new AlertDialog.Builder(activityContext)
                .setTitle(getString(R.string.DELETE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(String.format(getString(R.string.DELETE_FILE), name))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteName(id, name);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void showEditDialog(final int position) {
        showNameDialog(getString(R.string.EDIT), names.get(position), position);
    }

    public void showAddDialog() {
        showNameDialog(getString(R.string.ADD), "", -1);
    }

    /**
     * position -1 adds a new name, otherwise the name at position is renamed.
     */
    public void showNameDialog(String title, String text, final int position) {
        View dialog_view = View.inflate(this, R.layout.dialog_new_place, null);
        final EditText editText = (EditText) dialog_view.findViewById(R.id.et_place);
        editText.setText(text);

        AlertDialog ad = new AlertDialog.Builder(activityContext)
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setView(dialog_view)
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed here, so a name of only spaces reaches addName or renameName as
                        // blank and is ignored.
                        String str = editText.getText().toString().trim();
                        if (position == -1) addName(str);
                        else renameName(str, position);
                    }
                })
                .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .create();
        ad.show();
        // Opens the keyboard together with the dialog.
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void finishWithResult() {
        // Always RESULT_OK, whatever changed, so the caller treats every return as a possible
        // change.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public void reloadNames() {
        ids.clear();
        names.clear();
        loadRows(ids, names);
        // Tells the adapter its backing list was refilled in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_edit);
        if (!(AndroidVersion.getVersion(this) >= 7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(getString(titleId));
        listView = (ListView) findViewById(R.id.lv);
        // Default result for any finish that does not go through finishWithResult.
        setResult(RESULT_CANCELED);
        adapter = new ArrayAdapter<String>(activityContext, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                confirmDelete(position);
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showEditDialog(position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_place_ex, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadNames();
    }

    /**
     * Like a place, a name that a saved session (summary column) uses is kept.
     */
    public void deleteName(long id, String name) {
        UserDbHelper udb = new UserDbHelper(activityContext, "bowling.db", null, 1);
        // For example, if OIL_ID 5 appears in 3 summary rows, used is 3 and the alert is shown
        // instead of a delete.
        long used = DatabaseUtils.queryNumEntries(udb.getReadableDatabase(), "summary", summaryColumn + "=?", new String[]{String.valueOf(id)});
        udb.close();
        if (used == 0) {
            // The row is deleted straight from the subclass's table by id.
            DbQueries.deleteById(activityContext, table, id);
            Toast.makeText(activityContext, String.format(getString(R.string.PLACE_DELETED), name), Toast.LENGTH_SHORT).show();
            reloadNames();
        } else {
            DialogHelper.showAlert(activityContext, getString(R.string.MESSAGE), String.format(getString(R.string.PLACE_DELETE_FAIL), name));
        }
    }

    /**
     * A blank name or one another row has (any case) leaves the row unchanged.
     */
    public void renameName(String new_name, int pos) {
        long id = ids.get(pos);
        // A blank name returns without writing anything.
        if (new_name.length() == 0) return;
        String name = new_name.replaceAll("\"", "_");
        long other = findId(name);
        // findId ignores case, so renaming "Sport" to "sport" on the same row is allowed, because
        // it finds its own id. A match on another row aborts the rename.
        if (other != -1 && other != id) return;
        updateName(id, name);
        reloadNames();
    }
}
