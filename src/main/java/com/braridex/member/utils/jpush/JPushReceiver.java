/*
 * Receives JPush broadcasts and turns them into activity launches. A received notification starts
 * WakeUpActivity at once with its extras. An opened notification has its JSON extra parsed for a
 * type code and is routed to one page per code. Every launch sets FLAG_ACTIVITY_NEW_TASK because a
 * receiver context has no task of its own. Other actions, and a missing or unmatched type, start
 * nothing.
 */
package com.braridex.member.utils.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.braridex.member.activity.MyBillListActivity;
import com.braridex.member.activity.MyPushMsgActivity;
import com.braridex.member.activity.MyValueCardBillActivity;
import com.braridex.member.activity.MyValueCardListActivity;
import com.braridex.member.activity.WalletDetailsActivity;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();

		// 直接跳转APP
		if(action.equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)){
			// CLEAR_TOP together with SINGLE_TOP reuses a running WakeUpActivity instead of
			// stacking a new one for each push.
			Intent wakeUpIntent = new Intent(context, WakeUpActivity.class);
			wakeUpIntent.putExtras(bundle);
			wakeUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(wakeUpIntent);
			// Returning here keeps a received notification out of the opened-notification routing
			// below.
			return;
		}



		// 跳转到指定页面
		if(action.equals(JPushInterface.ACTION_NOTIFICATION_OPENED)){
			// EXTRA_EXTRA carries the custom JSON payload, read here for the keys "type" and
			// "merchantName".
			String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String type = null;
			String merchantName = null;

			// getString throws when "type" is absent or the payload is null or not JSON, which
			// leaves type null so the check below exits; optString gives an empty string for a
			// missing merchantName.
			try {
				JSONObject jsonObject = new JSONObject(data);
				type = jsonObject.getString("type");
				merchantName = jsonObject.optString("merchantName");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(type == null || "".equals(type)){
				return;
			}

			switch (type){
				// Codes 7 and 6 share one branch and both open AlertDialogActivity.
				case "7":
				case "6":
					Intent mainIntent = new Intent(context ,AlertDialogActivity.class);
					mainIntent.putExtras(bundle);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(mainIntent);
					return;

				// Types 2, 6 and 7 forward the push extras, type 4 the merchant name it carries.
				// The other pages start without them.
				case "2":
					Intent pushMsgIntent = new Intent(context, MyPushMsgActivity.class);
					pushMsgIntent.putExtras(bundle);
					pushMsgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(pushMsgIntent);
					return;

				case "3":
					Intent ValueCardIntent = new Intent(context, MyValueCardBillActivity.class);
					ValueCardIntent.putExtra("position",0);
					ValueCardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(ValueCardIntent);
					return;

				case "4":
					Intent myValueCard = new Intent(context, MyValueCardListActivity.class);
					myValueCard.putExtra("merchantName", merchantName);
					myValueCard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(myValueCard);
					return;

				case "5":
					Intent cashMoney = new Intent(context, MyBillListActivity.class);
					cashMoney.putExtra("flag", "0");
					cashMoney.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(cashMoney);
					return;

				// As the last case it needs no return; a code such as "1" matches no case and the
				// method simply ends.
				case "8":
					Intent moneyDetails = new Intent(context, WalletDetailsActivity.class);
					moneyDetails.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(moneyDetails);
			}
		}
	}
}
