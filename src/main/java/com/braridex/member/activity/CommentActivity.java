/*
 * Runs the screen where a logged-in member reviews an order with an overall star rating, up to
 * three per-aspect ratings, selectable tag words, up to 150 characters of text and up to nine
 * photos. onCreate reads indusId, merId and orderNo from the intent and requests the tag and grade
 * categories with a Volley POST. That response fills the aspect labels, the gradeId list and the
 * tag grid, and decides whether the aspect panel may appear. Photos come back from
 * MultiImageSelectorActivity in onActivityResult and are kept in two lists, one of real paths and
 * one for display. Submitting joins ratings and tags into comma-separated strings and sends them
 * with the photos as a multipart upload; a "0" status sets RESULT_OK and closes the screen.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.BaseAbsListAdapter;
import com.braridex.member.adapter.LevelWordGridAdapter;
import com.braridex.member.model.CommentGradesBean;
import com.braridex.member.model.CommentTagBean;
import com.braridex.member.model.CommentTagsBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexAsyncHttp;
import com.braridex.member.selectphoto.MultiImageSelectorActivity;
import com.braridex.member.selectphoto.PubSelectedImgsAdapter;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.volley.VolleySingleton;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private LinearLayout lin_level;
    private TextView tv_title;
    private GridView up_gridview;
    private TextView btn_commit;
    private EditText edit_comment;
    /**
     * Overall rating doubled and truncated to an int, so 3.5 stars becomes 7 and half-star steps
     * stay whole numbers.
     */
    private int mSatisfy;
    private String commentContent;//评论文字
    private String merId="";
    private String orderNo="";
    private String indusId="";
    private String huiOrder="";
    private PubSelectedImgsAdapter pubSelectedImgsAdapter;
    /**
     * Paths returned by the photo selector, with files that no longer exist dropped; null until
     * the selector has returned a list.
     */
    private ArrayList<String> mSelectPath;//原本路径集合
    /**
     * Same paths as mSelectPath plus a trailing empty string, which the grid shows as the
     * add-photo cell; the grid click handler treats the last position as that cell.
     */
    private ArrayList<String> mSelectPathTotal;//适配器数据集合
    private static final int REQUEST_IMAGE = 2;//图片
    private RatingBar rb_satisfy_level;
    private GridView grid_commentWord;
    private LevelWordGridAdapter mAdapter;

    private CommentTagsBean mCommentTagsBean;
    //评价标签
    private List<CommentTagBean> mCommentTagBeanList;
    private List<CommentGradesBean> mCommentGradesBeanList;
    /**
     * Labels and rating bars are paired by index with gradeId, so bar i rates the category whose
     * id is gradeId.get(i).
     */
    private TextView[] tv_tag = new TextView[3];
    private RatingBar[] rb =  new RatingBar[3];
    /**
     * The four joined strings are reset and rebuilt on every submit press, so a failed attempt
     * leaves nothing behind.
     */
    private String gradeIds = "";
    private String grades = "";
    private String tagIds = "";
    private String tagNames = "";
    /**
     * Doubled ratings of the three aspect bars, filled at submit time; 0 means the bar was left
     * unrated.
     */
    private int[] mQuality = new int[3];

    /**
     * Category ids in response order, filled once by getCommentTags; gradeIdTemp is a per-submit
     * copy that loses unrated entries, and grade holds the matching kept values.
     */
    private List<String> gradeId = new ArrayList<>();
    private List<String> gradeIdTemp = new ArrayList<>();
    private List<Integer> grade = new ArrayList<>();
    /**
     * True only when the tag response listed at least one grade category; the overall rating
     * listener reads it to decide whether lin_level may show.
     */
    private boolean isShowOtherService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        grid_commentWord = (GridView) findViewById(R.id.grid_commentWord);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        lin_level = (LinearLayout) findViewById(R.id.lin_level);
        up_gridview = (GridView) findViewById(R.id.grid_photo);
        btn_commit = (TextView) findViewById(R.id.tv_submit);
        btn_commit.setText("提交");
        btn_commit.setVisibility(View.VISIBLE);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        rb_satisfy_level = (RatingBar) findViewById(R.id.rb_satisfy_level);
        rb[0] = (RatingBar) findViewById(R.id.rb1);
        rb[1] = (RatingBar) findViewById(R.id.rb2);
        rb[2] = (RatingBar) findViewById(R.id.rb3);
        btn_commit.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_tag[0] = (TextView) findViewById(R.id.tv_tag1);
        tv_tag[1] = (TextView) findViewById(R.id.tv_tag2);
        tv_tag[2] = (TextView) findViewById(R.id.tv_tag3);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("评价");
        mAdapter = new LevelWordGridAdapter(CommentActivity.this);
        mAdapter.setCallback(new CommentWordCallBack());
        grid_commentWord.setAdapter(mAdapter);

        Intent intent = getIntent();


        // A missing or empty extra becomes "", so both requests send an empty string rather than
        // null.
        if(!TextUtils.isEmpty(intent.getStringExtra("indusId"))){
            indusId = intent.getStringExtra("indusId");
        }else{
            indusId = "";
        }

        if(!TextUtils.isEmpty(intent.getStringExtra("merId"))){
            merId = intent.getStringExtra("merId");
        }else{
            merId = "";
        }

        // Fixed to "1" and sent unchanged as the huiOrder parameter.
        huiOrder = "1";

        if(!TextUtils.isEmpty(intent.getStringExtra("orderNo"))){
            orderNo = intent.getStringExtra("orderNo");
        }else{
            orderNo = "";
        }

        // Either Volley listener in getCommentTags hides this dialog, whichever way the request
        // ends.
        showProgressDialog("");
        getCommentTags(indusId, merId);
        up_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the empty-string placeholder, opens the picker; taps on
                // photo cells do nothing here.
                if (position == mSelectPathTotal.size() - 1) {
                    ChoosePhoto();
                }
            }
        });
        // Must run before any photo result arrives, because onActivityResult updates the adapter
        // it creates without a null check.
        processLogic();
        rb_satisfy_level.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The aspect panel opens only on a user-made rating above zero after grade
                // categories have loaded; if the rating is set before the tag response arrives,
                // the panel stays hidden until the rating changes again.
                if (fromUser && rating > 0 && isShowOtherService) {
                    lin_level.setVisibility(View.VISIBLE);
                } else {
                    lin_level.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit://提交

                // Hides the keyboard first so validation toasts are not covered.
                showInput(edit_comment, false);

                // The lists are cleared because each submit press appends to them; without this a
                // retry would repeat earlier ids and values.
                if (gradeIdTemp != null && gradeIdTemp.size() > 0)
                    gradeIdTemp.clear();
                if (grade != null && grade.size() > 0)
                    grade.clear();
                gradeIds = "";
                grades = "";
                tagNames = "";
                tagIds = "";
                commentContent = edit_comment.getText().toString().trim();
                // A member id must be stored and non-empty; otherwise nothing is validated or
                // sent, and only a login toast appears.
                if (SharedPreferencesUtil.getInstance(CommentActivity.this).getKey("memberID") != null && !"".equals(SharedPreferencesUtil.getInstance(CommentActivity.this).getKey("memberID"))) {

                    // A rating of zero stars gives 0 after doubling and stops the submit; half a
                    // star gives 1 and passes.
                    if ((int) (rb_satisfy_level.getRating() * 2) == 0) {
                        showMessage("请输入满意程度");
                        return;
                    }
                    mSatisfy = (int) (rb_satisfy_level.getRating() * 2);
                    for (int i=0;i<3;i++) {
                        mQuality[i] = (int) (rb[i].getRating() * 2);

                    }
                    // i walks gradeIdTemp while j walks the three bars, and an unrated bar removes
                    // its id with i-- so the next id is not skipped. Example: ids [a,b,c] with bar
                    // ratings 4,0,6 keep a with 4, remove b, then keep c with 6, giving ids "a,c"
                    // and grades "4,6".
                    int j = 0;
                    gradeIdTemp.addAll(gradeId);//temp数组内容与gradeId保持一致
                    for (int i=0;i<gradeIdTemp.size();i++) {
                        if (j < 3) {
                            if (mQuality[j] == 0) {//如果ratingbar未评分
                                gradeIdTemp.remove(i);//那么删除gradeId中这一项
                                i--;
                            } else{//评分了，就往mQuality的list中添加
                                grade.add(mQuality[j]);
                            }
                            j++;
                        }
                    }
                    // Both strings are built with a trailing comma after each entry, removed just
                    // below.
                    for(int i=0;i<gradeIdTemp.size();i++) {
                        gradeIds = gradeIds + gradeIdTemp.get(i) + ",";
                        grades = grades + String.valueOf(grade.get(i)) + ",";
                    }

                    // The trailing comma is cut only when something was joined, so with no rated
                    // aspects both strings stay "".
                    if (gradeIds.length() > 0 && grades.length() > 0) {
                        gradeIds = gradeIds.substring(0, gradeIds.length() - 1);
                        grades = grades.substring(0, grades.length() - 1);
                    }

                    // Selection state lives on the adapter's CommentTagBean items and is toggled
                    // by CommentWordCallBack; only selected items are joined here.
                    if (mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0) {
                        for (int i = 0; i < mAdapter.getDataList().size(); i++) {
                            if (mAdapter.getDataList().get(i).isSelect()) {
                                tagNames = tagNames + mAdapter.getDataList().get(i).getTagName() + ",";
                                tagIds = tagIds + mAdapter.getDataList().get(i).getTagId() + ",";
                            }
                        }
                    }

                    // With no tag selected both strings stay "" and are sent that way.
                    if (tagNames.length() == 0 || tagIds.length() == 0) {
                    } else {
                        tagNames = tagNames.substring(0, tagNames.length() - 1);
                        tagIds = tagIds.substring(0, tagIds.length() - 1);
                    }

                    // The length check runs on the trimmed text, so surrounding spaces do not
                    // count toward the 150-character limit.
                    if (commentContent.length() > 150) {
                        showMessage("您输入的字数不能超过150个字");
                        return;
                    }
                    showProgressDialog("");

                    InputMethodManager im = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));

                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // mSelectPath may still be null when no photo was chosen; packageSubmitComment
                    // checks for that before reading it.
                    submitComment(gradeIds, grades, tagIds, tagNames, merId, orderNo, mSatisfy, commentContent, huiOrder, mSelectPath);

                } else {
                    Toast.makeText(CommentActivity.this, "您未登录，请登录后重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    protected void processLogic() {

        // Seeding with the empty placeholder makes the grid show the add cell before any photo is
        // chosen.
        mSelectPathTotal = new ArrayList<String>();
        mSelectPathTotal.add("");
        pubSelectedImgsAdapter = new PubSelectedImgsAdapter(CommentActivity.this, mSelectPathTotal, new PubSelectedImgsAdapter.OnItemClickClass() {
            @Override
            public void OnItemClick(View v, String filepath) {
                // The removal callback drops the path from both lists, so the display list and the
                // upload list stay in step.
                mSelectPath.remove(filepath);
                mSelectPathTotal.remove(filepath);
                pubSelectedImgsAdapter.notifyDataSetChanged();
            }
        });
        up_gridview.setAdapter(pubSelectedImgsAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picker request is handled; a cancelled picker leaves
        // the current selection as it was.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The selector's list replaces the previous selection; nonexistent files are removed
            // with i-- so the entry that shifts into slot i is still checked.
            mSelectPath = data.getStringArrayListExtra("select_result");
            if (mSelectPath != null && mSelectPath.size() > 0) {
                for (int i = 0; i < mSelectPath.size(); i++) {
                    String path = mSelectPath.get(i);
                    File f = new File(path);
                    if (!f.exists()) {
                        mSelectPath.remove(i);
                        i--;
                    }
                }
            }

            // The display list is rebuilt from the filtered paths and the empty add cell is
            // appended last again.
            mSelectPathTotal.clear();
            mSelectPathTotal.addAll(mSelectPath);
            mSelectPathTotal.add("");
            pubSelectedImgsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Files can be deleted while the screen is in the background, so the selection is filtered
        // again each time the screen resumes; with no selection the display list is left
        // untouched.
        if (mSelectPath != null && mSelectPath.size() > 0) {
            for (int i = 0; i < mSelectPath.size(); i++) {
                String path = mSelectPath.get(i);
                File f = new File(path);
                if (!f.exists()) {
                    mSelectPath.remove(i);
                    i--;
                }
            }

            mSelectPathTotal.clear();
            mSelectPathTotal.addAll(mSelectPath);
            mSelectPathTotal.add("");
            // The null check covers the case where the adapter does not exist yet when this runs.
            if (pubSelectedImgsAdapter != null) {
                pubSelectedImgsAdapter.notifyDataSetChanged();
            }
        }
    }

    private void ChoosePhoto() {
        Intent intent = new Intent(CommentActivity.this, MultiImageSelectorActivity.class);
        // The selector opens with the camera shown, at most nine photos, mode 1, and the current
        // paths preselected through default_list.
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 1);
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * flag true shows the keyboard for et, and false hides it using et's window token.
     */
    private void showInput(EditText et, boolean flag) {
        InputMethodManager im = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (flag) {
            im.showSoftInput(et, 0);
        } else {
            im.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * Sends the multipart form; success goes to handleSubmitCommentResponse, and a failure hides
     * the dialog and shows the network toast through handleError.
     */
    private void submitComment(String aGradeIds, String aGrades, String aTagIds, String aTagNames, String aMerId, String aOrderNo, int aProductQuality, String aComment, String aHuiOrder, List<String> aNewPhotoPath) {
        // 提交评论
        BrariDexAsyncHttp.uploadFiles_post("https://member.shopreview.example/memComment/addMemComment.do",
                packageSubmitComment(aGradeIds, aGrades, aTagIds, aTagNames, aMerId, aOrderNo, aProductQuality, aComment, aHuiOrder, aNewPhotoPath),
                new BrariDexAsyncHttp.AsyncHttpResponseHandleInterface() {

                    @Override
                    public void onSuccess(String s) {
                        hideProgressDialog();
                        handleSubmitCommentResponse(s);
                    }

                    @Override
                    public void onFailed(String s) {
                        hideProgressDialog();
                        handleError();
                    }
                });
    }

    /**
     * If the body does not parse, jsonObject stays null and the defaults below treat the reply as
     * a failure with a fallback message.
     */
    private void handleSubmitCommentResponse(String s) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
            LogUtil.d(s + "评论返回数据");
            LogUtil.d(jsonObject + "评论返回数据");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 返回内容无法解析时按失败处理
        String status = jsonObject != null ? jsonObject.optString("status", "1") : "1";
        String msg = jsonObject != null ? jsonObject.optString("message", "评论失败") : "评论失败";
        hideProgressDialog();
        // Only status "0" counts as success; any other status shows the server message and keeps
        // the screen open so the user can retry.
        if ("0".equals(status)) {
            showMessage(msg);
            // RESULT_OK lets the caller know a comment was posted; the comment lists also read
            // "result" "ok".
            setResult(RESULT_OK, new Intent().putExtra("result", "ok"));
            finish();
        } else {
            showMessage(msg);
        }
    }

    /**
     * Shared failure path for the upload; it closes the progress dialog before showing the network
     * message.
     */
    private void handleError() {
        hideProgressDialog();
        showMessage("网络连接不佳");
    }

    protected void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both itemQuality and serviceQuality carry the doubled overall rating, and memId is read from
     * stored preferences at send time. Photos go in as files named image0, image1 and so on by
     * list index, and empty entries are skipped. Any exception while filling the form returns null
     * instead of a partial form.
     */
    private RequestParams packageSubmitComment(String aGradeIds, String aGrades, String aTagIds, String aTagNames, String aMerId, String aOrderNo, int aProductQuality, String aComment, String aHuiOrder, List<String> aNewPhotoPath) {
        RequestParams jsonObject = new RequestParams();
        try {
            jsonObject.put("gradeIds", aGradeIds);
            jsonObject.put("grades", aGrades);
            jsonObject.put("tagIds", aTagIds);
            jsonObject.put("tagNames", aTagNames);
            jsonObject.put("transId","");
            jsonObject.put("orderNo", aOrderNo);
            jsonObject.put("merId", aMerId);
            jsonObject.put("memId", SharedPreferencesUtil.getInstance(CommentActivity.this).getKey("memberID"));
            jsonObject.put("itemQuality", aProductQuality + "");
            jsonObject.put("serviceQuality", aProductQuality + "");
            jsonObject.put("commentContent", aComment);
            jsonObject.put("huiOrder", aHuiOrder);
            if (aNewPhotoPath != null && aNewPhotoPath.size() > 0) {
                for (int i = 0; i < aNewPhotoPath.size(); i++) {
                    String image = aNewPhotoPath.get(i);
                    if (!TextUtils.isEmpty(image)) {
                        File file = new File(image);
                        jsonObject.put("image" + i, file);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        LogUtil.d(jsonObject + "上传参数");
        return jsonObject;
    }

    /**
     * Posts {indusId, merId} as a JSON body; Volley delivers both callbacks on the main thread, so
     * the listener can update views directly.
     */
    private void getCommentTags(String aIndusId, String aMerId){
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                try {
                    // getString throws when status or message is missing; the catch below then
                    // leaves the grid and labels as they were.
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if ("0".equals(status)) {
                        Gson gson = new Gson();
                        // Gson maps the whole response into CommentTagsBean, which supplies the
                        // tag words for the grid and the grade categories for the aspect bars.
                        mCommentTagsBean = gson.fromJson(response.toString(), new TypeToken<CommentTagsBean>() {
                        }.getType());
                        mCommentTagBeanList = mCommentTagsBean.getTags();
                        mCommentGradesBeanList = mCommentTagsBean.getGrades();
                        if (mCommentGradesBeanList != null && mCommentGradesBeanList.size() > 0) {
                            for (int i =0; i<mCommentGradesBeanList.size();i++) {
                                // Each category name gets a trailing colon on its label, and its
                                // id is appended to gradeId in the same order as the bars.
                                tv_tag[i].setText(mCommentGradesBeanList.get(i).getTagName() + ":");
                                gradeId.add(mCommentGradesBeanList.get(i).getTagId());

                            }
                            isShowOtherService = true;
                        }else {
                            isShowOtherService = false;
                        }
                        if(mCommentTagBeanList!=null&&mCommentTagBeanList.size()>0){
                            grid_commentWord.setVisibility(View.VISIBLE);
                            mAdapter.setDataList(mCommentTagBeanList);
                        }else{

                            // The tag grid is hidden when the list is missing or empty, and
                            // likewise below for a non-zero status.
                            grid_commentWord.setVisibility(View.GONE);

                        }
                    }else{
                        grid_commentWord.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        };

        // On a network or server error the dialog closes and a toast appears; gradeId stays empty,
        // so submits send empty aspect strings.
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://member.shopreview.example/memComment/getCommTags.do", packCommentTag(aIndusId, aMerId),
                listener,
                errorlistener
        );
        requestQueue.add(request);
    }

    /**
     * 评价词标签
     */
    class CommentWordCallBack implements BaseAbsListAdapter.BaseListCallBack {
        @Override
        public void onViewClicked(int viewType, int position, Object item) {
            if (item instanceof CommentTagBean) {
                CommentTagBean aBean = (CommentTagBean) item;
                if (aBean.isSelect()) {
                    aBean.setSelect(false);
                } else {
                    aBean.setSelect(true);
                }
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the JSON body for the tag request; a JSONException is printed, and the object is
     * returned with whatever fields were set.
     */
    private JSONObject packCommentTag(String aIndusId, String mMerId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("indusId", aIndusId);
            jsonObject.put("merId", mMerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
