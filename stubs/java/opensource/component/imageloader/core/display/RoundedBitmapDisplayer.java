// Stand-in for the repackaged image loader's RoundedBitmapDisplayer: shows the image with
// rounded corners of the given radius (px), drawn by Universal Image Loader's displayer.
package opensource.component.imageloader.core.display;

public class RoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {

	public RoundedBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
