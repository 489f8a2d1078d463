// Stand-in for PhotoPicker's PhotoPickerActivity (me.iwf.photopicker): lists the pictures on external storage and returns the chosen paths.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Gathers pictures by a sorted recursive walk of external storage, not from the media store as
 * PhotoPicker does, into a multi-choice list indexed like paths; with max 1 a tap returns at once,
 * otherwise a check past max is undone and Done returns the checked paths.
 */
public class PhotoPickerActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();
    private ListView list;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        File root = Environment.getExternalStorageDirectory();
        walk(root, getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false));
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) names.add(path.substring(root.getPath().length() + 1));

        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (max == 1) finishWith();
                else if (list.getCheckedItemCount() > max) list.setItemChecked(position, false);
            }
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(done);
        setContentView(layout);
    }

    private void walk(File dir, boolean gif) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) walk(file, gif);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || (gif && name.endsWith(".gif")))
                paths.add(file.getPath());
        }
    }

    private void finishWith() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) if (checked.get(i)) selected.add(paths.get(i));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected));
        finish();
    }
}
