/*
 * Lets the user edit a phone number passed in through the "cellPhone" extra and hand it back to
 * the caller. onCreate fills the field from the launching intent, and onClick handles both the
 * back control and the submit button. Submitting a non-empty trimmed number returns it with
 * RESULT_OK and closes the screen. An empty submit shows a toast and clears the onclick flag,
 * after which back closes at once. While onclick is still true, back asks for confirmation before
 * discarding changes.
 */
package com.braridex.member.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.utils.CommonMethod;

public class MemberInforPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_submit;
    private LinearLayout ib_back;
    private EditText etPhone;
    private String phone;
    private Intent intent;
    /**
     * Decides whether back asks for confirmation. It starts true, only an empty submit sets it to
     * false, and nothing sets it back to true.
     */
    private Boolean onclick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_personal_phone);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        ib_back = (LinearLayout) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        intent = getIntent();
        // A missing extra gives null, which leaves the field empty.
        etPhone.setText(intent.getStringExtra("cellPhone"));
    }


    @Override
    public void onClick(View v) {
        // Read and trimmed on every click, though only the submit branch uses it, so input made
        // only of spaces counts as empty.
        phone = etPhone.getText().toString().trim();
        switch (v.getId()) {

            case R.id.ib_back:
                if (onclick) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.hint);
                    builder.setMessage(R.string.not_submitted_give_up_changes);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    // The negative button has no action, so choosing it only closes the dialog and
                    // the screen stays open with the edits.
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {
                    finish();
                }
                break;
            case R.id.tv_submit:
                if (CommonMethod.isEmpty(phone)) {
                    Toast.makeText(this, R.string.call_phone_not_null, Toast.LENGTH_SHORT).show();
                    // Clearing the flag here means a later back press finishes without the
                    // confirmation dialog.
                    onclick = false;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("phone", phone);
                    // The caller should read the number from the "phone" extra, not "cellPhone".
                    setResult(RESULT_OK, intent);
                    Log.i("dev", "-1===========");
                    finish();
                }
                break;

        }
    }
}
