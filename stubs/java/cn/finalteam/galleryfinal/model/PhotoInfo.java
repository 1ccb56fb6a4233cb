// Stand-in for the GalleryFinal library (not served): a picked photo, its id and file path. Two
// infos are equal when both id and path are.
package cn.finalteam.galleryfinal.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    private int photoId;
    private String photoPath;

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhotoInfo)) {
            return false;
        }
        PhotoInfo other = (PhotoInfo) o;
        return photoId == other.photoId && TextUtils.equals(photoPath, other.photoPath);
    }

    @Override
    public int hashCode() {
        return 31 * photoId + (photoPath == null ? 0 : photoPath.hashCode());
    }
}
