package com.braridex.member.selectphoto;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import com.braridex.member.HRTApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks images through the system picker (and the camera when "show_camera" is true) and hands
 * back their file paths under "select_result". Extras: "max_select_count" (int), "select_count_mode"
 * (0 one image, 1 several) and "default_list" (the paths already chosen). In mode 1 the result is
 * the default list followed by the new picks, cut to the maximum; in mode 0 it is the one new
 * pick. An image that is not a plain file is copied under the app's cache folder first, so every
 * returned path is a file that exists.
 */
public class MultiImageSelectorActivity extends Activity {

    private static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    private static final String EXTRA_RESULT = "select_result";

    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;

    private static final int REQUEST_PICK = 1;

    private boolean showCamera;
    private int maxCount;
    private int mode;
    private ArrayList<String> resultList = new ArrayList<String>();
    /**
     * Where the camera writes its photo. Kept in the saved state, as the camera may outlive this
     * activity.
     */
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> defaultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (mode == MODE_MULTI && defaultList != null) {
            resultList.addAll(defaultList);
        }
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
            return;
        }
        if (mode == MODE_MULTI && resultList.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            finishWithResult();
            return;
        }
        startActivityForResult(createPickIntent(), REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    private Intent createPickIntent() {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mode == MODE_MULTI && maxCount - resultList.size() > 1) {
            pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (!showCamera) {
            return pickIntent;
        }
        File dir = new File(HRTApplication.cache_root_path);
        dir.mkdirs();
        cameraPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        Intent chooser = Intent.createChooser(pickIntent, "选择图片");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
        return chooser;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<String> picked = new ArrayList<String>();
        if (uris.isEmpty()) {
            // The camera answers without data; its photo is the file it was told to write.
            if (cameraPath != null && new File(cameraPath).length() > 0) {
                picked.add(cameraPath);
            }
        } else {
            for (Uri uri : uris) {
                String path = toFilePath(uri);
                if (path != null) {
                    picked.add(path);
                }
            }
        }
        if (mode == MODE_SINGLE) {
            resultList.clear();
            if (!picked.isEmpty()) {
                resultList.add(picked.get(0));
            }
        } else {
            for (String path : picked) {
                if (resultList.size() >= maxCount) {
                    Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!resultList.contains(path)) {
                    resultList.add(path);
                }
            }
        }
        finishWithResult();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A file Uri gives its path; any other Uri is copied into the cache folder. Null when the image
     * cannot be read.
     */
    private String toFilePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File dir = new File(HRTApplication.cache_root_path);
            dir.mkdirs();
            File file = new File(dir, "select_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
