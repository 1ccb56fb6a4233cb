/*
 * Lets the user compose a short text note, either by tapping preset phrases in a grid or by
 * typing, and returns it to the calling activity as the "tag" extra. The field is prefilled from
 * the incoming intent's "tag" extra. While typing, text longer than limitNum only shows an error.
 * On submit, that same length check blocks the result; otherwise the activity returns RESULT_OK
 * and finishes.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.utils.LogUtil;

public class ShopCarTagAty extends BaseActivity implements View.OnClickListener {

    private GridView gv_flag;
    private TextView tv_head_title;
    private EditText et_tag;
    private Button btn_commit_private_message;
    private LinearLayout ll_back;
    /**
     * Character limit, checked both while typing (warning only) and on submit (blocking).
     */
    private int limitNum = 10;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car_tag);
        // initview must run first because initdata uses gv_flag and et_tag, which it assigns.
        initview();
        initdata();


    }

    private void initview() {
        gv_flag = (GridView) findViewById(R.id.gv_flag);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        et_tag = (EditText) findViewById(R.id.et_tag);
        btn_commit_private_message = (Button) findViewById(R.id.btn_commit_private_message);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_head_title.setText("捎句话");
        btn_commit_private_message.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    private void initdata() {
        // The eight preset phrases are shown through the tv_tag view of each grid cell. The
        // adapter is final so the click listener can read items by position.
        final ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_shop_car_tag_gv, R.id.tv_tag, new String[]{"不吃辣", "微辣", "多放辣椒", "不放蒜", "不放香菜", "少放盐", "米饭多点", "菜量多点"});
        gv_flag.setAdapter(arrayAdapter);
        gv_flag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty field gets the phrase alone; otherwise a comma goes in front, e.g. "A"
                // followed by tapping "B" gives "A,B".
                if (et_tag.getText() == null || et_tag.getText().length() == 0) {
                    et_tag.setText((CharSequence) arrayAdapter.getItem(position));
                } else {
                    et_tag.append("," + (String) arrayAdapter.getItem(position));
                }
                // Moves the cursor to the end so further typing continues after the added phrase.
                et_tag.setSelection(et_tag.getText().length());
            }
        });
        et_tag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d("onTextChanged==" + s.length());

                // Only flags the error; text past the limit stays in the field and is rejected
                // later in setResult.
                if (s.length() > limitNum) {

                    et_tag.setError("最多10个字");


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after the watcher is attached, so a prefilled note over the limit shows the error
        // at once.
        tag = getIntent().getStringExtra("tag");
        et_tag.setText(tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_commit_private_message:
                com.braridex.member.model.utils.LogUtil.d("btn_pushonClick");
                setResult();
                break;
        }
    }

    /**
     * The two-argument call inside is Activity.setResult(int, Intent), not recursion into this
     * method.
     */
    private void setResult() {
        String string = et_tag.getText().toString();
        LogUtil.d("string" + string);
        // For example, 11 characters keeps the activity open with the error, while exactly 10 is
        // accepted.
        if (string.length() > limitNum) {
            et_tag.setError("最多10个字");
        } else {
            Intent intent = new Intent();
            intent.putExtra("tag", string);
            // Leaving through ll_back returns no intent, so the caller sees RESULT_CANCELED.
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
