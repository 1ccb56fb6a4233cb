/*
 * Edits a nickname that arrives in the nickName extra and returns the trimmed text under pickName
 * with RESULT_OK. Submitting an empty name shows a toast instead. The back bar asks before
 * discarding, except after a rejected empty submit, when it closes at once.
 */
package com.braridex.member.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.utils.CommonMethod;

/**
 * 修改昵称
 */
public class PickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPickName;

    private TextView tv_submit;
    private LinearLayout ib_back;
    private Intent intent;
    private String pickName;
    /**
     * Starts true; an empty submit sets it false for the rest of the screen's life, which makes
     * back skip the confirmation dialog.
     */
    private Boolean onclick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_personal_pick);
        etPickName = (EditText) findViewById(R.id.et_pick_name);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        ib_back = (LinearLayout) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        intent = getIntent();
        etPickName.setText(intent.getStringExtra("nickName"));
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed on every click, so input made only of spaces reaches the empty check as
        // an empty string.
        pickName = etPickName.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_submit:
                if (CommonMethod.isEmpty(pickName)) {
                    Toast.makeText(PickNameActivity.this, R.string.nickname_can_not_be_empty, Toast.LENGTH_SHORT)
                            .show();
                    onclick = false;
                } else {
                    // This local intent shadows the field; only pickName goes back to the caller.
                    Intent intent = new Intent();
                    intent.putExtra("pickName", pickName);
                    setResult(RESULT_OK, intent);
                    this.finish();
                }
                break;
            case R.id.ib_back:
                if (onclick) {
                    // Yes finishes without setting a result; No leaves the screen as it is.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.hint);
                    builder.setMessage(R.string.not_submitted_give_up_changes);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            PickNameActivity.this.finish();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    finish();
                }

            // The back case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }
}
