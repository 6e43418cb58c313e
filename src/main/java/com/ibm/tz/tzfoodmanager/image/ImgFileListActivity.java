/*
 * Walks the whole external storage tree in onCreate, before the list is shown, and collects .jpg,
 * .jpeg and .png files. The limit is enforced as rows are ticked. OK collects the ticked paths in
 * list order, not the order they were picked, and always answers RESULT_OK, with an empty list
 * when none are ticked.
 */
package com.ibm.tz.tzfoodmanager.image;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ibm.tz.tzfoodmanager.BaseActivity;
import com.ibm.tz.tzfoodmanager.R;
import com.ibm.tz.tzfoodmanager.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the image files on the storage and lets the user pick at most the extra "size" of them;
 * their paths go back as the string list extra "files".
 */
public class ImgFileListActivity extends BaseActivity {

	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView listView;
	private int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.imgfilelist);
		setMyTitle("选择图片");
		// Without the extra the limit is 0, so every tick is undone.
		size = getIntent().getIntExtra("size", 0);
		findImages(Environment.getExternalStorageDirectory());
		listView = (ListView) findViewById(R.id.img_list);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, paths));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multiple-choice mode the list toggles the row before calling this, so the
				// count already includes it. With a limit of 3, a fourth tick makes 4 > 3 and is
				// reverted; unticking lowers the count and passes.
				if (listView.getCheckedItemCount() > size) {
					listView.setItemChecked(position, false);
					ToastUtil.showToast(getApplicationContext(), "最多选择" + size + "张图片");
				}
			}
		});
		findViewById(R.id.img_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> files = new ArrayList<String>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < paths.size(); i++) {
					if (checked.get(i)) {
						files.add(paths.get(i));
					}
				}
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("files", files));
				finish();
			}
		});
	}

	private void findImages(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a directory that cannot be read, and that directory is skipped.
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Lowercasing lets names such as .JPG match as well.
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				findImages(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				paths.add(f.getAbsolutePath());
			}
		}
	}
}
