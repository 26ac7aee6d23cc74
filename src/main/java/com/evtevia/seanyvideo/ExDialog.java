/*
 * Lists the folder given as the intent's data, showing subfolders and files whose name ends with
 * the subtype of the intent's MIME type. Tapping a folder relists in place through show, and
 * tapping a file starts VadioActivity with its path in the "path" extra. The files list is kept
 * parallel to the adapter rows, so a click position finds its File.
 */
package com.evtevia.seanyvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 文件浏览: 列出文件夹里的子文件夹和所给类型的文件, 点文件用 VadioActivity 播放
public class ExDialog extends Activity implements OnItemClickListener
{
	private ListView listView;
	private String ending;
	private final List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelayout);
		setTitle(getIntent().getStringExtra("explorer_title"));
		String type = getIntent().getType();
		// Example: type "video/mjpeg" gives ".mjpeg"; with no slash, indexOf returns -1 and the
		// whole type is used.
		ending = "." + type.substring(type.indexOf('/') + 1);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		show(new File(getIntent().getData().getPath()));
	}

	private void show(File folder)
	{
		files.clear();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// listFiles returns null for an unreadable folder or a non-folder, which leaves the list
		// empty.
		File[] all = folder.listFiles();
		if (all != null)
		{
			for (File f : all)
			{
				if (f.isDirectory() || f.getName().endsWith(ending))
				{
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("img", f.isDirectory() ? R.drawable.ex_folder
							: R.drawable.ex_doc);
					item.put("title", f.getName());
					// Integer division: a 2047-byte file shows as 1 KB.
					item.put("info", f.isDirectory() ? f.getPath() : f.length()
							/ 1024 + " KB");
					items.add(item);
					files.add(f);
				}
			}
		}
		listView.setAdapter(new SimpleAdapter(this, items, R.layout.listvie,
				new String[] { "img", "title", "info" }, new int[] { R.id.img,
						R.id.title, R.id.info }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		File f = files.get(position);
		if (f.isDirectory())
		{
			show(f);
		} else
		{
			Intent intent = new Intent(this, VadioActivity.class);
			intent.putExtra("path", f.getPath());
			startActivity(intent);
		}
	}
}
