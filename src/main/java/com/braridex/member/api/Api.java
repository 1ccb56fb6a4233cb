/*
 * Gives screens one shared entry point for the member service: each public method fixes an
 * endpoint URL and hands the caller's JSON, the Gson target Type and a callback to one of two
 * engines. Login and third-party authorization post the caller's JSON unchanged through the Volley
 * engine. The industry list goes through the Volley engine wrapped in a generated header and body
 * envelope. Every other call goes through the AsyncHttp engine with a per-endpoint header flag.
 * Results never come back as return values; they arrive later through the supplied handler, and
 * the request field records which engine the latest call used.
 */
package com.braridex.member.api;

import android.content.Context;

import com.braridex.member.model.utils.LogUtil;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 接口管理的统一类
 * 
 */

public class Api {
	
	/**
	 * Instance handed out by getInstance; it is created on the first call and then reused, so the
	 * context given first stays in use for every later caller.
	 */
	private static Api api;
	/**
	 * Both engines are built once in the constructor from the same context and live as long as
	 * this object.
	 */
	private BrariDexVolleyApiEngine volleyApiEngine;
	private BrariDexAsyncHttpEngine asyncHttpEngine;
	private Context mContext;
	/**用来标记请求*/
	private Request request;
	/**
	 * Tags the path of the most recent send; each dispatch helper sets it before handing off, and
	 * cancelRequest reads it.
	 */
	private enum Request
	{
		Volley,
		AsyncHttp
	}

	/**
	 * Being public, the constructor also lets callers build a separate instance with its own
	 * engines, whose request tag is not shared with the instance from getInstance.
	 */
	public Api(Context context) {
		this.mContext = context;
		this.volleyApiEngine = new BrariDexVolleyApiEngine(this.mContext);
		this.asyncHttpEngine = new BrariDexAsyncHttpEngine(this.mContext);
		
	}

	/**
	 * Lazy single instance: the context argument matters only on the first call, when api is still
	 * null; later calls ignore it and return the stored object.
	 */
	public static Api getInstance(Context context)
	{
		if (api == null) {
			api = new Api(context);
		}
		return api;
	}


	
	/**
	 * Old Volley path: sendToServer_old posts jsonObject exactly as given, so callers must put any
	 * header fields into it themselves.
	 */
	private void sendToServerByold(JSONObject jsonObject, String url, Type type, BrariDexVolleyApiEngine.IResponseHandler responseHandler)
	{
		this.request = Request.Volley;
		this.volleyApiEngine.sendToServer_old(jsonObject, url, type, responseHandler);
	}
	
	/**
	 * Wrapped Volley path: the engine nests jsonObject under "body" next to a header it builds
	 * from the context, and returns false without sending if that step throws; that boolean is
	 * dropped here.
	 */
	private void sendToServer(JSONObject jsonObject, String url, Type type, BrariDexVolleyApiEngine.IResponseHandler responseHandler)
	{
		this.request = Request.Volley;
		this.volleyApiEngine.sendToServer(jsonObject, url, type, responseHandler);
	}
	
	
	/**
	 * AsyncHttp path used by most endpoints; its parameter order differs from the Volley helpers,
	 * with the URL third and a different handler type. The header flag is passed straight to
	 * uploadFile_json; the endpoints below pass true for refund, wallet, point, collection-detail
	 * and comment queries and false for the rest.
	 */
	public void requestData(JSONObject request,Type type,String api,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandler,boolean header)
	{
		this.request = Request.AsyncHttp;
		this.asyncHttpEngine.uploadFile_json(this.mContext,api, request, type, responseHandler,header);
	}


	public void cancelRequest()
	{
		if (this.request == Request.AsyncHttp) {
		}
	}
	
	//登录
	public void login(JSONObject jsonObject , Type type , BrariDexVolleyApiEngine.IResponseHandler responseHandler)
	{
		// Login sends the caller's JSON without the generated envelope, through the old Volley
		// path.
		String url = "https://member.service.example/member/login.do";
		this.sendToServerByold(jsonObject, url, type, responseHandler);
	}
	
	//回送授权
	
	public void thirdPartyAuthorize(JSONObject jsonObject , Type type , BrariDexVolleyApiEngine.IResponseHandler responseHandler)
	{
		// Same unwrapped Volley path as login, so the caller's JSON must already be complete.
		String url = "https://member.service.example/member/thirdPart/isRegister.do";
		this.sendToServerByold(jsonObject, url, type, responseHandler);
	}

	//获取商户行业
	public void getAllhmdIndustry(JSONObject jsonObject, Type type, BrariDexVolleyApiEngine.IResponseHandler responseHandler)
	{
		// The only endpoint that uses the enveloped Volley path, so its JSON is sent as the "body"
		// part.
		String url = "https://member.service.example/huimaidan/member/queryAllHmdIndustry.do";
		this.sendToServer(jsonObject, url, type, responseHandler);
	}

	//获取热门商户列表
	public void getHotMerchant(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/hotBusiness/queryHotBusiness.do";
		// Passes false as the header flag, like the other merchant listing calls.
		this.requestData(jsonObject, type, url, responseHandle,false);
	}

	//获取优质商家列表
	public void getExcellentMerchant(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/member/queryHighQualityMer.do";
		// Logs a fixed debug line before each request for high-quality merchants.
		LogUtil.d("请求优质商户了");
		this.requestData(jsonObject, type, url, responseHandle,false);
	}

