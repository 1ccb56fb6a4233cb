/*
 * Shows a merchant's dishes in two linked lists, with categories on the left and a sectioned dish
 * list with pinned headers on the right, and keeps a cart count badge. onCreate finds the views,
 * then initdata reads merchant fields from the launching Intent, builds both adapters and requests
 * the dish list. The HTTP callbacks post messages to a Handler, which parses the JSON with Gson
 * and fills both adapters with the same category list, so left position i matches right section i.
 * Adding a dish flies a snapshot of its row toward the badge, and the count rises when that flight
 * ends. The cart icon hands the selections to ShopCarAty, and onActivityResult merges the returned
 * selections back into the menu and recomputes the count.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.OrderFoodLeftAdp;
import com.braridex.member.adapter.OrderFoodSectionedAdapter;
import com.braridex.member.model.OrderFoodBean;
import com.braridex.member.model.OrderFoodBeans2;
import com.braridex.member.net.BrariDexAsyncHttp;
import com.braridex.member.utils.BtnClickUtils;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 外卖叫餐画面
 */

public class OrderFoodAty extends BaseActivity implements View.OnClickListener{

    /**
     * Set false by a left-list click so that the right list's next onScroll, caused by
     * setSelection, skips re-highlighting the left list once and then resets the flag to true.
     */
    private boolean isScroll = true;
    private ListView left_listView;
    private PinnedHeaderListView right_listview;
    private OrderFoodSectionedAdapter sectionedAdapter;
    private OrderFoodLeftAdp orderFoodLeftAdp;
    private TextView tv_shop_car_flag;
    private RelativeLayout rl_shop_car_flag;
    private ImageView iv_shop_car;
    private LinearLayout ll_back;
    private TextView tv_head_title;
    private String merchantID;
    private String merchantName;
    private String merPhoto;
    private String discount;
    private String takeOutType;
    private String distFee, feeStandard ,freeStandard ,range, landmark;
    /**
     * SUCCESS and TO_SHOPCAR share the value 10 without conflict, because one is a Handler message
     * code and the other is an activity request code.
     */
    private final int SUCCESS = 10;
    private final int FAIL = 11;
    /**
     * Total dish units shown on the cart badge. It starts at 0, rises by one when each add
     * animation ends, falls by one on each minus, and is recomputed from ShopCarAty's result.
     */
    private int buyNum = 0;
    private final int TO_SHOPCAR = 10;
    List<OrderFoodBean.BodyEntity> bodyEntities;
    /**
     * Maps dishId to selected count and is rebuilt in onActivityResult, so a dish id listed in
     * several categories adds to buyNum only once.
     */
    Map<String,Integer> mapFoodNum = new HashMap<>();
    private FrameLayout fl_order_food;
    /**
     * Overlay created afresh by createAnimLayout for every add animation.
     */
    private ViewGroup anim_mask_layout;//动画层
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_food);
        // Must run before initdata, which sets the title and the adapters on the views found here.
        initview();
        initdata();
    }

    protected void initview() {
        fl_order_food = (FrameLayout) findViewById(R.id.fl_order_food);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_shop_car_flag = (TextView) findViewById(R.id.tv_shop_car_flag);
        iv_shop_car = (ImageView) findViewById(R.id.iv_shop_car);
        rl_shop_car_flag = (RelativeLayout) findViewById(R.id.rl_shop_car_flag);
        right_listview = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
        left_listView = (ListView) findViewById(R.id.left_listview);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_shop_car.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    protected void initdata() {
        merchantID = getIntent().getStringExtra("merchantID");
        merchantName = getIntent().getStringExtra("merchantName");
        discount = getIntent().getStringExtra("discount");
        landmark = getIntent().getStringExtra("landmark");
        tv_head_title.setText(merchantName + "(" + landmark + "店)");
        // Starts empty and is filled by the Handler after the dish request succeeds; the callback
        // receives add and minus taps from dish rows.
        sectionedAdapter = new OrderFoodSectionedAdapter(this,new ArrayList<OrderFoodBean.BodyEntity>(), new OrderFoodSectionedAdapter.OrderFoodSectionedAction() {
            @Override
            public void orderNumAdd(OrderFoodBean.BodyEntity.DishsEntity dishsEntity,View v,View dishView) {
                LogUtil.d("orderNumAdd==" + dishsEntity.getSelNum() + "," + dishsEntity.getInventoryNum());

                int[] start_location = new int[2];//一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                // Window coordinates match the overlay attached to the decor view, so using them
                // as margins places the copy over the original row.
                dishView.getLocationInWindow(start_location);//这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
                ImageView buyImg = new ImageView(OrderFoodAty.this);


                buyImg.setImageBitmap(convertViewToBitmap(dishView));

                setAnim(buyImg, start_location);

            }

            @Override
            public void orderNumMinus(View v) {
                // Decrements at once; at zero it hides both the tapped minus view v and the badge.
                buyNum--;
                tv_shop_car_flag.setText(""+ buyNum);
                if (buyNum == 0) {
                    v.setVisibility(View.INVISIBLE);
                    rl_shop_car_flag.setVisibility(View.INVISIBLE);
                }
            }
        });

        right_listview.setAdapter(sectionedAdapter);
        orderFoodLeftAdp = new OrderFoodLeftAdp(this,R.layout.order_food_left_list_item,new ArrayList<OrderFoodBean.BodyEntity>());
        left_listView.setAdapter(orderFoodLeftAdp);

        left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is highlighted by setCheckPosition, so the scroll event from
                // the jump must not re-highlight it.
                isScroll = false;
                orderFoodLeftAdp.setCheckPosition(position);
                // Each earlier section adds its dish count plus one header row. For example, with
                // sections of 3 and 5 dishes, clicking position 2 gives (3+1)+(5+1)=10, the header
                // row of the third section.
                int rightSection = 0;
                for (int i = 0; i < position; i++) {
                    rightSection += sectionedAdapter.getCountForSection(i) + 1;
                }
                right_listview.setSelection(rightSection);
            }
        });
        right_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (isScroll) {
                    // Only the left list's attached child rows are walked. A child is highlighted
                    // with a white background and its indicator when its child index equals the
                    // section of the first visible right row.
                    for (int i = 0; i < left_listView.getChildCount(); i++) {
                        View view1 = left_listView.getChildAt(i);
                        LogUtil.d("onScroll==" + view1);
                        if (view1 != null) {
                            View view_left_click = view1.findViewById(R.id.view_left_click);
                            View ll_order_food_left = view1.findViewById(R.id.ll_order_food_left);
                            if (i == sectionedAdapter.getSectionForPosition(firstVisibleItem)) {
                                ll_order_food_left
                                        .setBackgroundColor(Color.rgb(255, 255, 255));
                                view_left_click.setVisibility(View.VISIBLE);
                            } else {
                                ll_order_food_left
                                        .setBackgroundColor(Color.TRANSPARENT);
                                view_left_click.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    // Skips exactly one event, so later scrolls by the user resync the left list.
                    isScroll = true;
                }
            }
        });
        merPhoto = getIntent().getStringExtra("merPhoto");
        takeOutType = getIntent().getStringExtra("takeOutType");
        if (getIntent()!=null) {
            distFee =  getIntent().getStringExtra("distFee");
            feeStandard =  getIntent().getStringExtra("feeStandard");
            freeStandard =  getIntent().getStringExtra("freeStandard");
            range =  getIntent().getStringExtra("range");

        }

        // Called last because the Handler fills the adapters created above.
        queryMerDishList();
    }

    // 查询餐厅菜品信息
    private void queryMerDishList() {
        // The dialog is hidden in handleMessage on both success and failure.
        showProgressDialog(fl_order_food);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("merId", merchantID);
            jsonObject.put("orderType", takeOutType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both outcomes are forwarded as messages, so parsing and adapter updates run in
        // handleMessage on the thread that created the Handler, here the activity's main thread.
        BrariDexAsyncHttp.queryMerDishList_json(this, "https://member.shop.example/food/queryMerDishList.do", jsonObject,
                new BrariDexAsyncHttp.AsyncHttpResponseHandleInterface() {

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d("res===" + response);
                        Message message = new Message();
                        message.what = SUCCESS;
                        message.obj = response;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailed(String response) {
                        handler.sendEmptyMessage(FAIL);
                    }
                });
    }

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so any message ends the progress dialog.
            hideProgressDialog();
            switch (msg.what) {
                case SUCCESS:
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    OrderFoodBean orderFoodBean = gson.fromJson(json, new TypeToken<OrderFoodBean>() {
                    }.getType());
                    String status = orderFoodBean.getStatus();
                    // Only status "0" loads the menu; any other status shows the server's message
                    // as a toast.
                    if ("0".equals(status)) {
                        bodyEntities = orderFoodBean.getBody();
                        // 把最后一个分类移到最前面
                        if (!bodyEntities.isEmpty()) {
                            // Adding first and then removing the new last index moves the last
                            // category to the front: [A,B,C] becomes [C,A,B,C], then [C,A,B]. The
                            // isEmpty check avoids get(-1).
                            bodyEntities.add(0, bodyEntities.get(bodyEntities.size() - 1));
                            bodyEntities.remove(bodyEntities.size() - 1);
                        }
                        // Both adapters receive the same reordered list, which keeps the left
                        // index and the right section aligned.
                        orderFoodLeftAdp.addAll(bodyEntities);
                        sectionedAdapter.addAll(bodyEntities);

                    } else {
                        CommonUtil.showToast(OrderFoodAty.this, orderFoodBean.getMessage());
                    }
                    break;
                case FAIL:
                    CommonUtil.showToast(OrderFoodAty.this, getString(R.string.The_network_connection_is_poor));
                    break;
            }
        }
    };

    private void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        // A new overlay is attached to the decor view on every call.
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        // Returns the same view v, with margins set to the start location.
        final View view = addViewToAnimLayout(anim_mask_layout, v,start_location);
        int[] end_location = new int[2];//这是用来存储动画结束位置的X、Y坐标
        tv_shop_car_flag.getLocationInWindow(end_location);//tv_shop_car_flag是显示购物车数量的控件
        //计算位移
        int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        // A linear X combined with an accelerating Y makes the copy fall along a curve.
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        // Shrinks to 50% width and 90% height; with this constructor the pivot 0.5,0.5 is in
        // absolute pixels, near the top-left corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.5f,1,0.9f,0.5f,0.5f);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);           /*建立淡出的动画*/
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);

        // false lets each child keep its own interpolator, while setDuration on the set gives all
        // four 800 ms.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(800);// 动画的执行时间

        view.startAnimation(set);
        //动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }
            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                // Removes only the copy; the overlay layout stays attached.
                anim_mask_layout.removeView(v);

                buyNum++;
                if (rl_shop_car_flag.getVisibility() != View.VISIBLE) {
                    rl_shop_car_flag.setVisibility(View.VISIBLE);
                }
                // Past 99 the badge text gets wrap_content params, so its width follows three or
                // more digits.
                if (buyNum > 99) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    tv_shop_car_flag.setLayoutParams(layoutParams);
                }
                tv_shop_car_flag.setText("" + buyNum);


            }
            // 动画的重复
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * @Description: 创建动画层
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        // Attached to the decor view with match_parent, so the overlay covers the whole window
        // above the content.
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * @Description: 将View添加到动画层
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins inside the overlay LinearLayout place the child at the given window X and Y.
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    // view 转bitmap
    private Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap;
        // When BtnClickUtils.isFastDoubleClick(300) reports true, a 1x1 bitmap is used, so the
        // flight is nearly invisible, yet setAnim still runs and the count still rises.
        if (BtnClickUtils.isFastDoubleClick(300)) {
            bitmap = Bitmap.createBitmap(1, 1,Bitmap.Config.ARGB_4444);
        } else {
            LogUtil.d("view.getMeasuredWidth()==" + view.getMeasuredWidth() + "," + view.getMeasuredHeight());
            // Turning the cache off and on again discards any earlier cache, so buildDrawingCache
            // captures the row as it looks now.
            view.setDrawingCacheEnabled(false);
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap b = view.getDrawingCache();
            // getDrawingCache can return null, for instance for a view with no size; a 1x1 bitmap
            // keeps the animation going.
            if (b == null) {
                bitmap = Bitmap.createBitmap(1, 1,Bitmap.Config.ARGB_4444);
            } else {
                // Scaled to an 80dp square whatever the row's aspect ratio.
                bitmap = Bitmap.createScaledBitmap(b, dp2px(80), dp2px(80), false);
            }
        }
        return bitmap;
    }

    private int dp2px(int dpVal) {
        // Converts dp to pixels with the screen density; at density 2.0, 80dp becomes 160 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpVal, getResources().getDisplayMetrics());
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_shop_car:
                // With an empty cart a message is shown instead of opening ShopCarAty.
                if (buyNum == 0) {
                    showMsg("购物车还是空的,快起选购吧");
                } else {
                    intent.setClass(this, ShopCarAty.class);
                    OrderFoodBeans2 orderFoodBeans = new OrderFoodBeans2();
                    // The dishes from getAllValidData are wrapped in OrderFoodBeans2 so they
                    // travel as one extra.
                    orderFoodBeans.setOrderFoodBeanArrayList(sectionedAdapter.getAllValidData());
                    intent.putExtra("OrderData", orderFoodBeans);
                    intent.putExtra("merchantID", merchantID);
                    intent.putExtra("merchantName", merchantName);
                    intent.putExtra("landmark", landmark);
                    intent.putExtra("merPhoto", merPhoto);
                    intent.putExtra("discount", discount);
                    intent.putExtra("orderType", takeOutType);
                    intent.putExtra("distFee", distFee);
                    intent.putExtra("feeStandard", feeStandard);
                    intent.putExtra("freeStandard", freeStandard);
                    intent.putExtra("range", range);
                    // TO_SHOPCAR routes ShopCarAty's result to onActivityResult.
                    startActivityForResult(intent, TO_SHOPCAR);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_SHOPCAR:
                // A missing extra reads as 911 and takes the merge path; any other value resets
                // the count and reloads the menu.
                if (data.getIntExtra("resut", 911) == 911) {
                    OrderFoodBeans2 orderDatas = (OrderFoodBeans2) data.getSerializableExtra("OrderData");
                    ArrayList<OrderFoodBean.BodyEntity> list = sectionedAdapter.getAllData();
                    // A shallow copy of the category list, which gets the returned selections
                    // written into its dish lists.
                    ArrayList<OrderFoodBean.BodyEntity> newlist = new ArrayList<>();
                    newlist.addAll(list);

                    ArrayList<OrderFoodBean.BodyEntity.DishsEntity> dishsEntities = orderDatas.getOrderFoodBeanArrayList();
                    Map<String,OrderFoodBean.BodyEntity.DishsEntity> map = new HashMap<>();

                    for (OrderFoodBean.BodyEntity.DishsEntity dishsEntitie : dishsEntities) {
                        // Keyed by dishId: the first entry is kept, and a later duplicate replaces
                        // it only if its selNum is above 0. Dish entries for one id with counts 0
                        // then 2 keep 2, and 2 then 0 also keep 2.
                        if (!map.containsKey(dishsEntitie.getDishId())||(map.containsKey(dishsEntitie.getDishId())&&dishsEntitie.getSelNum() > 0)) {
                            map.put(dishsEntitie.getDishId(), dishsEntitie);
                        }
                    }
                    buyNum = 0;
                    mapFoodNum.clear();
                    for (int i = 0; i < list.size(); i++) {
                        int size = list.get(i).getDishs().size();
                        for (int j = 0; j<size; j++) {
                            OrderFoodBean.BodyEntity.DishsEntity dishsEntity = list.get(i).getDishs().get(j);
                            String dishId = dishsEntity.getDishId();
                            // Each dish is first reset to 0 so dishes absent from the result show
                            // as unselected.
                            dishsEntity.setSelNum(0);
                            newlist.get(i).getDishs().set(j,dishsEntity);
                            if (map.containsKey(dishId)) {
                                newlist.get(i).getDishs().set(j,map.get(dishId));
                                // If dish X is listed in two categories with a returned count of
                                // 3, both rows get the returned entry but buyNum grows by 3 only
                                // once.
                                if (!mapFoodNum.containsKey(dishId)) {
                                    int num = map.get(dishId).getSelNum();
                                    buyNum += num;
                                    mapFoodNum.put(dishId, num);
                                }

                            }
                        }
                    }
                    // Clearing and refilling makes the right list redraw with the merged counts.
                    sectionedAdapter.clear();
                    sectionedAdapter.addAll(newlist);
                    if (buyNum <= 0) {
                       rl_shop_car_flag.setVisibility(View.INVISIBLE);

                    } else {
                        rl_shop_car_flag.setVisibility(View.VISIBLE);
                        tv_shop_car_flag.setText(String.valueOf(buyNum));
                    }
                } else {
                    buyNum = 0;
                    rl_shop_car_flag.setVisibility(View.INVISIBLE);
                    // Clears the count, then rebuilds both adapters and listeners and requests the
                    // dish list again.
                    initdata();
                }
                break;
        }
    }
}
