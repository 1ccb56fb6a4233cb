/*
 * Shows a swipeable full-screen gallery of the photo paths or URLs passed in the "photo" extra,
 * starting at the "position" extra, with a toolbar counter such as "3/7". onCreate drops empty
 * entries, builds one ImageView per remaining photo and loads only the starting page; every other
 * page is loaded when it is selected. Tapping a page toggles the system bars, and the visibility
 * listener slides the toolbar in or out to match. showProgressDialog attaches the inflated loading
 * view to the decor view, and hideProgressDialog detaches it through the shared handler, with
 * short delays between the steps.
 */
package com.braridex.member.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.CustomViewpage2;
import com.braridex.member.view.MyDialogView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAty extends AppCompatActivity implements View.OnClickListener{
    /**
     * Holds one view per non-empty photo, in the same order as photos after filtering, so page i
     * shows photos[i].
     */
    List<ImageView> imageViewList;

    private String[] photos ;
    private CustomViewpage2 customViewpage;
    private View activity_dialog;
    private MyDialogView myDialogView;
    /**
     * Counts the non-empty photos. It is the denominator of the counter and the bound used to
     * clamp the start page.
     */
    private int photoSize = 0;

    /**
     * Runs the loading-overlay steps: message 0 starts the animation of the attached view, and
     * message 1 removes the overlay only if it still has a parent, so a hide with nothing attached
     * does nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    myDialogView.startAnim();
                    break;
                case 1:
                    ViewGroup view= (ViewGroup) activity_dialog.getParent();
                    if(view!=null){
                        view.removeView(activity_dialog);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = 0x4000000 | localLayoutParams.flags;
        }
        // Inflated with no parent, so the same view can be attached to and detached from the decor
        // view again and again.
        activity_dialog = getLayoutInflater().inflate(R.layout.activity_dialog,null);
        myDialogView = (MyDialogView) activity_dialog.findViewById(R.id.myDialog);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        ImageView iv_head_back = (ImageView) findViewById(R.id.iv_head_back);
        iv_head_back.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The raw array may hold empty entries, which are filtered out below.
        photos = getIntent().getStringArrayExtra("photo");
        int position = getIntent().getIntExtra("position",0);
        customViewpage = (CustomViewpage2) findViewById(R.id.view_page);
        imageViewList = new ArrayList<ImageView>();
        List<String> photoList = new ArrayList<String>();
        // pagePosition counts the non-empty photos before the requested index, which turns an
        // index in the raw array into one in the filtered array. Example: raw ["a", "", "b", "c"]
        // with position 3 gives pagePosition 2, which is "c" in ["a", "b", "c"].
        int pagePosition = 0;
        for (int i=0;i<photos.length;i++){
            String photo = photos[i];
            LogUtil.d("photo"+photo);
            if(!TextUtils.isEmpty(photo)){
                if(i<position){
                    pagePosition++;
                }
                photoList.add(photo);
                photoSize++;
                ImageView imageView = new ImageView(AlbumAty.this);
                imageViewList.add(imageView);
            }
        }
        // From here on, photos holds only the non-empty entries, so its indices match
        // imageViewList.
        photos = photoList.toArray(new String[photoList.size()]);
        // Clamps a requested position past the last photo to the last page. Example: position 10
        // with three non-empty photos gives pagePosition 3 and min(3, 2) = 2.
        position = Math.min(pagePosition, photoSize - 1);
        for (int i = 0;i<imageViewList.size();i++){
            customViewpage.addImage(imageViewList.get(i));
        }
        customViewpage.setCurrent(position);
        // Only the starting page is loaded here; the other pages load in onPageSelected.
        loadImage(photos[position],imageViewList.get(position));
        LogUtil.d("photos[position]"+photos[position]);
        customViewpage.setOnItemClickLister(new CustomViewpage2.OnItemClickLister() {
            @Override
            public void onItemClick(View v) {
                toggleImmersiveMode();
            }
        });
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if(visibility== View.VISIBLE){
                    toolbar.startAnimation(AnimationUtils.loadAnimation(AlbumAty.this, R.anim.top_enter_anim));
                }else{
                    toolbar.startAnimation(AnimationUtils.loadAnimation(AlbumAty.this, R.anim.top_exit_anim));
                }
            }
        });
        // The counter is 1-based: start index 2 of three photos shows "3/3".
        toolbar_title.setText(String.valueOf(position + 1 + "/" + photoSize));
        customViewpage.setViewPagerOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            ImageView imageView;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The image is loaded again every time a page is selected, including pages shown
                // before.
                imageView = imageViewList.get(position);
                loadImage(photos[position],imageView);
                toolbar_title.setText(String.valueOf(position + 1 + "/" + photoSize));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * XORs the hide-navigation, fullscreen and immersive-sticky flags on the decor view, each only
     * on API levels that define it, so one tap hides the bars and the next restores them. The
     * resulting visibility change drives the toolbar animation set up in onCreate.
     */
    private void toggleImmersiveMode() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= 14) {
                uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= 18) {
                uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Runs on the UI thread. The overlay is first removed from any earlier parent, because a view
     * that already has a parent cannot be added again. It is then added to the decor view, and its
     * animation starts 100 ms later.
     */
    public void showProgressDialog(final String dialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup view = (ViewGroup) activity_dialog.getParent();
                if(view!=null){
                    view.removeView(activity_dialog);
                }
                ViewGroup contentView= (ViewGroup) getWindow().getDecorView();
                contentView.addView(activity_dialog);
                handler.sendEmptyMessageDelayed(0,100);
            }
        });

    }


    /**
     * Removal goes through the handler after 50 ms, so it runs on the handler's thread even when
     * this is called from a loader callback.
     */
    public void hideProgressDialog() {
        handler.sendEmptyMessageDelayed(1,50);
    }
    public void loadImage(String photo,final ImageView imageView){
        String uri = null;
        if(!photo.contains("http://") && !photo.contains("https://")){
            uri = Uri.fromFile(new File(photo)).toString();
        }else{
            uri = photo;
        }
        ImageLoader.getInstance().displayImage(uri, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.loading_100));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                hideProgressDialog();
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.loading_100));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                hideProgressDialog();
                imageView.setImageBitmap(loadedImage);
                com.braridex.member.model.utils.LogUtil.d("======="+loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                hideProgressDialog();
            }
        });
    }

    /**
     * The back arrow in the custom header closes the gallery, the same as the toolbar navigation
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_head_back:
                finish();
                break;
        }
    }
}
