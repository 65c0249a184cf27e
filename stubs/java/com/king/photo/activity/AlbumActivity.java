// Stand-in for com.king.photo's AlbumActivity: a grid of the device's pictures (MediaStore),
// from which the user picks up to PublicWay.num; "完成" puts the picks into
// Bimp.tempSelectBitmap and returns RESULT_OK, "取消" returns RESULT_CANCELED. UI built in code.
package com.king.photo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumActivity extends Activity {
	private static final int REQUEST_READ_IMAGES = 1;
	private static final int COLUMNS = 4;

	private final List<ImageItem> images = new ArrayList<ImageItem>();
	/** Picks in the order they were made. */
	private final List<ImageItem> selected = new ArrayList<ImageItem>();
	private final ExecutorService decoder = Executors.newFixedThreadPool(2);
	private final LruCache<Long, Bitmap> thumbnails =
			new LruCache<Long, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(Long key, Bitmap value) {
					return value.getByteCount();
				}
			};

	private Button finishButton;
	private TextView emptyText;
	private AlbumAdapter adapter;
	private int cellSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;
		cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF333333);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setTextColor(Color.WHITE);
		cancel.setBackgroundColor(Color.TRANSPARENT);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		bar.addView(cancel);
		TextView title = new TextView(this);
		title.setText("相册");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		finishButton = new Button(this);
		finishButton.setTextColor(Color.WHITE);
		finishButton.setBackgroundColor(Color.TRANSPARENT);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap.clear();
				Bimp.tempSelectBitmap.addAll(selected);
				setResult(RESULT_OK);
				finish();
			}
		});
		bar.addView(finishButton);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));

		FrameLayout body = new FrameLayout(this);
		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		adapter = new AlbumAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(images.get(position));
			}
		});
		body.addView(grid);
		emptyText = new TextView(this);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setText("正在读取相册...");
		body.addView(emptyText);
		root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Pictures already in the shared list start out picked.
		selected.addAll(Bimp.tempSelectBitmap);
		updateFinishButton();

		String permission = Build.VERSION.SDK_INT >= 33
				? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_READ_IMAGES);
		} else {
			loadImages();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_READ_IMAGES) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			emptyText.setText("没有读取相册的权限");
		}
	}

	@Override
	protected void onDestroy() {
		decoder.shutdownNow();
		super.onDestroy();
	}

	private void loadImages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ImageItem> found = new ArrayList<ImageItem>();
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
						null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
				if (cursor != null) {
					try {
						while (cursor.moveToNext()) {
							String path = cursor.getString(1);
							if (path != null) {
								found.add(new ImageItem(cursor.getLong(0), path));
							}
						}
					} finally {
						cursor.close();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						images.clear();
						images.addAll(found);
						adapter.notifyDataSetChanged();
						emptyText.setText("相册中没有图片");
						emptyText.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}).start();
	}

	private int indexOfSelected(ImageItem item) {
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i).getImagePath().equals(item.getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	private void toggle(ImageItem item) {
		int index = indexOfSelected(item);
		if (index >= 0) {
			selected.remove(index);
		} else if (selected.size() >= PublicWay.num) {
			Toast.makeText(this, "最多只能选择" + PublicWay.num + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(item);
		}
		updateFinishButton();
		adapter.notifyDataSetChanged();
	}

	private void updateFinishButton() {
		finishButton.setText("完成(" + selected.size() + "/" + PublicWay.num + ")");
	}

	private void showThumbnail(final ImageView view, final ImageItem item) {
		view.setTag(item.getImageId());
		Bitmap cached = thumbnails.get(item.getImageId());
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageDrawable(null);
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSampled(item.getImagePath(), cellSize);
				if (bitmap == null) {
					return;
				}
				thumbnails.put(item.getImageId(), bitmap);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (Long.valueOf(item.getImageId()).equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decodeSampled(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return images.get(position).getImageId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(AlbumActivity.this);
				cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
				ImageView image = new ImageView(AlbumActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setBackgroundColor(0xFFDDDDDD);
				int pad = 2;
				image.setPadding(pad, pad, pad, pad);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				TextView mark = new TextView(AlbumActivity.this);
				mark.setTextColor(Color.WHITE);
				mark.setBackgroundColor(0xFF2BA245);
				mark.setGravity(Gravity.CENTER);
				int markSize = cellSize / 4;
				cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
			}
			ImageItem item = images.get(position);
			showThumbnail((ImageView) cell.getChildAt(0), item);
			TextView mark = (TextView) cell.getChildAt(1);
			int index = indexOfSelected(item);
			mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
			mark.setText(String.valueOf(index + 1));
			return cell;
		}
	}
}
