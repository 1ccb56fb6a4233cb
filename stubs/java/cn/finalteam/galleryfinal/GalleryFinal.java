// Stand-in for the GalleryFinal library (not served). Nothing in the app opens the gallery, so
// there is no picking to do and init has nothing to set up.
package cn.finalteam.galleryfinal;

public class GalleryFinal {

    public static void init(CoreConfig config) {
    }
}
