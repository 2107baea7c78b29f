/*
 * List screen for choosing a sound file. onCreate reads the incoming path and gathers the subclass
 * options and the sorted recordings into items, which holds list order, and musicItems, which
 * looks options up by path. It then matches the incoming path to its map. From then on
 * selectedItem holds the choice: a row click sets it and calls notifyDataSetChanged, and the
 * registered observer works out the radio position and selectedPath from it. onClick returns
 * selectedPath only on OK.
 */
package com.zenvovex.yybs.tool;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.CustomApplication;
import com.zenvovex.yybs.unit.MyAdActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sound picker. It lists the options of addMusicOptions, then the recordings in
 * CustomApplication.amrsDir(), which can be renamed and deleted. OK returns the chosen path in the
 * "file" extra with RESULT_OK; back and cancel return nothing.
 */
public class MusicSelectCUSActivity extends MyAdActivity implements View.OnClickListener {
	/**
	 * The chosen path, or null when none is chosen.
	 */
	protected String selectedPath = null;
	/**
	 * Every option by path, in list order. Each map holds "filename", "pathname" and "type".
	 */
	protected Map<String, Map<String, Object>> musicItems = new LinkedHashMap<String, Map<String, Object>>();
	/**
	 * Row order for the adapter; it holds the same map objects as musicItems.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * Null when the incoming path matches no option. selectedPath then keeps the path that was
	 * handed in until a row is picked.
	 */
	private Map<String, Object> selectedItem;
	private FileListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_select_layout);
		for (int id : new int[] { R.id.backview, R.id.okbutton, R.id.cancelbutton }) {
			View view = findViewById(id);
			view.setOnClickListener(this);
			view.setOnTouchListener(new TouchFeedbackListener(view));
		}

		loadSelection();
		addMusicOptions();
		// listFiles gives null when the directory is missing or unreadable, and then only the
		// options are listed.
		File[] files = new File(CustomApplication.amrsDir()).listFiles();
		if (files != null) {
			// Sorting by path puts the files of this one directory in name order.
			Arrays.sort(files);
			for (File file : files) {
				if (file.isFile()) {
					addMusic(file.getName(), CustomApplication.amrsDir() + file.getName(), 2);
				}
			}
		}
		// The lookup runs after every option has been added, so the incoming path can match a
		// bundled sound or a recording alike.
		selectedItem = musicItems.get(selectedPath);

		adapter = new FileListAdapter(this);
		adapter.setData(items, musicItems);
		// indexOf gives -1 when nothing matched, and then no row is marked.
		adapter.setSelectedPosition(items.indexOf(selectedItem));
		// Rename and delete edit the item maps in place; the selection follows its map.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				int position = items.indexOf(selectedItem);
				adapter.setSelectedPosition(position);
				if (selectedItem != null) {
					// A deleted item's map leaves items, so its index is -1 and the choice is
					// cleared. A renamed item stays in the list, and its updated pathname is
					// taken.
					selectedPath = position < 0 ? null : (String) selectedItem.get("pathname");
				}
			}
		});
		ListView listView = (ListView) findViewById(R.id.musiclistview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedItem = items.get(position);
				// Only selectedItem is set here; the observer registered above works out the
				// position and selectedPath when the change is announced.
				adapter.notifyDataSetChanged();
			}
		});
		if (selectedItem != null) {
			// Scrolls the list so that the preselected row is visible.
			listView.setSelection(items.indexOf(selectedItem));
		}
	}

	/**
	 * Sets selectedPath to the path handed in the "file" extra.
	 */
	protected void loadSelection() {
		selectedPath = getIntent().getStringExtra("file");
	}

	/**
	 * Options listed before the recordings. The picker of an alarm sound offers recordings only.
	 */
	protected void addMusicOptions() {
	}

	/**
	 * Adds an option. Type 1 is a sound bundled under yuyin/, type 2 a recording.
	 */
	protected void addMusic(String label, String path, int type) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("filename", label);
		item.put("pathname", path);
		item.put("type", type);
		items.add(item);
		// Keyed by path: a second option with the same path replaces the first in musicItems,
		// while both stay in items.
		musicItems.put(path, item);
	}

	@Override
	public void onClick(View v) {
		// Without OK, or with nothing chosen, no result is set, so the caller gets
		// RESULT_CANCELED.
		if (v.getId() == R.id.okbutton && selectedPath != null) {
			Intent data = new Intent();
			data.putExtra("file", selectedPath);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
