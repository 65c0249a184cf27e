// Stand-in for the repackaged image loader's ImageLoader: hands loading and display on to the
// Universal Image Loader singleton, and also writes each loaded image under the configured
// baseDirectory + SaveImageOptions folder when the display options carry SaveImageOptions.
package opensource.component.imageloader.core;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final String TAG = "ImageLoader";
	private static volatile ImageLoader instance;

	private final com.nostra13.universalimageloader.core.ImageLoader uil =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	private final ExecutorService saver = Executors.newSingleThreadExecutor();
	private ImageLoaderConfiguration configuration;

	protected ImageLoader() {
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	/** The first configuration stays, as with the underlying loader. */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		if (this.configuration == null) {
			this.configuration = configuration;
		}
		if (!uil.isInited()) {
			uil.init(configuration.getUilConfiguration());
		}
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		final SaveImageOptions save = options == null ? null : options.getSaveImageOptions();
		com.nostra13.universalimageloader.core.DisplayImageOptions uilOptions =
				options == null ? null : options.getUilOptions();
		if (save == null || configuration == null || configuration.getBaseDirectory() == null) {
			uil.displayImage(uri, imageView, uilOptions);
			return;
		}
		uil.displayImage(uri, imageView, uilOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (imageUri != null && loadedImage != null) {
					saveImage(imageUri, loadedImage, save);
				}
			}
		});
	}

	private void saveImage(final String uri, final Bitmap bitmap, final SaveImageOptions save) {
		final File dir = new File(configuration.getBaseDirectory(), save.getExtraDir());
		String prefix = save.getMedule().length() > 0 ? save.getMedule() + "_" : "";
		final File file = new File(dir, prefix + configuration.getFileNameGenerator().generate(uri));
		if (file.exists()) {
			return;
		}
		saver.execute(new Runnable() {
			@Override
			public void run() {
				if (!dir.isDirectory() && !dir.mkdirs()) {
					return;
				}
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					if (bitmap.hasAlpha()) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					} else {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}
				} catch (IOException e) {
					Log.w(TAG, "could not save " + uri, e);
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException ignored) {
						}
					}
				}
			}
		});
	}
}
