// Stand-in for the GalleryFinal library (not served): the gallery's settings. Nothing in the app
// opens the gallery, so the settings are taken and not kept.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {

    private CoreConfig() {
    }

    public static class Builder {

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            return this;
        }

        public Builder setNoAnimcation(boolean noAnimation) {
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig();
        }
    }
}
