// Stand-in for the repackaged image loader's Md5FileNameGenerator: names cache files by the
// MD5 of the image URI, using Universal Image Loader's generator of the same name.
package opensource.component.imageloader.cache.disc.naming;

public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
