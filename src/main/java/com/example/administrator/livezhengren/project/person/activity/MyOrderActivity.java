/*
 * Shows the user's orders in a list and lets the user cancel or pay an unpaid order and review a
 * paid one. initView registers with the default EventBus and requests the list with the user id
 * read from preferences. The response either fills OrderAdapter or switches the empty view to an
 * empty, server-error or network-error state, each with a retry listener that reloads. A refresh
 * event also reloads the list. Cancelling posts a request and removes the matching row on success.
 * Reviewing stores the row in pendingPosition so onActivityResult can mark that row reviewed
 * without a reload.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshOrderListEntity;
import com.example.administrator.livezhengren.model.request.RequestCancelOrderEntity;
import com.example.administrator.livezhengren.model.request.RequestMyOrderEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseMyOrderEntity;
import com.example.administrator.livezhengren.project.video.activity.ConfirmOrderActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.image.glide.transformation.RoundedCornersTransformation;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyOrderActivity extends MyActivity {
    /**
     * Both requests in this activity are posted under this tag, so onDestroy can cancel any still
     * pending with one call.
     */
    public static final String TAG = "MyOrderActivity";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }
 @BindView(R.id.rvContent)RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // Registered before the first load and unregistered in onDestroy, so refresh events reach
        // the activity only between those two points.
        EventBus.getDefault().register(this);
        loadOrders();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyOrderActivity.class));
    }
    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        finish();
    }
    OrderAdapter adapter;
    /**
     * Shared by the empty, server-error and network-error states of the empty view: it shows the
     * loading state, then requests the whole list again.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadOrders();
        }
    };
    /**
     * 拉取订单列表
     */
    private void loadOrders() {
        // The second argument is fixed at 1 and no further page is ever requested, so one response
        // holds the whole list.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestMyOrderEntity(userId,1), TAG, new Callback() {

            @Override
            public void onSuccess(String responseString) {
                // The response can arrive after the activity has finished or its views are
                // unbound, so the callback stops there rather than touch a dead view.
                if (ActivityUtils.isActivityInvalid(MyOrderActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseMyOrderEntity responseEntity = MingToolGsonHelper.toBean(responseString, ResponseMyOrderEntity.class);
                if (responseEntity != null) {
                    if (responseEntity.getStatusCode() == 200) {
                        // A 200 response with null or empty data shows the empty prompt and leaves
                        // the adapter's rows from any earlier load unchanged.
                        if (responseEntity.getData() == null || responseEntity.getData().size()<=0) {
                            EmptyViewUtils.showEmptyPrompt(emptyLayout, retryListener);
                            return;
                        }
                        EmptyViewUtils.hideEmptyView(emptyLayout);
                        showOrders(responseEntity.getData());
                    } else {
                        // Any status other than 200 shows a fixed string resource rather than the
                        // server's message, unlike cancelOrder, which shows the message.
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * 展示订单列表
     * @param data
     */
    private void showOrders(List<ResponseMyOrderEntity.DataBean> data){
        // The layout manager and adapter are created on the first non-empty load only; later
        // loads, such as those from refresh events, just replace the adapter's data.
        if (adapter==null){
            rvContent.setLayoutManager(new LinearLayoutManager(this));
            rvContent.setAdapter(adapter = new OrderAdapter());
        }
        adapter.setNewData(data);
    }
    /**
     * Adapter position of the order whose review screen was opened last, or -1 when none is
     * pending; set by the review button and reset after the row is marked.
     */
    int pendingPosition = -1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code and result code pair is handled. The row is marked only if the
        // adapter exists and has an item at pendingPosition, and pendingPosition is reset to -1
        // only in that case. Setting the appraise content makes bindItem show the disabled 已评价
        // button.
        if (requestCode== 1001 && resultCode==1002){
            if (adapter!=null && adapter.getItem(pendingPosition)!=null){
                adapter.getItem(pendingPosition).setAppraiseContent("已评价");
                adapter.notifyItemChanged(pendingPosition);
                pendingPosition = -1;
            }
        }
    }
    /**
     * Every EventBusRefreshOrderListEntity event reloads the whole list; MAIN mode delivers the
     * event on the main thread.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusRefreshOrderListEntity event) {
       loadOrders();
    }
    @Override
    protected void onDestroy() {
        // Unregistering and cancelling the requests under TAG come before super.onDestroy, so no
        // event or request is left pointing at the destroyed activity.
        EventBus.getDefault().unregister(this);
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

   /**
    * Binds one order per row from item_video_order; convert delegates all of the work to bindItem.
    */
   class OrderAdapter extends BaseQuickAdapter<ResponseMyOrderEntity.DataBean,BaseViewHolder>{

       public OrderAdapter() {
           super(R.layout.item_video_order);
       }

       @Override
       protected void convert(BaseViewHolder helper, final ResponseMyOrderEntity.DataBean item) {
            bindItem(helper,item);
       }
       /**
        * Fills the order number, one product view per sub-order, totals and status, then sets the
        * buttons and their click listeners for this order.
        */
       protected void bindItem(final BaseViewHolder holder, final ResponseMyOrderEntity.DataBean order){
            TextViewUtils.setTextSafely((TextView)holder.getView(R.id.tvOrderNum),"订单号："+order.getTradeOrder());
            LinearLayout llProductContainer = holder.getView(R.id.llProductContainer);
            // Rows are recycled, so the product views left by the order previously bound to this
            // holder must be removed before this order's are added.
            llProductContainer.removeAllViews();
           if (order.getSubOrderList()!=null && order.getSubOrderList().size()>0){
               for (int i=0;i<order.getSubOrderList().size();i++){
                   ResponseMyOrderEntity.DataBean.SubOrderListBean subOrderListBean = order.getSubOrderList().get(i);
                   // Null sub-orders get no product view but are still counted in tvProductNum
                   // below, so that count can exceed the number of product views shown.
                   if (subOrderListBean!=null){
                       View vProductItem = LayoutInflater.from(mContext).inflate(R.layout.layout_order_product_item, llProductContainer, false);
                       ImageView ivCover =vProductItem.findViewById(R.id.ivCover);
                       // With no picture URL the cover is hidden, and the name and price are shown
                       // without it.
                       if (TextUtils.isEmpty(subOrderListBean.getOrderProductPic())){
                           ivCover.setVisibility(View.GONE);
                       }else {
                           ivCover.setVisibility(View.VISIBLE);
                           ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
                           // Order type 4 gets a 71 by 71 dp square cover; every other type gets a
                           // 71 by 40 dp cover. The params are written back so the new size takes
                           // effect before the image loads.
                           if (subOrderListBean.getOrderType() == 4){
                               layoutParams.height = layoutParams.width = MingToolDisplayHelper.dpToPx(71);
                           }else {
                               layoutParams.width = MingToolDisplayHelper.dpToPx(71);
                               layoutParams.height = MingToolDisplayHelper.dpToPx(40);
                           }
                           ivCover.setLayoutParams(layoutParams);
                           // Loaded with 5 dp rounded corners on all four corners, using the gray
                           // shape and no-image drawables passed here.
                           ImageLoaderUtil.loadRounderImage(MyOrderActivity.this,subOrderListBean.getOrderProductPic(),
                                   ivCover,R.drawable.shape_gray_raduis_5_bg,R.drawable.icon_no_image,
                                   MingToolDisplayHelper.dpToPx(5), RoundedCornersTransformation.CornerType.ALL);
                       }
                       TextViewUtils.setTextSafely((TextView)vProductItem.findViewById(R.id.tvName),subOrderListBean.getOrderProductName());
                       TextViewUtils.setTextSafely((TextView)vProductItem.findViewById(R.id.tvProductPrice),"￥"+subOrderListBean.getOrderPrice());
                       llProductContainer.addView(vProductItem);
                   }
               }
           }

            TextViewUtils.setTextSafely((TextView)holder.getView(R.id.tvOrderCreateTime),order.getCreatetime());
            // A null sub-order list shows 0; otherwise the raw size is shown, null entries
            // included.
            TextViewUtils.setTextSafely((TextView)holder.getView(R.id.tvProductNum),order.getSubOrderList()==null ? 0 : order.getSubOrderList().size());
            TextViewUtils.setTextSafely((TextView)holder.getView(R.id.tvPrice),order.getOrderMoney());

            TextView tvPayStatus = holder.getView(R.id.tvPayStatus);
            TextView tvCancel = holder.getView(R.id.tvCancel);
            TextView tvPay = holder.getView(R.id.tvPay);
            TextView tvEvaluate = holder.getView(R.id.tvEvaluate);
            // Status 0 shows cancel and pay. Status 1 shows only the review button. Any other
            // status hides all three buttons.
            if (order.getOrderStatus()==0){//未支付
                TextViewUtils.setTextSafely(tvPayStatus,"未支付");
                tvEvaluate.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                tvPay.setVisibility(View.VISIBLE);
            }else if (order.getOrderStatus() == 1){//已支付
                TextViewUtils.setTextSafely(tvPayStatus,"已支付");
                tvEvaluate.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
                // A paid order with no appraise content can be reviewed. Once content is present
                // the button reads 已评价 and is disabled, which is how onActivityResult marks a
                // newly reviewed order.
                if (TextUtils.isEmpty(order.getAppraiseContent())){
                    TextViewUtils.setTextSafely(tvEvaluate,"去评价");
                    ViewUtils.setViewEnabledAndClickable(tvEvaluate,true);
                }else {
                    TextViewUtils.setTextSafely(tvEvaluate,"已评价");
                    ViewUtils.setViewEnabledAndClickable(tvEvaluate,false);
                }
            }else {
                TextViewUtils.setTextSafely(tvPayStatus,"");
                tvEvaluate.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvPay.setVisibility(View.GONE);
            }
            //取消订单
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelOrder(view,order.getOrderId(),holder.getAdapterPosition());
                }
            });
            //支付
           tvPay.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // An order with no sub-orders, or with only null ones, does nothing when pay is
                   // tapped.
                   if (order.getSubOrderList()==null || order.getSubOrderList().size()==0){
                       return;
                   }
                   ResponseMyOrderEntity.DataBean.SubOrderListBean firstSubOrder = null;
                   for (ResponseMyOrderEntity.DataBean.SubOrderListBean s : order.getSubOrderList()){
                       if (s!=null){
                           firstSubOrder = s;
                           break;
                       }
                   }
                   if (firstSubOrder==null){
                       return;
                   }
                   //子订单类型转换为确认订单类型
                   int orderType = -1;
                   // The first non-null sub-order's type picks the confirm-order type: 1, 2 and 3
                   // stay the same, 4 becomes 6, 5 becomes 4 and 6 becomes 5; any other type
                   // leaves -1. For example, a first sub-order of type 5 opens the confirm screen
                   // with type 4.
                   if (firstSubOrder.getOrderType() == 1){
                       orderType = 1;
                   } else if (firstSubOrder.getOrderType() == 2){
                       orderType = 2;
                   }else if (firstSubOrder.getOrderType() == 3){
                       orderType = 3;
                   }else if (firstSubOrder.getOrderType() == 4){
                       orderType = 6;
                   }else if (firstSubOrder.getOrderType() == 5){
                       orderType = 4;
                   }else if (firstSubOrder.getOrderType() == 6){
                       orderType = 5;
                   }
                   // Every non-null sub-order becomes one product item with its id, name, picture
                   // and price, so sub-orders of mixed types all go under the first one's type.
                   ArrayList<ConfirmOrderActivity.ProductItem> productList = new ArrayList<>();
                   for (int i=0;i<order.getSubOrderList().size();i++){
                       ResponseMyOrderEntity.DataBean.SubOrderListBean subOrderListBean = order.getSubOrderList().get(i);
                       if (subOrderListBean==null){
                           continue;
                       }
                       productList.add(new ConfirmOrderActivity.ProductItem(subOrderListBean.getOrderProductId(),
                               subOrderListBean.getOrderProductName(),subOrderListBean.getOrderProductPic(),
                               subOrderListBean.getOrderPrice()));
                   }
                   ConfirmOrderActivity.OrderInfo oi = new ConfirmOrderActivity.OrderInfo(orderType,productList);
                   oi.setSource(1);
                   // Receiver details are copied from the order. The discount fee is set only when
                   // discount info is present; otherwise OrderInfo keeps its own value.
                   oi.setReceiverName(order.getOrderReceiver());
                   oi.setReceiverPhone(order.getOrderPhone());
                   oi.setReceiverAddress(order.getOrderAddress());
                   if (order.getDiscountInfo()!=null){
                       oi.setDiscountFee(order.getDiscountInfo().getFee());
                   }
                   ConfirmOrderActivity.startWithOrderId(mContext,oi,order.getOrderId());
               }
           });
           //评价
           tvEvaluate.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // The row's current position is stored before the review screen opens, so
                   // onActivityResult can update that row when the result comes back.
                   pendingPosition = holder.getAdapterPosition();
                   EvaluateOderActivity.start(MyOrderActivity.this,order.getOrderId());
               }
           });
       }
   }

    /**
     * 订单取消
     * @param view
     * @param orderId
     * @param position
     */
    private void cancelOrder(final View view, final int orderId, final int position) {
        HttpHelper.postWithTag(new RequestCancelOrderEntity(orderId),
                TAG, new Callback() {

                    @Override
                    public void onStart() {
                        view.setEnabled(false);
                        showCancelProgress();
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        // A 200 status removes the order's row. Any other status shows the
                        // server's message, and an unparseable body shows the parse-error string;
                        // in both cases the list stays unchanged.
                        ResponseCodeAndMsgEntity responseEntity = MingToolGsonHelper.toBean(responseString, ResponseCodeAndMsgEntity.class);
                        if (responseEntity != null) {
                            // 正常响应
                            if (responseEntity.getStatusCode() == 200) {

                                // The list may have shrunk or been reloaded while the request was
                                // pending, so the row is looked up again by its order id.
                                for (int i = 0; i < adapter.getData().size(); i++) {
                                    if (adapter.getData().get(i) != null && adapter.getData().get(i).getOrderId() == orderId) {
                                        adapter.remove(i);
                                        break;
                                    }
                                }
                                // 提示错误信息
                            } else {
                                ToastUtils.show(responseEntity.getMessage());
                            }
                        } else {
                            // 响应数据解析错误
                            ToastUtils.show(R.string.response_parse_error);
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // Undoes both steps of onStart: the button is enabled again and the
                        // progress is hidden.
                        view.setEnabled(true);
                        hideCancelProgress();
                    }
                });
    }
}
