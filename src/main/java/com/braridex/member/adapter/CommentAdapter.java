/*
 * Lists member comments from the public listComment list, showing the name, text and time of the
 * first comment in each entry's body. The three constructors decide which of fromflag, handler and
 * merId are set, and fromflag 1 hides the reply icon. addReply posts a reply as JSON through the
 * shared Volley queue; on a response it sends the handler a message with what 1 for status "1" or
 * 2 for any other status, carrying the server's msg as obj, and dismisses the given dialog.
 */
package com.braridex.member.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.R;
import com.braridex.member.model.bean.CommentInfo;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter implements
		View.OnClickListener {
	private static final String TAG = CommentAdapter.class.getSimpleName();
	// 图片加载类
	private ImageLoader mImageLoader;
	private Context context;
	private Handler handler;
	/**
	 * Public and filled by callers directly, who then refresh with notifyDataSetChanged; getCount
	 * reads its size.
	 */
	public ArrayList<CommentInfo> listComment = new ArrayList<>();
	private String merId;

	/**
	 * Leaves handler and merId null, so this form suits display only.
	 */
	public CommentAdapter( Context context, int fromflag) {
		this.context = context;
		this.fromflag = fromflag;

		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * fromflag stays 0 here, so the reply icon stays visible.
	 */
	public CommentAdapter(Context context, Handler handler) {

		this.context = context;
		this.handler = handler;
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * merId is sent as the merId field of every addReply request.
	 */
	public CommentAdapter(Context context, Handler handler, String merid) {
		this.context = context;
		this.handler = handler;
		this.merId = merid;
		mImageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return listComment.size();
	}

	@Override
	public Object getItem(int position) {
		return listComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int index = -1;
	/**
	 * Value 1 hides the reply icon; left 0 by the Handler constructors.
	 */
	private int fromflag;

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		final CommentInfo info = listComment.get(position);
		if (contentView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.item_member_comment, null);

			holder.tv_item_comment_content = (TextView) contentView
					.findViewById(R.id.tv_item_comment_content);
			holder.tv_item_comment_time = (TextView) contentView
					.findViewById(R.id.tv_item_comment_time);

			holder.tv_item_comment_name = (TextView) contentView
					.findViewById(R.id.tv_item_comment_name);

			holder.iv_mem_photo = (ImageView) contentView
					.findViewById(R.id.iv_mem_photo);
			holder.iv_comment_reply = (ImageView) contentView
					.findViewById(R.id.iv_comment_reply);

			// Applied only when a row is inflated; fromflag is fixed per adapter, so recycled rows
			// already carry the right visibility.
			if (fromflag==1){
				holder.iv_comment_reply.setVisibility(View.GONE);;
			}

			contentView.setTag(holder);
		}
		else {
			holder = (ViewHolder) contentView.getTag();

		}
		// Each entry's body must hold at least one comment, or get(0) throws; comments after the
		// first are not shown.
		CommentInfo.Comment comment = info.getBody().get(0);
		holder.tv_item_comment_name.setText(comment.getMemName());
		holder.tv_item_comment_content.setText(comment.getCommentContent());
		holder.tv_item_comment_time.setText(comment.getCreateTime());


		return contentView;
	}

	/**
	 * tv is cleared only on success, while the dialog is dismissed for either status; handler must
	 * be non-null by the time a response arrives.
	 */
	private void addReply(final String content, String tradeCode, final int postion,
			final EditText tv, final Dialog dialog) {
		RequestQueue requestQueue = VolleySingleton.getInstance(context)
				.getRequestQueue();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				Log.d(TAG, "response addReply:" + response);
				try {
					// A response missing status or msg throws JSONException, which is caught and
					// logged before any message is sent or the dialog is dismissed.
					if (response.getString("status").equals("1")) {
						// 回复内容
						tv.setText("");
						Message msg=new Message();
						msg.what=1;
						msg.obj=response.get("msg");
						handler.sendMessage(msg);
						dialog.dismiss();

					} else {
						Message msg=new Message();
						msg.what=2;
						msg.obj=response.get("msg");
						handler.sendMessage(msg);
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorlistener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};

		JSONObject jsonRequest;
		try {
			jsonRequest = new JSONObject();
			jsonRequest.put("tradeCode", tradeCode);
			// userAlias and userId come from the stored keys "userAlias" and "memberID"; userType
			// is always "2".
			jsonRequest.put("userAlias",
					SharedPreferencesUtil.getInstance(context).getKey(
							"userAlias"));
			jsonRequest.put("contentsReply", content);
			jsonRequest.put("userId",
					SharedPreferencesUtil.getInstance(context).getKey(
							"memberID"));
			jsonRequest.put("userType", "2");
			jsonRequest.put("merId", merId);
			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.POST,
					"https://member.example/merchant/membercomment/addReply.do",
					jsonRequest, listener, errorlistener);
			Log.d(TAG, "request addReply:" + jsonRequest);
			// Volley delivers the response on the main thread, so the listener can change the
			// EditText and dismiss the dialog directly.
			requestQueue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	/**
	 * Only the five views looked up in getView are ever set; the other fields stay null.
	 */
	private class ViewHolder {
		LinearLayout ll_rootview;
		TextView tv_item_comment_content, tv_item_comment_time,
				tv_item_comment_name;
		ImageView iv_mem_photo;
		ImageView iv_comment_reply;
		LinearLayout ll_comment_reply;
		EditText et_item_comment_content;
		Button btn_item_comment_send;
	}

}
