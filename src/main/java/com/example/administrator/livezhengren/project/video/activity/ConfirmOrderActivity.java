/*
 * Runs the checkout screen for one OrderInfo passed in the launching Intent: it lets the user pick
 * a coupon and a receiver address, then pays through WeChat, Alipay or the account balance.
 * Control runs from the submit click to showPaymentDialog, then to createOrder when no order id
 * exists yet, then to requestPayInfo, whose response is routed by the chosen PayWay to one of
 * three handlers. Every success path ends in finishOrderFlow, which closes the purchase-related
 * screens, routes the user onward and finishes this activity. The steps share state through
 * fields: orderId, totalPrice, the cached coupon list, the selected coupon and the receiver info.
 * The EventBus registration made in initView must last until onDestroy, because the WeChat outcome
 * arrives only as an event.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.example.administrator.livezhengren.AppManager;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.dialog.CouponDialog2;
import com.example.administrator.livezhengren.dialog.PayWayDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshOrderListEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusWxPayEntity;
import com.example.administrator.livezhengren.model.normal.AliPayResult;
import com.example.administrator.livezhengren.model.normal.PayWay;
import com.example.administrator.livezhengren.model.request.RequestCreatOrderEntity;
import com.example.administrator.livezhengren.model.request.RequestPayOrderThirdInfoEntity;
import com.example.administrator.livezhengren.model.request.RequestProductMyCouponEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseCreatOrderEntity;
import com.example.administrator.livezhengren.model.response.ResponsePayOrderAliInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponsePayOrderWeInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseProductMyCouponEntity;
import com.example.administrator.livezhengren.project.exam.activity.MyVipExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.VipExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.VipExamDetailActivity;
import com.example.administrator.livezhengren.project.person.activity.EditAddressActivity;
import com.example.administrator.livezhengren.project.person.activity.MyOrderActivity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.image.glide.transformation.RoundedCornersTransformation;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmOrderActivity extends MyActivity {
    public static final String TAG = "ConfirmOrderActivity";
    /**
     * Values compared against OrderInfo.source: FLOW_NEW_ORDER has no server order yet, while
     * FLOW_EXISTING_ORDER reopens an order whose receiver and discount are already fixed.
     */
    public static final int FLOW_NEW_ORDER = 0;
    public static final int FLOW_EXISTING_ORDER = 1;
    /**
     * Values of OrderInfo.orderType. Kind 6 is the only one that shows the address block, uses the
     * book layout and needs receiver info before payment; kinds 2 and 5 hide the coupon picker.
     */
    public static final int ORDER_KIND_1 = 1;
    public static final int ORDER_KIND_2 = 2;
    public static final int ORDER_KIND_3 = 3;
    public static final int ORDER_KIND_4 = 4;
    public static final int ORDER_KIND_5 = 5;
    public static final int ORDER_KIND_6 = 6;
    @BindView(R.id.viewAddress)
    View viewAddress;
    @BindView(R.id.llProductContainer)
    LinearLayout llProductContainer;
    @BindView(R.id.tv_product_num)
    TextView tvProductNum;
    @BindView(R.id.tv_content_total)
    TextView tvContentTotal;
    @BindView(R.id.tv_reduced)
    TextView tvReduced;
    @BindView(R.id.tv_bottom_total)
    TextView tvBottomTotal;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvReceiverName)
    TextView tvReceiverName;
    @BindView(R.id.tvAddressDetail)
    TextView tvAddressDetail;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.llTotalCoupon)
    LinearLayout llTotalCoupon;
    @BindView(R.id.llCoupon)
    LinearLayout llCoupon;
    @BindView(R.id.tvAddAddress)
    TextView tvAddAddress;
    @BindView(R.id.llAddress)
    LinearLayout llAddress;
    /**
     * Read from the Intent in initView. When it is null or has no products, every click handler
     * and createOrder return early, so the screen does nothing but go back.
     */
    OrderInfo orderInfo;
    /**
     * Amount shown in tvBottomTotal and passed to PayWayDialog. It is never sent to the server;
     * the server gets couponId instead.
     */
    float totalPrice;
    /**
     * Coupons fetched by requestCoupons and reused on later tv_coupon clicks; null until the first
     * successful fetch with at least one entry.
     */
    List<ResponseProductMyCouponEntity.DataBean> couponList;
    ResponseProductMyCouponEntity.DataBean selectedCoupon;
    /**
     * Server order id. 0 means no order exists yet, so payment goes through createOrder first. It
     * comes from TRANSMIT_ID or from the createOrder response.
     */
    int orderId;

    /**
     * Set either from the existing order's receiver fields, with province, city and county left
     * null, or from the address editor's result; a kind-6 order cannot be submitted while it is
     * null.
     */
    EditAddressActivity.ReciverInfo receiverInfo;

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        // Registered here so onMessageEvent can receive the WeChat payment outcome; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        // A missing TRANSMIT_ID reads as 0, so a launch through start always creates an order
        // before paying.
        orderId = getIntent().getIntExtra("TRANSMIT_ID", 0);
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        if (orderInfo == null || orderInfo.productList == null || orderInfo.productList.size() == 0) {
            ToastUtils.show("未知错误");
            return;
        }

        // For kind 6 the address block starts in its empty add-address state. The receiver rows
        // become visible only once receiverInfo is known: further down for an existing order, or
        // later in onActivityResult.
        if (orderInfo.orderType == ORDER_KIND_6) {
            llAddress.setVisibility(View.VISIBLE);
            viewAddress.setVisibility(View.VISIBLE);
            tvAddAddress.setVisibility(View.VISIBLE);
            tvReceiverName.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            tvAddressDetail.setVisibility(View.GONE);
        } else {
            llAddress.setVisibility(View.GONE);
            viewAddress.setVisibility(View.GONE);
        }

        //总金额下的优惠券默认隐藏
        llTotalCoupon.setVisibility(View.GONE);
        if (orderInfo.orderType != ORDER_KIND_2 && orderInfo.orderType != ORDER_KIND_5) {
            llCoupon.setVisibility(View.VISIBLE);
        } else {
            llCoupon.setVisibility(View.GONE);
        }

        // Kind 6 gets a single row built from the first product with the book layout. Other kinds
        // get one normal row per product.
        if (orderInfo.orderType == ORDER_KIND_6) {
            //书籍
            View view;
            ProductItem productItem = orderInfo.productList.get(0);
            view = LayoutInflater.from(this).inflate(R.layout.layout_confirmorder_book, llProductContainer, false);

            ImageView ivCover = view.findViewById(R.id.ivCover);
            ImageLoaderUtil.loadRounderImage(this, productItem.coverUrl, ivCover, R.drawable.shape_gray_raduis_5_bg,
                    R.drawable.icon_no_image, MingToolDisplayHelper.dp2px(this, 5), RoundedCornersTransformation.CornerType.ALL);
            TextViewUtils.setTextSafely((TextView) view.findViewById(R.id.tvName), productItem.productName);
            TextViewUtils.setTextSafely((TextView) view.findViewById(R.id.tvPrice), "￥" + productItem.price);

            llProductContainer.addView(view);

        } else {
            //非书籍
            ProductItem item;
            View view;
            ImageView ivCover;
            for (int i = 0; i < orderInfo.productList.size(); i++) {
                item = orderInfo.productList.get(i);
                view = LayoutInflater.from(this).inflate(R.layout.layout_confirmorder_normal, llProductContainer, false);

                ivCover = view.findViewById(R.id.ivCover);

                // Rows without a cover URL hide the image view instead of loading the placeholder.
                if (TextUtils.isEmpty(item.coverUrl)) {
                    ivCover.setVisibility(View.GONE);
                } else {
                    ivCover.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadRounderImage(this, item.coverUrl, ivCover, R.drawable.shape_gray_raduis_5_bg,
                            R.drawable.icon_no_image, MingToolDisplayHelper.dp2px(this, 5), RoundedCornersTransformation.CornerType.ALL);
                }
                TextViewUtils.setTextSafely((TextView) view.findViewById(R.id.tvName), item.productName);
                TextViewUtils.setTextSafely((TextView) view.findViewById(R.id.tvPrice), "￥" + item.price);

                llProductContainer.addView(view);
            }
        }


        //总数量和价格
        TextViewUtils.setTextSafely(tvProductNum, "共" + orderInfo.productList.size() + "件商品  合计：");
        // totalPrice starts from the field's default of 0, so this loop yields the pre-discount
        // total. For example, prices 99.0 and 50.0 give 149.0, shown both as the content total and
        // the bottom total.
        for (int i = 0; i < orderInfo.productList.size(); i++) {
            //里面的金额始终不带优惠券
            totalPrice += orderInfo.productList.get(i).price;
        }
        TextViewUtils.setTextSafely(tvContentTotal, "￥" + totalPrice);
        TextViewUtils.setTextSafely(tvBottomTotal, totalPrice);

        // An existing order locks the address row and hides the coupon picker, because its
        // receiver and discount come from the OrderInfo instead.
        if (orderInfo.source == FLOW_EXISTING_ORDER) {
            //来自我的订单
            llAddress.setEnabled(false);

            if (orderInfo.orderType == ORDER_KIND_6) {
                tvAddAddress.setVisibility(View.GONE);
                tvReceiverName.setVisibility(View.VISIBLE);
                tvPhone.setVisibility(View.VISIBLE);
                tvAddressDetail.setVisibility(View.VISIBLE);

                TextViewUtils.setTextSafely(tvReceiverName, orderInfo.receiverName);
                TextViewUtils.setTextSafely(tvPhone, orderInfo.receiverPhone);
                TextViewUtils.setTextSafely(tvAddressDetail, orderInfo.receiverAddress);

                // Building receiverInfo here lets the kind-6 check in the submit handler pass for
                // an existing order.
                receiverInfo = new EditAddressActivity.ReciverInfo(orderInfo.receiverName, orderInfo.receiverPhone,
                        null, null, null, orderInfo.receiverAddress);
            }

            llCoupon.setVisibility(View.GONE);
            // Example: items totalling 149.0 with discountFee 20.0 show -￥20.0 and a bottom total
            // of 129.0. A fee of 200.0 clamps the total to 0 rather than going negative.
            if (orderInfo.discountFee > 0) {
                llTotalCoupon.setVisibility(View.VISIBLE);
                TextViewUtils.setTextSafely(tvReduced, "-￥" + orderInfo.discountFee);
                totalPrice = Math.max(0, totalPrice - orderInfo.discountFee);
                TextViewUtils.setTextSafely(tvBottomTotal, totalPrice);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    /**
     * Every branch except back repeats the orderInfo guard, because initView may have returned
     * before building the screen.
     */
    @OnClick({R.id.iv_back, R.id.llAddress, R.id.tv_coupon, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.llAddress:
                if (orderInfo == null || orderInfo.productList == null || orderInfo.productList.size() == 0) {
                    return;
                }
                // The current receiverInfo, possibly null, is passed along; the chosen address
                // comes back through onActivityResult.
                EditAddressActivity.start(this, 1, receiverInfo);
                break;
            case R.id.tv_coupon:
                if (orderInfo == null || orderInfo.productList == null || orderInfo.productList.size() == 0) {
                    return;
                }
                // A cached non-empty list opens the dialog at once. Otherwise the list is fetched,
                // and the dialog opens only if the response holds coupons.
                if (couponList != null && couponList.size() > 0) {
                    //显示优惠券dialog
                    showCouponDialog();
                } else {
                    requestCoupons(view);
                }
                break;
            case R.id.tv_submit:
                if (orderInfo == null || orderInfo.productList == null || orderInfo.productList.size() == 0) {
                    return;
                }
                // Only kind-6 orders need a receiver before the payment dialog opens; other kinds
                // go straight to it.
                if (orderInfo.orderType == ORDER_KIND_6 && receiverInfo == null) {
                    ToastUtils.show("请添加收货信息");
                    return;
                }

                showPaymentDialog();
                break;
        }
    }

    /**
     * The dialog only picks a PayWay; orderId, checked at the moment of selection, decides whether
     * an order is created first. Once createOrder has set orderId, a later retry pays that same
     * order instead of creating another.
     */
    private void showPaymentDialog() {
        new PayWayDialog(this)
                .setTotalPrice(totalPrice)
                .setPayWayCallback(new PayWayDialog.PayWayCallback() {
                    @Override
                    public void onPayWaySelected(PayWay way) {
                        if (orderId == 0) {
                            //暂无订单，先下单，再支付
                            createOrder(way);
                        } else {
                            //已有订单，直接发起支付请求（来源于我的订单）
                            requestPayInfo(way);
                        }
                    }
                }).build().show();
    }

    private void createOrder(PayWay way) {
        if (orderInfo == null || orderInfo.productList == null || orderInfo.productList.size() == 0) {
            return;
        }

        // Product ids are joined with commas and no trailing separator; for example, ids 12, 7 and
        // 30 become "12,7,30".
        StringBuffer idsBuffer = new StringBuffer();
        for (int i = 0; i < orderInfo.productList.size(); i++) {
            idsBuffer.append(orderInfo.productList.get(i).productId);
            if (i != orderInfo.productList.size() - 1) {
                idsBuffer.append(",");
            }
        }
        // The buyer is the user id stored in shared preferences, not a value carried in OrderInfo.
        int orderUserId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        int count = orderInfo.productList.size();
        // Maps the screen's orderType to the kind sent to the server. Types 1 to 3 pass through
        // unchanged, type 4 is sent as 5, type 5 as 6 and type 6 as 4; any other value sends 0.
        int orderKind;
        if (orderInfo.orderType == ORDER_KIND_1) {
            orderKind = 1;
        } else if (orderInfo.orderType == ORDER_KIND_2) {
            orderKind = 2;
        } else if (orderInfo.orderType == ORDER_KIND_3) {
            orderKind = 3;
        } else if (orderInfo.orderType == ORDER_KIND_4) {
            orderKind = ORDER_KIND_5;
        } else if (orderInfo.orderType == ORDER_KIND_5) {
            orderKind = ORDER_KIND_6;
        } else if (orderInfo.orderType == ORDER_KIND_6) {
            orderKind = 4;
        } else {
            orderKind = 0;
        }

        // 0 is sent when no coupon was chosen. Picking the entry whose discountId is 0 also sends
        // 0.
        int couponId = 0;
        if (selectedCoupon != null) {
            couponId = selectedCoupon.getDiscountId();
        }

        String userName = null;
        String phone = null;
        String address = null;
        if (receiverInfo != null) {
            userName = receiverInfo.realName;
            phone = receiverInfo.phone;

            // With all three region parts present, their names and the detail are concatenated
            // with no separator. If any part is null, as in receiver info rebuilt from an existing
            // order, only addressDetail is sent.
            if (receiverInfo.province != null && receiverInfo.city != null && receiverInfo.county != null) {
                StringBuffer addressBuffer = new StringBuffer();
                addressBuffer.append(receiverInfo.province.getProvinceName())
                        .append(receiverInfo.city.getCityName())
                        .append(receiverInfo.county.getCountyName());
                addressBuffer.append(receiverInfo.addressDetail);
                address = addressBuffer.toString();
            } else {
                address = receiverInfo.addressDetail;
            }
        }

        HttpHelper.postWithTag(new RequestCreatOrderEntity(idsBuffer.toString(), orderUserId, count,
                orderKind, couponId, userName, phone, address), TAG, new Callback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                // The activity may have been finished, or its views unbound, while the request
                // ran; in that case the response is dropped and nothing is touched.
                if (ActivityUtils.isActivityInvalid(ConfirmOrderActivity.this) ||
                        ViewUtils.isNull(tvSubmit)) {
                    return;
                }
                ResponseCreatOrderEntity entity = MingToolGsonHelper.toBean(result, ResponseCreatOrderEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null) {
                            // Stored before paying, so a failed or cancelled payment followed by
                            // another submit goes through requestPayInfo for this same order.
                            orderId = entity.getData().getOrderId();

                            // The PayWay picked in the dialog is passed on, so the payment request
                            // matches the user's choice.
                            requestPayInfo(way);
                        } else {
                            ToastUtils.show("生成订单信息失败");
                        }
                    } else {
                        ToastUtils.show(entity.getMessage());
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 获取购买的订单三方支付json
     */
    private void requestPayInfo(PayWay way) {
        // The action string selects the server operation: WeChat order info, Alipay order info, or
        // a direct charge to the account balance. Any other PayWay sends nothing.
        RequestPayOrderThirdInfoEntity entity = null;
        if (way == PayWay.WePay) {
            entity = new RequestPayOrderThirdInfoEntity(orderId, "GetWeixinOrderInfo");
        } else if (way == PayWay.AliPay) {
            entity = new RequestPayOrderThirdInfoEntity(orderId, "GetAlipayOrderInfo");
        } else if (way == PayWay.AccountSumPay) {
            entity = new RequestPayOrderThirdInfoEntity(orderId, "PayByCardFee");
        }
        if (entity == null) {
            return;
        }

        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String result) {
                if (ActivityUtils.isActivityInvalid(ConfirmOrderActivity.this) ||
                        ViewUtils.isNull(tvSubmit)) {
                    return;
                }
                // way is captured from the method parameter, so each response is parsed with the
                // entity type that matches its request.
                if (way == PayWay.WePay) {
                    handleWeChatPayResult(result);
                } else if (way == PayWay.AliPay) {
                    handleAliPayResult(result);
                } else if (way == PayWay.AccountSumPay) {
                    handlePurchaseResult(result);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Balance payment is settled by the server call itself, so a 200 status goes straight to
     * finishOrderFlow without any third-party SDK.
     */
    private void handlePurchaseResult(String result) {
        ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(result, ResponseCodeAndMsgEntity.class);
        if (entity != null) {
            if (entity.getStatusCode() == 200) {
                ToastUtils.show("购买成功");
                finishOrderFlow();
            } else {
                ToastUtils.show(entity.getMessage());
            }
        } else {
            ToastUtils.show(R.string.response_parse_error);
        }
    }

    /**
     * 获取阿里支付json后处理
     */
    private void handleAliPayResult(String result) {
        ResponsePayOrderAliInfoEntity aliInfo = MingToolGsonHelper.toBean(result, ResponsePayOrderAliInfoEntity.class);
        if (aliInfo != null) {
            if (aliInfo.getStatusCode() == 200) {
                // An empty order string is reported with the server message, even under a 200
                // status.
                if (!TextUtils.isEmpty(aliInfo.getData())) {
                    // payV2 is called on the IO scheduler, and its result is delivered on the main
                    // thread, where the toasts and finishOrderFlow touch the UI.
                    Observable.create(new ObservableOnSubscribe<AliPayResult>() {
                        @Override
                        public void subscribe(ObservableEmitter<AliPayResult> emitter) throws Exception {
                            PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                            Map<String, String> info = alipay.payV2(aliInfo.getData(), true);

                            // Exactly one value is emitted and onComplete is never signalled; the
                            // raw result map is wrapped in AliPayResult so its status can be read.
                            emitter.onNext(new AliPayResult(info));
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((AliPayResult) o);
                        }

                        public void handleResult(AliPayResult aliPayResult) {
                            // Only result status "9000" leads to finishOrderFlow; every other
                            // status shows the same failure toast.
                            if ("9000".equals(aliPayResult.getResultStatus())) {
                                finishOrderFlow();
                            } else {
                                ToastUtils.show("支付失败，请您稍后再试。");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    ToastUtils.show(aliInfo.getMessage());
                }
            } else {
                ToastUtils.show(aliInfo.getMessage());
            }
        } else {
            ToastUtils.show(R.string.response_parse_error);
        }
    }

    /**
     * 获取微信支付json后处理
     */
    private void handleWeChatPayResult(String result) {
        ResponsePayOrderWeInfoEntity entity = MingToolGsonHelper.toBean(result, ResponsePayOrderWeInfoEntity.class);
        if (entity != null) {
            if (entity.getStatusCode() == 200) {
                if (entity.getData() != null) {
                    ResponsePayOrderWeInfoEntity.DataBean info = entity.getData();

                    // A new IWXAPI is created for each payment and registered with the appid from
                    // the server response before the request is sent.
                    IWXAPI api = WXAPIFactory.createWXAPI(this, null);
                    api.registerApp(info.getAppid());
                    PayReq payReq = new PayReq();
                    payReq.appId = info.getAppid();
                    payReq.partnerId = info.getPartnerid();
                    payReq.prepayId = info.getPrepayid();
                    // packageValue is fixed to Sign=WXPay, while every other field is copied from
                    // the server's DataBean.
                    payReq.packageValue = "Sign=WXPay";
                    payReq.nonceStr = info.getNoncestr();
                    payReq.timeStamp = info.getTimestamp();
                    payReq.sign = info.getSign();

                    // sendReq only reports whether the request was handed to WeChat. The payment
                    // outcome comes back later through onMessageEvent.
                    if (!api.sendReq(payReq)) {
                        ToastUtils.show("支付订单错误，请稍后重试");
                    }
                } else {
                    ToastUtils.show(entity.getMessage());
                }
            } else {
                ToastUtils.show(entity.getMessage());
            }
        } else {
            ToastUtils.show(R.string.response_parse_error);
        }
    }

    /**
     * 微信支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusWxPayEntity wxPayEntity) {
        // Only codes 0, -1 and -2 are handled; any other code is ignored without feedback.
        // ThreadMode.MAIN delivers the event on the main thread, so finishOrderFlow can touch
        // views.
        if (wxPayEntity.erorrCode == 0) {
            finishOrderFlow();
        } else if (-1 == wxPayEntity.erorrCode) {
            ToastUtils.show("支付失败，请您稍后再试。");
        } else if (-2 == wxPayEntity.erorrCode) {
            ToastUtils.show("支付失败，支付取消。");
        }
    }

    /**
     * 支付成功后的后续处理（通知相应界面刷新数据）
     */
    private void finishOrderFlow(){
        // Each screen is looked up in AppManager and finished only if found, so the flow works
        // whichever of these screens led here.
        Activity activity = AppManager.getInstance().findActivity(SelectClassCenterActivity.class);
        if (activity != null){
            activity.finish();
        }
        //课程详情
        activity = AppManager.getInstance().findActivity(ClassDetailActivity.class);
        if (activity != null){
            activity.finish();
        }
        //直播间
        activity = AppManager.getInstance().findActivity(LiveDetailActivity.class);
        if (activity != null){
            activity.finish();
        }
        //vip考试
        activity = AppManager.getInstance().findActivity(VipExamActivity.class);
        if (activity != null){
            activity.finish();
        }
        activity = AppManager.getInstance().findActivity(VipExamDetailActivity.class);
        if (activity != null){
            activity.finish();
        }
        //我的订单
        activity = AppManager.getInstance().findActivity(MyOrderActivity.class);
        if (activity != null){
            activity.finish();
        }
        // Existing orders only ask the order list to refresh. New orders open a destination: kinds
        // 1 and 2 start MyLearnCenterActivity with 0, kind 3 with 1, kinds 4 and 5 open
        // MyVipExamActivity, and kind 6 opens nothing.
        if (orderInfo != null) {
            if (orderInfo.source == FLOW_EXISTING_ORDER) {
                EventBus.getDefault().post(new EventBusRefreshOrderListEntity());

            } else if (orderInfo.source == FLOW_NEW_ORDER) {
                //新单
                if (orderInfo.orderType == ORDER_KIND_1) {
                    MyLearnCenterActivity.start(this, 0);
                } else if (orderInfo.orderType == ORDER_KIND_2) {
                    MyLearnCenterActivity.start(this, 0);
                } else if (orderInfo.orderType == ORDER_KIND_3) {
                    MyLearnCenterActivity.start(this, 1);
                } else if (orderInfo.orderType == ORDER_KIND_4 || orderInfo.orderType == ORDER_KIND_5) {
                    //考试
                    MyVipExamActivity.start(this);
                }
            }
        }

        // Posted on every path, whatever the source, before this screen finishes itself.
        EventBus.getDefault().post(new EventBusRefreshEntity());
        finish();
    }

    /**
     * Coupons are queried for the first product's id only, whatever the number of products.
     */
    private void requestCoupons(View view) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        int productId = orderInfo.productList.get(0).productId;
        HttpHelper.postWithTag(new RequestProductMyCouponEntity(userId, productId), TAG, new Callback() {
            @Override
            public void onStart() {
                showLoading();
                // The clicked view is disabled for the length of the request, so repeated taps
                // cannot start parallel fetches; onFinish enables it again.
                view.setEnabled(false);
            }

            @Override
            public void onFinish() {
                hideLoading();
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                if (ActivityUtils.isActivityInvalid(ConfirmOrderActivity.this) ||
                        ViewUtils.isNull(tvSubmit)) {
                    return;
                }

                ResponseProductMyCouponEntity entity = MingToolGsonHelper.toBean(result, ResponseProductMyCouponEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            couponList = entity.getData();
                            showCouponDialog();
                        } else {
                            ToastUtils.show("没有可用优惠券");
                        }
                    } else {
                        // A non-200 status is shown as the no-data message rather than the
                        // server's own message.
                        ToastUtils.show(R.string.response_no_data);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * 商品原价合计（不含优惠券）
     */
    private float sumProductPrices() {
        // Recomputing from item prices, rather than adjusting totalPrice, keeps coupon switching
        // from compounding: going from a 20 coupon to a 30 coupon on 149.0 gives 119.0, not 99.0.
        float sum = 0;
        for (int i = 0; i < orderInfo.productList.size(); i++) {
            sum += orderInfo.productList.get(i).price;
        }
        return sum;
    }

    private void showCouponDialog() {
        new CouponDialog2(this).setCouponData(couponList, selectedCoupon)
                .setCouponSelectListener(new CouponDialog2.CouponSelectListener() {
            @Override
            public void onCouponSelected(ResponseProductMyCouponEntity.DataBean couponItem) {
                // A null pick keeps the previous selection and totals unchanged.
                if (couponItem == null) return;
                selectedCoupon = couponItem;
                // A discountId of 0 is handled as choosing no coupon: the reduction row is hidden
                // and the total returns to the plain sum.
                if (couponItem.getDiscountId() != 0) {
                    TextViewUtils.setTextSafely(tvCoupon, couponItem.getFee() + "元优惠卷");
                    //显示优惠券金额
                    llTotalCoupon.setVisibility(View.VISIBLE);
                    TextViewUtils.setTextSafely(tvReduced, "-￥" + couponItem.getFee());

                    TextViewUtils.setTextSafely(tvReduced, "-￥" + couponItem.getFee());
                    //合计金额
                    totalPrice = sumProductPrices();
                    // Example: 149.0 with a 20 coupon gives 129.0, while a 200 coupon would give
                    // -51.0, which is clamped to 0.
                    totalPrice = totalPrice - (float) couponItem.getFee();
                    totalPrice = totalPrice < 0 ? 0 : totalPrice;
                    TextViewUtils.setTextSafely(tvBottomTotal, totalPrice);
                } else {
                    TextViewUtils.setTextSafely(tvCoupon, "不使用优惠券");
                    //隐藏优惠券金额
                    llTotalCoupon.setVisibility(View.GONE);
                    totalPrice = sumProductPrices();
                    TextViewUtils.setTextSafely(tvBottomTotal, totalPrice);
                }
            }
        }).setOnBottomDialogDismissListener(new DialogInterface.OnDismissListener() {
            // 关闭时移除列表末尾的一项
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (couponList != null && couponList.size() > 0) {
                    // The dialog appends its 不使用优惠券 entry to couponList; it is dropped here, so
                    // the cached list holds the user's coupons alone for the next tv_coupon click.
                    couponList.remove(couponList.size() - 1);
                }
            }
        }).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with result code 1002 and non-null data is accepted. The result
        // replaces receiverInfo and switches the address block from its add prompt to the filled
        // receiver rows.
        if (requestCode == 1001 && resultCode == 1002 && data != null) {
            receiverInfo = data.getParcelableExtra("TRANSMIT_ENTITY");
            if (receiverInfo == null) return;

            tvAddAddress.setVisibility(View.GONE);
            tvReceiverName.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            tvAddressDetail.setVisibility(View.VISIBLE);

            TextViewUtils.setTextSafely(tvReceiverName, receiverInfo.realName);
            TextViewUtils.setTextSafely(tvPhone, receiverInfo.phone);

            // The displayed address joins the province, city and county names with the detail,
            // with no separators, the same way createOrder builds the address it sends.
            StringBuffer addressBuffer = new StringBuffer();
            addressBuffer.append(receiverInfo.province.getProvinceName())
                    .append(receiverInfo.city.getCityName())
                    .append(receiverInfo.county.getCountyName());
            addressBuffer.append(receiverInfo.addressDetail);
            TextViewUtils.setTextSafely(tvAddressDetail, addressBuffer.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in initView. Cancelling the requests tagged
        // TAG covers this screen's order, payment and coupon calls.
        EventBus.getDefault().unregister(this);
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Without TRANSMIT_ID, orderId reads as 0, so payment creates a new order first.
     */
    public static void start(Context context, OrderInfo orderInfo) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("TRANSMIT_ENTITY", orderInfo);

        context.startActivity(intent);
    }

    /**
     * Passing an existing orderId makes payment skip createOrder and request the pay info
     * directly.
     */
    public static void startWithOrderId(Context context, OrderInfo orderInfo, int orderId){
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("TRANSMIT_ENTITY", orderInfo);
        intent.putExtra("TRANSMIT_ID", orderId);

        context.startActivity(intent);
    }

    /**
     * Serializable so it can travel as the TRANSMIT_ENTITY extra. Its fields are package-private
     * and read directly by the activity.
     */
    public static final class OrderInfo implements Serializable {
        int orderType;
        ArrayList<ProductItem> productList;
        String receiverName;
        String receiverPhone;
        String receiverAddress;
        int source;// 1:来自于我的订单
        int couponId;
        float discountFee;

        public OrderInfo(int orderType, ArrayList<ProductItem> productList) {
            this.orderType = orderType;
            this.productList = productList;
            this.source = 0;
        }

        public void setSource(int source) {
            this.source = source;
        }

        /**
         * The receiver setters store an empty string in place of null; fields that are never set
         * stay null.
         */
        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName == null ? "" : receiverName;
        }

        public void setReceiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone == null ? "" : receiverPhone;
        }

        public void setReceiverAddress(String receiverAddress) {
            this.receiverAddress = receiverAddress == null ? "" : receiverAddress;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        /** The discount an existing order already carries (my orders); taken off the total shown. */
        public void setDiscountFee(float discountFee) {
            this.discountFee = discountFee;
        }
    }

    /**
     * Each price is summed as a float into totalPrice and sumProductPrices. productId is joined
     * into the order request, and the first item's id also drives the coupon query.
     */
    public static final class ProductItem implements Serializable {
        int productId;
        String productName;
        String coverUrl;
        float price;

        public ProductItem(int productId, String productName, String coverUrl, float price) {
            this.productId = productId;
            this.productName = productName;
            this.coverUrl = coverUrl;
            this.price = price;
        }
    }
}
