/*
 * Base for paged list screens. It links a MySwipe to a ListView and an adapter, fetches page by
 * page through getData, and appends each response whose type equals getDefaultType. page counts
 * the pages added: pull-to-refresh clears the adapter and resets it to 0, and reaching the end
 * loads the next page only while mySwipe.isCanLoad holds. Subclasses supply the adapter and the
 * response type, and every response, of any type, is also passed to handleResponseOnSuccess.
 */
package com.braridex.member.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.model.bean.BaseInfo;
import com.braridex.member.model.bean.BasicInfo;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MySwipe;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class BaseSwipeActivity<P extends BasicInfo> extends BasicActivity {
	protected MySwipe mySwipe;
	protected int page;
	protected BaseSwipeAdapter swipeAdapter;
	protected ListView listView;
	protected int pageSize = 10;

	protected Handler handler;

	protected final int GET_DATA_SUCCESS = 0;
	protected final int GET_DATA_FAIL = 1;
	protected Map map;

	/**
	 * The last response that was appended. A later response equal to it is not added again, which
	 * keeps a repeated delivery from doubling the rows.
	 */
	protected BaseInfo objtemp;

	public static final int MY_SWIPE_REFRESH = 4096;
	public static final int MY_SWIPE_ONLOAD = 4097;
	protected int mySwipeState = MY_SWIPE_REFRESH;

	/**初始化MySwipe控件*/
	@Override
	protected void initMySwipe() {
		LogUtil.d("initMySwipe=="+mySwipe+","+listView);
		// Does nothing until a subclass has set both views.
		if(mySwipe == null || listView == null)
			return;
		swipeAdapter = getAdapter();
		mySwipe.setChildView(listView);
		mySwipe.addFooterView();
		listView.setAdapter(swipeAdapter);

		mySwipe.setOnLoadListener(Objects.requireNonNull(mySwipe).new MyLoad(this){

			@Override
			public void onLoad() {
				super.onLoad();
				mySwipeState = MY_SWIPE_ONLOAD;
				if(mySwipe.isCanLoad){
					getData();
				}else{
					mySwipe.loadAllData();
				}
			}

			@Override
			public void onLoadEnd() {
				mySwipe.clearFootAnimation();
				super.onLoadEnd();
			}

		});
		mySwipe.startOnRefresh(new MySwipe.MyOnRefresh() {

			@Override
			public void onRefresh() {
				swipeAdapter.clear();
				mySwipe.textMore.setVisibility(View.GONE);
				mySwipeState = MY_SWIPE_REFRESH;
				page = 0;
				getData();
			}
		});
	}

	@Override
	public void onSuccess(int type, BaseInfo obj) {
		LogUtil.d("type = "+type);
		LogUtil.d("getDefaultType = "+getDefaultType());
		if(type== getDefaultType()){
			List<P> result = obj.getData();
			LogUtil.d("shopList=="+result);
			if(result!=null){
				// On the first page the list is cleared, and the handler, if set, gets
				// GET_DATA_FAIL for an empty result or GET_DATA_SUCCESS otherwise.
				if (page == 0) {
					swipeAdapter.clear();
					if (result.size() == 0) {
						if (handler != null)
							handler.sendEmptyMessage(GET_DATA_FAIL);
					} else {
						if (handler != null)
							handler.sendEmptyMessage(GET_DATA_SUCCESS);
					}
				}
				mySwipe.setRefreshing(false);
				mySwipe.setLoading(false);
				if(swipeAdapter.getShopList().size()==0){
					swipeAdapter.add(result);
					page++;
					swipeAdapter.notifyDataSetChanged();
					objtemp = obj;
				}else if(swipeAdapter.getShopList().size()!=0 && !objtemp.equals(obj)){
					swipeAdapter.add(result);
					page++;
					swipeAdapter.notifyDataSetChanged();
					objtemp = obj;
				}
				isHasNext(obj);
			}else{
				mySwipe.setRefreshing(false);
				mySwipe.setLoading(false);
			}
		}
		handleResponseOnSuccess(type, obj);
		dissFailedContent();
		initTags();
	}

	public void initTags(){

	}
	/**
	 * With no next page, the footer switches to its all-loaded state; otherwise its text is reset.
	 */
	protected void isHasNext(BaseInfo obj){
		if(!obj.isHasNextPage()){
			mySwipe.loadAllData();
		}else{
			mySwipe.resetText();
		}
	}
	protected abstract BaseSwipeAdapter getAdapter();
	protected abstract int getDefaultType();
	@Override
	public void onFailed(String errorInfo, int type) {
		mySwipe.setRefreshing(false);
		mySwipe.setLoading(false);
		handleResponseOnFailed(errorInfo, type);
	}

	@Override
	public void onError() {
		mySwipe.setRefreshing(false);
		mySwipe.setLoading(false);
		showFailedContent();
	}
}
