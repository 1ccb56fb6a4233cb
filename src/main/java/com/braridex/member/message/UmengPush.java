/*
 * Wraps the Umeng push SDK. init installs a handler that turns each custom message into a
 * self-built notification and at once opens an activity chosen by the HYBpushurl extra, plus a
 * click handler that cancels that notification. enable starts the agent and registers; on success
 * the callback posts to mHandler, which runs getMsg to pass the registration id to the IpushToken
 * listener. The PushAgent sits in a static field set by init, enable or disenable, so one of those
 * must run before getMsg or isEnable.
 */
package com.braridex.member.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.activity.MyPushMessageActivity;
import com.braridex.member.activity.MyWalletActivity;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送
 */
public class UmengPush{

	/**
	 * Static, so it is shared by every UmengPush instance, not only the one from getUmengInstance.
	 */
	private static PushAgent mPushAgent ;
	/**
	 * Must be set through setIpushToken before registration completes, because getMsg calls it.
	 */
	private IpushToken  ipushToken;
	private Context context;
	private static UmengPush push;
	public UmengPush(){
	}
	/**
	 * Creates one shared instance on first call; the public constructor still allows others.
	 */
	public static UmengPush getUmengInstance(){
		if (push==null) {
			push=new UmengPush();
		}
		return push;
	}
	public void setIpushToken(IpushToken ipushToken){
			this.ipushToken=ipushToken;
	 }
	/**
	 * Built with the instance, so it runs on the looper of the thread that constructed UmengPush;
	 * the registration callback posts getMsg here.
	 */
	Handler	 mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				default:
					break;
			}
		}
	};

	/**
	 * 初始化消息推送
	 * @param context
	 */
	public void init(final Context context){
		mPushAgent = PushAgent.getInstance(context);
		PushAgent.getInstance(context).onAppStart();
		//添加通知栏点击事件监听和透传事件监听
		UmengMessageHandler messageHandler=new UmengMessageHandler() {
					@Override
					public void dealWithCustomMessage(final Context ctx,final UMessage msg) {
						new Handler().post(new Runnable() {
							
							@Override
							public void run() {
								LogUtil.d("dealWithCustomMessage");
								boolean isClickOrDismissed=true;
								if(isClickOrDismissed) {
								    //对自定义消息的点击统计
									UTrack.getInstance(ctx.getApplicationContext()).trackMsgClick(msg);
								} else {
									//对自定义消息的忽略统计
									UTrack.getInstance(ctx.getApplicationContext()).trackMsgDismissed(msg);
								}
								String 	custom = msg.custom;
								LogUtil.d("msg=="+custom);
								final Map<String, String> map=msg.extra;
								final String intentType = map.get("HYBpushurl");//wallet
								// Runs before JSON parsing, so the badge-reset request goes out
								// even when the custom payload is malformed.
								clearCorner(ctx);//清除角标
								try {
									// The custom payload needs string keys title and msg; if
									// either is missing the JSONException is printed and neither
									// an activity nor a notification follows.
									JSONObject jsonObject=new JSONObject(custom);
									String title = jsonObject.getString("title");
									String notifi_msg = jsonObject.getString("msg");
									com.braridex.member.model.utils.LogUtil.d("=========" + jsonObject.toString());
									int icon = R.drawable.ic_launcher;
									long when = System.currentTimeMillis();
									// The timestamp is set 10000 ms, ten seconds, past the current
									// time.
									Notification noti = new Notification(icon, title, when + 10000);
									noti.defaults |= Notification.DEFAULT_ALL;
									noti.flags |= Notification.FLAG_AUTO_CANCEL;
									noti.flags |= Notification.FLAG_SHOW_LIGHTS;
									RemoteViews remoteView = new RemoteViews(ctx.getPackageName(),
											R.layout.notification_view);
									remoteView.setTextViewText(R.id.notification_title, title);
									remoteView.setTextViewText(R.id.notification_text, notifi_msg);
									noti.contentView = remoteView;
									Intent intent;
									// Empty or absent HYBpushurl opens MainActivity and clears
									// activities above it, "wallet" opens MyWalletActivity with
									// the type and text as extras, and any other value opens
									// MyPushMessageActivity; the same intent then becomes the
									// notification's tap target.
									if (TextUtils.isEmpty(intentType)) {
										intent = new Intent(ctx, MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										ctx.startActivity(intent);
									} else if (intentType.equals("wallet")) {
										com.braridex.member.model.utils.LogUtil.dlyj(intentType + "类型");
										intent  = new Intent(ctx, MyWalletActivity.class);
										intent.putExtra("intentType", intentType);
										intent.putExtra("notifi_msg", notifi_msg);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										ctx.startActivity(intent);
									} else {
										intent = new Intent(ctx, MyPushMessageActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										ctx.startActivity(intent);
									}
									// Built from the context passed to init; with request code 0
									// and FLAG_UPDATE_CURRENT, a newer message's extras overwrite
									// the earlier pending intent.
									PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
									noti.contentIntent = contentIntent;
									NotificationManager mnotiManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
									// Id 0 is fixed, so each new message replaces the last
									// notification and dealWithCustomAction can cancel it by the
									// same id.
									mnotiManager.notify(0, noti);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
		};
		//设置自定义的MessageHandler
		mPushAgent.setMessageHandler(messageHandler);
		//添加指定的MessageHandler之后，先前的MessageHandler自动失效

	 UmengNotificationClickHandler notificationClickHandler= new UmengNotificationClickHandler() {
		@Override
		public void dealWithCustomAction(Context context, UMessage msg) {
			Map<String, String> map=msg.extra;//扩展字段里面的参数
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
			String custom = msg.custom;
			LogUtil.d("=====dealWithCustomAction");
			
			// Only messages whose pushType extra equals "0" have their custom JSON read for title
			// and msg; a parse failure is printed and otherwise ignored.
			if ("0".equals(map.get("pushType"))) {
				try {
					JSONObject jsonObject=new JSONObject(custom);
					jsonObject.getString("title");
					jsonObject.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
	/**
	 * 开启消息推送
	 * @param context 
	 */
   public void enable(Context context){
		mPushAgent=PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		// The result arrives through mRegisterCallback, which leads to getMsg and then
		// IpushToken.push.
		mPushAgent.enable(mRegisterCallback);

	}
   public void disenable(Context context){
	   mPushAgent=PushAgent.getInstance(context);
	   mPushAgent.disable();
   }

	public void getMsg(){
		// A null or empty registration id is skipped, so the listener only gets a non-empty token.
		String token=mPushAgent.getRegistrationId();
		LogUtil.d("token=="+token);
		if(!TextUtils.isEmpty(token)){
			ipushToken.push(token);
		}
	}

	//注册成功回调
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
			//当前友盟消息推送设备的token
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					getMsg();
				}
			});
		}
	};
/**
 * 判断是否开启推送
 */
public boolean isEnable(){
	return mPushAgent.isEnabled();
}
	/**
	 * Asks the server to reset the badge count by posting appType "0" and the stored memberID
	 * through KeepDevice_Token; success and error responses are both ignored.
	 */
	private void clearCorner(Context context){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appType","0");
			jsonObject.put("userId",SharedPreferencesUtil.getInstance(context).getKey("memberID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BrariDexVolleyApi.KeepDevice_Token(context, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		},"https://member.example/StatusManagertCornerZero.do");
	}

	/**
	 * Receives the registration id once registration succeeds.
	 */
	public interface IpushToken{//数据处理接口
		public void push(String token);
	}
}
