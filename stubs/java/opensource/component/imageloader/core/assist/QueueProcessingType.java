// Stand-in for the repackaged image loader's QueueProcessingType: the order in which queued
// image tasks run, handed on to Universal Image Loader's enum of the same name.
package opensource.component.imageloader.core.assist;

public enum QueueProcessingType {
	FIFO, LIFO;

	public com.nostra13.universalimageloader.core.assist.QueueProcessingType toUil() {
		return com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(name());
	}
}
