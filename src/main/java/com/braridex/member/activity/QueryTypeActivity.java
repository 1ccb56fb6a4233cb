/*
 * Posts to the server for industry types on a background task. If the reply's status is "1", it
 * initialises the category list with the id passed in checkedID. The raw reply is kept in the
 * static result field and the running instance in getInstance, so both can be reached from outside
 * the activity. Any touch the activity receives closes it.
 */
package com.braridex.member.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Toast;

import com.braridex.member.R;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.MyHttp;
import com.braridex.member.utils.QueryTypeBean;
import com.braridex.member.view.CategoryList;

import org.json.JSONObject;

public class QueryTypeActivity extends FragmentActivity implements View.OnClickListener {
	public static QueryTypeActivity getInstance = null;
	protected QueryTypeBean category;
	public static String result;
	private int checkID = 0;
	private CategoryList categoryList;
	private String status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Makes the window full width, with its height fitted to the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getInstance = this;
		categoryList = (CategoryList) findViewById(R.id.categorylist);

		// Defaults to 0 when checkedID is absent.
		checkID = getIntent().getIntExtra("checkedID", 0);
		new Task().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return false;
	}

	public class Task extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				result = MyHttp.httpPost("https://api.example/parameterQuery/queryIndustryType.do", null);
				if (result != null) {
					LogUtil.d("hbj--"+result);
					JSONObject jsonObject = new JSONObject(result);
					// getString throws on a missing status; the catch then leaves status null,
					// which onPostExecute reports as a poor connection.
					status=jsonObject.getString("status");

				}else {
					Toast.makeText(QueryTypeActivity.this,R.string.The_network_connection_is_poor,Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Both null and any value other than "1" show the toast, so the list is only filled on
			// "1".
			if (status!=null && status.equals("1")){
				categoryList.init(checkID);
			}else {
				Toast.makeText(QueryTypeActivity.this,R.string.The_network_connection_is_poor,Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

}
