/*
 * Shows a rules screen: it joins the CharSequence array extra "memRules" into one text block,
 * shows the "shopName" extra as the title, and closes when the back row is tapped.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;

public class InstructionActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout rl_back;
    private TextView tv_shop_name_point_use;
    private TextView tv_basic_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_instructions);
        rl_back= (LinearLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_shop_name_point_use= (TextView) findViewById(R.id.tv_shop_name_point_use);
        tv_basic_content= (TextView) findViewById(R.id.tv_basic_content);
        if (getIntent()!=null){
            // The caller must supply "memRules"; its elements are joined with no separator, so
            // each must carry its own line breaks.
            CharSequence[] memRules= getIntent().getCharSequenceArrayExtra("memRules");
            StringBuilder sb=new StringBuilder();
            for (int i=0;i<memRules.length;i++){
                sb.append(memRules[i]);
            }
            tv_basic_content.setText(sb.toString());
            tv_shop_name_point_use.setText(getIntent().getStringExtra("shopName"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back row just finishes this screen.
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
