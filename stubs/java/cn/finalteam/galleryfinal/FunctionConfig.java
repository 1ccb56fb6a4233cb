// Stand-in for the GalleryFinal library (not served): which tools the gallery offers. Nothing in
// the app opens the gallery, so the settings are taken and not kept.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private FunctionConfig() {
    }

    public static class Builder {

        public Builder setEnableCrop(boolean enableCrop) {
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            return this;
        }

        public Builder setEnableRotate(boolean enableRotate) {
            return this;
        }

        public Builder setEnableCamera(boolean enableCamera) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
