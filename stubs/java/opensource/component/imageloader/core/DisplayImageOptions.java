// Stand-in for the repackaged image loader's DisplayImageOptions: Universal Image Loader's
// display options plus the SaveImageOptions that say where a loaded image is also saved.
package opensource.component.imageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class DisplayImageOptions {
	private final com.nostra13.universalimageloader.core.DisplayImageOptions uilOptions;
	private final SaveImageOptions saveImageOptions;

	private DisplayImageOptions(Builder builder) {
		uilOptions = builder.uil.build();
		saveImageOptions = builder.saveImageOptions;
	}

	com.nostra13.universalimageloader.core.DisplayImageOptions getUilOptions() {
		return uilOptions;
	}

	public SaveImageOptions getSaveImageOptions() {
		return saveImageOptions;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder uil =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
		private SaveImageOptions saveImageOptions;

		public Builder showImageOnLoading(int imageRes) {
			uil.showImageOnLoading(imageRes);
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes) {
			uil.showImageForEmptyUri(imageRes);
			return this;
		}

		public Builder showImageOnFail(int imageRes) {
			uil.showImageOnFail(imageRes);
			return this;
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			uil.cacheInMemory(cacheInMemory);
			return this;
		}

		public Builder cacheOnDisc(boolean cacheOnDisc) {
			uil.cacheOnDisc(cacheOnDisc);
			return this;
		}

		public Builder considerExifParams(boolean considerExifParams) {
			uil.considerExifParams(considerExifParams);
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			uil.bitmapConfig(bitmapConfig);
			return this;
		}

		public Builder displayer(BitmapDisplayer displayer) {
			uil.displayer(displayer);
			return this;
		}

		public Builder saveImageOptions(SaveImageOptions saveImageOptions) {
			this.saveImageOptions = saveImageOptions;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
