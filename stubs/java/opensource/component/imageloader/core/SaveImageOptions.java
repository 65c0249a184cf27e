// Stand-in for the repackaged image loader's SaveImageOptions: where a loaded image is also
// kept as a file, i.e. <baseDirectory><extraDir><medule>_<file name of the URI>.
package opensource.component.imageloader.core;

public class SaveImageOptions {
	private final String medule;
	private final String extraDir;

	private SaveImageOptions(Builder builder) {
		medule = builder.medule;
		extraDir = builder.extraDir;
	}

	public String getMedule() {
		return medule;
	}

	public String getExtraDir() {
		return extraDir;
	}

	public static class Builder {
		private String medule = "";
		private String extraDir = "";

		/** Name of the part of the app the images belong to; prefixes the saved file names. */
		public Builder medule(String medule) {
			this.medule = medule;
			return this;
		}

		/** Folder below the configured base directory, e.g. "image/". */
		public Builder extraDir(String extraDir) {
			this.extraDir = extraDir;
			return this;
		}

		public SaveImageOptions build() {
			return new SaveImageOptions(this);
		}
	}
}
