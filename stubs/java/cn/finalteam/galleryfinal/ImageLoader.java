// Stand-in for the GalleryFinal library (not served): the image loader the gallery screens would
// draw with. Nothing in the app opens the gallery, so no screen draws and the loader has no members.
package cn.finalteam.galleryfinal;

public interface ImageLoader {
}
