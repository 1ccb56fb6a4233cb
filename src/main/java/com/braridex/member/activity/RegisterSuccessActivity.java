/*
 * Shows a short post-registration screen that counts down three seconds in a label, then opens the
 * main screen. The timer is cancelled in onDestroy so it cannot fire after the activity is gone.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.braridex.member.HRTApplication;
import com.braridex.member.MainActivity;
import com.braridex.member.R;

public class RegisterSuccessActivity extends AppCompatActivity {
    private TextView back_homre;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        back_homre=(TextView) findViewById(R.id.back_home);
        // 3000 ms total with 1000 ms ticks: the label shows the remaining whole seconds before
        // onFinish.
        time=new TimeCount(3000,1000);
        time.start();
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  

        }

        @Override
        public void onFinish() {//计时完毕时触发  
            Intent intent = new Intent(RegisterSuccessActivity.this,MainActivity.class);
            // Registers this activity with the application object before starting MainActivity; it
            // does not finish itself.
            HRTApplication.getInstance().addActivity(RegisterSuccessActivity.this);
            startActivity(intent);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示  
            // Integer division truncates, so 2400 ms left shows a leading "2".
            back_homre.setText( millisUntilFinished / 1000 + "秒后返回首页");

        }
    }


}
