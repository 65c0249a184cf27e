// Stand-in for the repackaged image loader's ImageLoaderConfiguration: Universal Image Loader's
// configuration plus baseDirectory, the folder under which loaded images are also saved.
package opensource.component.imageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import opensource.component.imageloader.cache.disc.naming.Md5FileNameGenerator;
import opensource.component.imageloader.core.assist.QueueProcessingType;

public class ImageLoaderConfiguration {
	private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration uilConfiguration;
	private final String baseDirectory;
	private final FileNameGenerator fileNameGenerator;

	private ImageLoaderConfiguration(Builder builder) {
		uilConfiguration = builder.uil.build();
		baseDirectory = builder.baseDirectory;
		fileNameGenerator = builder.fileNameGenerator;
	}

	com.nostra13.universalimageloader.core.ImageLoaderConfiguration getUilConfiguration() {
		return uilConfiguration;
	}

	public String getBaseDirectory() {
		return baseDirectory;
	}

	public FileNameGenerator getFileNameGenerator() {
		return fileNameGenerator;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder uil;
		private String baseDirectory;
		private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

		public Builder(Context context) {
			uil = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		}

		public Builder baseDirectory(String baseDirectory) {
			this.baseDirectory = baseDirectory;
			return this;
		}

		public Builder threadPriority(int threadPriority) {
			uil.threadPriority(threadPriority);
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			uil.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		public Builder discCacheFileNameGenerator(FileNameGenerator generator) {
			uil.discCacheFileNameGenerator(generator);
			fileNameGenerator = generator;
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType type) {
			uil.tasksProcessingOrder(type.toUil());
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}