	//获取附近商家列表
	public void getNearByMerchant(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/member/queryNearbyHMD.do";
		this.requestData(jsonObject, type, url, responseHandle,false);
	}

	//获取附近商户
	public void getNearMerchant(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/member/queryMergeMerchant.do";
		this.requestData(jsonObject, type, url, responseHandle,false);
	}

	//获取天天优惠列表
	public void getBenefitMerchant(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		// Same endpoint as queryMerchantShop; the two calls differ only in what the caller puts in
		// the JSON.
		String url = "https://member.service.example/member/queryAllMerchant.do";
		this.requestData(jsonObject, type, url, responseHandle,false);
	}

	//获取优惠券信息
	public void getCouponInfo(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/member/coupon/queryPublicCoupon.do";
		this.requestData(jsonObject, type, url, responseHandle,false);
	}

	//获取退款信息
	public void getRefundInfo(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/huimaidan/member/queryRfdStat.do";
		// Passes true as the header flag, as do the wallet and point calls below.
		this.requestData(jsonObject, type, url, responseHandle,true);
	}

	//获取钱包详情
	public void getWalletDetails(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/memWallet/queryWalletLog.do";
		this.requestData(jsonObject, type, url, responseHandle,true);
	}

	//获取首页广告
	public void getAdImage(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/member/getAdImage.do";
		this.requestData(jsonObject, type, url, responseHandle,false);
	}

	//收银广告
	public void handlePayADs(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/member/getPayAdv.do";
		this.requestData(jsonObject, type, url, responseHandle,false);
	}

	//回馈积分转钱
	public void huiIntegralExchange(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/memWallet/pointExchange.do";
		this.requestData(jsonObject, type, url, responseHandle,true);
	}

	//回馈积分兑现明细
	public void huiIntegralExchangeDetails(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/huimaidan/member/queryHmdPoint.do";
		this.requestData(jsonObject, type, url, responseHandle,true);
	}

	//查询商家详情
	public void queryMerchantShop(JSONObject jsonObject, Type type, BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		// Shares its endpoint and flag with getBenefitMerchant.
		String url = "https://member.service.example/member/queryAllMerchant.do";
		this.requestData(jsonObject,type,url,responseHandle,false);
	}

	//查询免费的优惠券信息
	public void queryFreeCoupon(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/member/coupon/queryFreeCoupon.do";
		this.requestData(jsonObject,type,url,responseHandle,false);
	}

	//查询我的储值卡
	public void myValueCardList(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/member/valuecard/queryMyValueCardByMerchant.do";
		this.requestData(jsonObject,type,url,responseHandle,false);
	}
	//查询商家储值卡
	public void ShopValueCards(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/member/valuecard/myValueCard.do";
		this.requestData(jsonObject,type,url,responseHandle,false);
	}

	//查询储值卡交易信息
	public void valueCardTradeInfo(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/newvaluecard/getCardTranInf.do";
		this.requestData(jsonObject,type,url,responseHandle,false);
	}

	//查询商家储值卡规则
	public void merCardRuleList(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/newvaluecard/getMerAvailableCard.do";
		this.requestData(jsonObject,type,url,responseHandle,false);
	}

	//查询我的消息详情
	public void myPushMessageDetails(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/myMsg/queryMsgList.do";
		this.requestData(jsonObject,type,url,responseHandle,false);
	}

	//查询我的收藏详情
	public void myCollectionDetails(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/memmerchant/queryMemToMerchant.do";
		// Collection details pass true, unlike the value-card, coupon and message calls around
		// them.
		this.requestData(jsonObject,type,url,responseHandle,true);
	}

	//取消我的收藏
	public void myCollectionDelete(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/member/memSignOut.do";
		this.requestData(jsonObject,type,url,responseHandle,false);
	}

	//查询商家点评
	public void shopDetailComment(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		// shopDetailComment and queryMemberComment post to the same endpoint with the flag set, so
		// only the caller's JSON tells them apart.
		String url = "https://member.service.example/memComment/queryComment.do";
		this.requestData(jsonObject,type,url,responseHandle,true);
	}

	//查询会员评论
	public void queryMemberComment(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/memComment/queryComment.do";
		this.requestData(jsonObject,type,url,responseHandle,true);
	}

	//查询我的点评
	public void queryMyComment(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		// Same endpoint and flag as getMyEvalue and MyEvaluateComment below.
		String url = "https://member.service.example/memComment/queryMyMemComment.do";
		this.requestData(jsonObject,type,url,responseHandle,true);
	}
	
	//获取我的评价
	public void getMyEvalue(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/memComment/queryMyMemComment.do";
		this.requestData(jsonObject,type,url,responseHandle,true);
	}

	//查询我的优惠券
	public void myValidCoupons(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/member/coupon/queryMerCouponStatus.do";
		this.requestData(jsonObject,type,url,responseHandle,false);
	}

	//我的评价查询
	public void MyEvaluateComment(JSONObject jsonObject,Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		String url = "https://member.service.example/memComment/queryMyMemComment.do";
		this.requestData(jsonObject,type,url,responseHandle,true);
	}
	
    //获取店铺积分明细	
	public void getMerIntegralDetails(JSONObject jsonObject, Type type,BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface responseHandle)
	{
		// Sets the header flag, like the other point queries.
		String url = "https://member.service.example/member/queryMerchantPoint.do";
		this.requestData(jsonObject,type,url,responseHandle,true);
	}
	

}
