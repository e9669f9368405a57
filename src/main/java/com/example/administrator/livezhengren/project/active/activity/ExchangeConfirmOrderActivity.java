/*
 * Confirms and pays for a single exchange order passed in through the intent as an
 * ExchangeOrderInfo. initViews renders one product row and the total, and for books it also shows
 * an address row that is filled from EditAddressActivity via onActivityResult. Submitting opens
 * PayWayDialog. If orderId is still 0, the chosen way first creates a server order, whose id is
 * stored in orderId, and then requests payment data for WeChat, Alipay or account balance. Account
 * pay finishes straight away, Alipay runs PayTask off the main thread, and WeChat reports back
 * through the EventBus registered in initViews and unregistered in onDestroy. Every successful
 * path ends in finishPaymentFlow.
 */
package com.example.administrator.livezhengren.project.active.activity;

import android.app.Activity;
import android.content.Context;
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
import com.example.administrator.livezhengren.dialog.PayWayDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshOrderListEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusWxPayEntity;
import com.example.administrator.livezhengren.model.normal.AliPayResult;
import com.example.administrator.livezhengren.model.normal.PayWay;
import com.example.administrator.livezhengren.model.request.ReqeustExchangeCreateOrderEntity;
import com.example.administrator.livezhengren.model.request.RequestPayOrderThirdInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseCreatOrderEntity;
import com.example.administrator.livezhengren.model.response.ResponsePayOrderAliInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponsePayOrderWeInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseProductMyCouponEntity;
import com.example.administrator.livezhengren.project.exam.activity.MyVipExamActivity;
import com.example.administrator.livezhengren.project.person.activity.EditAddressActivity;
import com.example.administrator.livezhengren.project.video.activity.MyLearnCenterActivity;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExchangeConfirmOrderActivity extends MyActivity {

    /**
     * Tags every HTTP request made here, so onDestroy can cancel them all with
     * HttpHelper.cancel(TAG).
     */
    public static final String TAG = "ConfirmOrderActivity";

    /**
     * Compared with orderInfo.payStatus: 1 disables the address row and pre-fills it, and after
     * payment it posts an order-list refresh instead of navigating.
     */
    public static final int STATUS_UNPAID = 0;
    public static final int STATUS_PAID = 1;

    /**
     * Compared with orderInfo.exchangeType: only TYPE_BOOK shows the address row and requires a
     * receiver, while class, live and exam choose where finishPaymentFlow navigates.
     */
    public static final int TYPE_CLASS = 1;// 课程
    public static final int TYPE_LIVE = 2; // 直播
    public static final int TYPE_EXAM = 3; // 考试
    public static final int TYPE_BOOK = 4; // 图书

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.llAddress)
    LinearLayout llAddress;
    @BindView(R.id.tvReceiverName)
    TextView tvReceiverName;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvAddAddress)
    TextView tvAddAddress;
    @BindView(R.id.tvAddressDetail)
    TextView tvAddressDetail;
    @BindView(R.id.viewAddress)
    View viewAddress;
    @BindView(R.id.llProductContainer)
    LinearLayout llProductContainer;
    @BindView(R.id.tv_product_num)
    TextView tvProductNum;
    @BindView(R.id.tv_content_total)
    TextView tvContentTotal;
    @BindView(R.id.tv_bottom_total)
    TextView tvBottomTotal;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Null until an address comes back from EditAddressActivity or is pre-filled for a paid book
     * order; while it is null, submitting a book order is refused.
     */
    EditAddressActivity.ReciverInfo receiverInfo;

    ExchangeOrderInfo orderInfo;

    /**
     * 0 means no server order exists yet; it is set from TRANSMIT_ID or from the create-order
     * response, and any non-zero value makes payment skip createOrder.
     */
    int orderId;

    List<ResponseProductMyCouponEntity.DataBean> couponList;
    ResponseProductMyCouponEntity.DataBean selectedCoupon;// 当前选择的优惠券

    /**
     * Starts at 0 and has the single product's price added once in initViews; it is shown in both
     * totals and handed to PayWayDialog.
     */
    float totalPrice;// 商品总价

    /**
     * Puts no TRANSMIT_ID extra, so initViews reads orderId as 0 and the first payment creates a
     * new order.
     */
    public static void start(Context context, ExchangeOrderInfo orderInfo) {
        Intent starter = new Intent(context, ExchangeConfirmOrderActivity.class);
        starter.putExtra("TRANSMIT_ENTITY", orderInfo);
        context.startActivity(starter);
    }

    /**
     * Passes the id of an existing order, so payment goes straight to payOrder and no new order is
     * created.
     */
    public static void start(Context context, ExchangeOrderInfo orderInfo, int orderId) {
        Intent starter = new Intent(context, ExchangeConfirmOrderActivity.class);
        starter.putExtra("TRANSMIT_ENTITY", orderInfo);
        starter.putExtra("TRANSMIT_ID", orderId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_confirm_order;
    }

    @Override
    protected void initViews() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        // Registered before the validity check, so onDestroy's unregister always pairs with it; it
        // lets onMessageEvent receive the WeChat pay result.
        EventBus.getDefault().register(this);

        // Defaults to 0 when the extra is absent, which selects the create-order path later.
        orderId = getIntent().getIntExtra("TRANSMIT_ID", 0);
        orderInfo = (ExchangeOrderInfo) getIntent().getSerializableExtra("TRANSMIT_ENTITY");

        // On missing data it returns with the views left empty; the click handlers repeat this
        // check so nothing can be submitted.
        if (orderInfo == null || orderInfo.product == null) {
            ToastUtils.show("未知错误。");
            return;
        }

        // 只有图书有地址信息
        if (orderInfo.exchangeType == TYPE_BOOK) {
            // Shows the "add address" prompt and hides the name, phone and detail views until a
            // receiver is known.
            llAddress.setVisibility(View.VISIBLE);
            viewAddress.setVisibility(View.VISIBLE);
            tvAddAddress.setVisibility(View.VISIBLE);
            tvReceiverName.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            tvAddressDetail.setVisibility(View.GONE);
        }else {
            llAddress.setVisibility(View.GONE);
            viewAddress.setVisibility(View.GONE);
        }

        // The book layout always loads the cover, while the normal layout hides the cover view
        // when the URL is empty.
        if (orderInfo.exchangeType == TYPE_BOOK) {
            ExchangeProductInfo p = orderInfo.product;
            View productView = LayoutInflater.from(this).inflate(R.layout.layout_confirmorder_book, llProductContainer, false);
            ImageView ivCover = productView.findViewById(R.id.ivCover);
            ImageLoaderUtil.loadRounderImage(this, p.coverUrl, ivCover, R.drawable.shape_gray_raduis_5_bg, R.drawable.icon_no_image, MingToolDisplayHelper.dp2px(this, 5), RoundedCornersTransformation.CornerType.ALL);
            TextViewUtils.setTextSafely((TextView) productView.findViewById(R.id.tvName), p.name);
            TextViewUtils.setTextSafely((TextView) productView.findViewById(R.id.tvPrice), "￥" + p.price);
            TextView tvScore = productView.findViewById(R.id.tvScore);
            tvScore.setVisibility(View.VISIBLE);
            TextViewUtils.setTextSafely(tvScore, "+ " + p.score);
            productView.findViewById(R.id.tvScoreUnit).setVisibility(View.VISIBLE);
            llProductContainer.addView(productView);
        } else {
            ExchangeProductInfo p = orderInfo.product;
            View productView = LayoutInflater.from(this).inflate(R.layout.layout_confirmorder_normal, llProductContainer, false);
            ImageView ivCover = productView.findViewById(R.id.ivCover);
            if (TextUtils.isEmpty(p.coverUrl)) {
                ivCover.setVisibility(View.GONE);
            } else {
                ivCover.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadRounderImage(this, p.coverUrl, ivCover, R.drawable.shape_gray_raduis_5_bg, R.drawable.icon_no_image, MingToolDisplayHelper.dp2px(this, 5), RoundedCornersTransformation.CornerType.ALL);
            }

            TextViewUtils.setTextSafely((TextView) productView.findViewById(R.id.tvName), p.name);
            TextViewUtils.setTextSafely((TextView) productView.findViewById(R.id.tvPrice), "￥" + p.price);
            TextView tvScore = productView.findViewById(R.id.tvScore);
            tvScore.setVisibility(View.VISIBLE);
            TextViewUtils.setTextSafely(tvScore, "+ " + p.score);
            productView.findViewById(R.id.tvScoreUnit).setVisibility(View.VISIBLE);
            llProductContainer.addView(productView);
        }

        // The count is fixed at 1 because exactly one product is shown.
        TextViewUtils.setTextSafely(tvProductNum, "共" + 1 + "件商品  合计：");

        // The total is only the product price, with no coupon taken off; for example, a price of
        // 19.9 gives totalPrice 19.9 and shows "￥19.9".
        totalPrice += orderInfo.product.price;

        TextViewUtils.setTextSafely(tvContentTotal, "￥" + totalPrice);
        TextViewUtils.setTextSafely(tvBottomTotal, totalPrice);

        // For an already paid order the row is disabled so the address can't be changed; for
        // books, receiverInfo is rebuilt with null province, city and county, so createOrder uses
        // receiverAddress as given.
        if (orderInfo.payStatus == STATUS_PAID) {
            llAddress.setEnabled(false);
            if (orderInfo.exchangeType == TYPE_BOOK) {
                tvAddAddress.setVisibility(View.GONE);
                tvReceiverName.setVisibility(View.VISIBLE);
                tvPhone.setVisibility(View.VISIBLE);
                tvAddressDetail.setVisibility(View.VISIBLE);
                TextViewUtils.setTextSafely(tvReceiverName, orderInfo.receiverName);
                TextViewUtils.setTextSafely(tvPhone, orderInfo.receiverPhone);
                TextViewUtils.setTextSafely(tvAddressDetail, orderInfo.receiverAddress);

                receiverInfo = new EditAddressActivity.ReciverInfo(orderInfo.receiverName, orderInfo.receiverPhone, null, null, null, orderInfo.receiverAddress);
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.llAddress, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.llAddress:
                if (orderInfo == null || orderInfo.product == null) {
                    return;
                }
                // Opens the address editor with the current receiver; the chosen address comes
                // back through onActivityResult.
                EditAddressActivity.start(this, 1, receiverInfo);
                break;
            case R.id.tv_submit:
                if (orderInfo == null || orderInfo.product == null) {
                    return;
                }

                // Books can't go to payment without a receiver; other types skip this check
                // because they have no address.
                if (orderInfo.exchangeType == TYPE_BOOK && receiverInfo == null) {
                    ToastUtils.show("请添加收货信息");
                    return;
                }

                showPaymentDialog();

                break;
        }
    }

    /**
     * Shows the payment-way dialog with the total and the product's score. The selected way
     * creates the order when orderId is 0, or else pays the existing one, so choosing again after
     * a failed payment reuses the order already created.
     */
    private void showPaymentDialog() {
        new PayWayDialog(this)
                .setTotalPrice(totalPrice)
                .setScore(orderInfo.product.score)
                .setCallback(new PayWayDialog.PayWayCallback() {
                    @Override
                    public void onPayWaySelected(PayWay payWay) {
                        // 生成订单如果是第二次付款就不用重新生成了
                        if (orderId == 0) {
                            createOrder(payWay);
                        } else {
                            payOrder(payWay);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Sends the create-order request with the stored user id, the product's type value and any
     * receiver fields, then hands the new order id to payOrder using the same pay way.
     */
    private void createOrder(PayWay payWay) {
        if (orderInfo == null || orderInfo.product == null) {
            return;
        }

        // Reads the logged-in user's id from the "SP_NAME_USER" preferences.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");

        String realName = null;
        String phone = null;
        String addressDetail = null;
        if (receiverInfo != null) {
            realName = receiverInfo.realName;
            phone = receiverInfo.phone;
            // With all three region parts present the address is their names followed by the
            // detail, with no separators; if any part is null, as with a pre-filled paid order,
            // only the detail text is sent.
            if (receiverInfo.province != null && receiverInfo.city != null && receiverInfo.county != null) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(receiverInfo.province.getProvinceName())
                        .append(receiverInfo.city.getCityName())
                        .append(receiverInfo.county.getCountyName())
                        .append(receiverInfo.addressDetail);
                addressDetail = buffer.toString();
            } else {
                addressDetail = receiverInfo.addressDetail;
            }
        }
        // Name, phone and address stay null for non-book orders with no receiver.
        ReqeustExchangeCreateOrderEntity entity = new ReqeustExchangeCreateOrderEntity(userId,
                orderInfo.product.type, 1, realName, phone, addressDetail);
        HttpHelper.postWithTag(entity, TAG, new Callback() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String t) {
                // Skips UI work when the activity is no longer valid or its views are unbound by
                // the time the response arrives.
                if (ActivityUtils.isActivityInvalid(ExchangeConfirmOrderActivity.this) || ViewUtils.isNull(tvBottomTotal)) {
                    return;
                }
                ResponseCreatOrderEntity response = MingToolGsonHelper.toBean(t, ResponseCreatOrderEntity.class);
                if (response != null) {
                    if (response.getStatusCode() == 200) {
                        if (response.getData() != null) {
                            // Stored before paying, so a later attempt from the dialog goes
                            // straight to payOrder instead of creating a second order.
                            orderId = response.getData().getOrderId();
                            payOrder(payWay);
                        } else {
                            ToastUtils.show("生成订单信息失败");
                        }
                    } else {
                        // 请求失败
                        ToastUtils.show(response.getMessage());
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Maps the pay way to the server method name, asks the server for that way's payment data, and
     * passes the response to the matching handler. Any other PayWay leaves the entity null and
     * does nothing. Unlike createOrder, it shows no loading indicator.
     */
    private void payOrder(PayWay payWay) {
        RequestPayOrderThirdInfoEntity entity = null;
        if (payWay == PayWay.WePay) {
            entity = new RequestPayOrderThirdInfoEntity(orderId, "GetWeixinOrderInfo");
        } else if (payWay == PayWay.AliPay) {
            entity = new RequestPayOrderThirdInfoEntity(orderId, "GetAlipayOrderInfo");
        } else if (payWay == PayWay.AccountSumPay) {
            entity = new RequestPayOrderThirdInfoEntity(orderId, "PayByCardFee");
        }

        if (entity == null) {
            return;
        }

        HttpHelper.postWithTag(entity, TAG, new Callback() {

            @Override
            public void onSuccess(String t) {
                if (ActivityUtils.isActivityInvalid(ExchangeConfirmOrderActivity.this) || ViewUtils.isNull(tvBottomTotal)) {
                    return;
                }
                if (payWay == PayWay.WePay) {
                    handleWeChatPayResult(t);
                } else if (payWay == PayWay.AliPay) {
                    handleAliPayResult(t);
                } else if (payWay == PayWay.AccountSumPay) {
                    handleAccountPayResult(t);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

        });
    }

    /**
     * The account-balance method settles payment on the server, so status 200 completes the flow
     * at once with no client SDK step.
     */
    private void handleAccountPayResult(String t) {
        ResponseCodeAndMsgEntity response = MingToolGsonHelper.toBean(t, ResponseCodeAndMsgEntity.class);
        if (response != null) {
            if (response.getStatusCode() == 200) {
                finishPaymentFlow();
            } else {
                ToastUtils.show(response.getMessage());
            }
        } else {
            ToastUtils.show(R.string.response_parse_error);
        }
    }

    /**
     * Parses the signed Alipay order string and runs the Alipay SDK with it. Status 200 with empty
     * data still shows the server message.
     */
    private void handleAliPayResult(String t) {
        final ResponsePayOrderAliInfoEntity aliInfo = MingToolGsonHelper.toBean(t, ResponsePayOrderAliInfoEntity.class);
        if (aliInfo != null) {
            if (aliInfo.getStatusCode() == 200) {
                if (!TextUtils.isEmpty(aliInfo.getData())) {
                    // PayTask.payV2 blocks until the user finishes, so it runs on the io scheduler
                    // and its result is observed on the main thread.
                    Observable.create(new ObservableOnSubscribe<AliPayResult>() {

                        @Override
                        public void subscribe(ObservableEmitter<AliPayResult> e) throws Exception {
                            PayTask alipay = new PayTask(ExchangeConfirmOrderActivity.this);
                            Map<String, String> result = alipay.payV2(aliInfo.getData(), true);
                            e.onNext(new AliPayResult(result));
                        }

                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer() {

                                @Override
                                public void onNext(Object t) {
                                    handleResult((AliPayResult) t);
                                }

                                public void handleResult(AliPayResult result) {
                                    // "9000" is the success result status; any other status,
                                    // cancellation included, shows the same failure toast.
                                    if ("9000".equals(result.getResultStatus())) {
                                        finishPaymentFlow();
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

                                @Override
                                public void onSubscribe(Disposable d) {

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
     * Builds a WeChat PayReq from the server-signed fields and sends it to the WeChat app. A false
     * return from sendReq only means the request could not be sent; the actual payment outcome
     * arrives later through onMessageEvent.
     */
    private void handleWeChatPayResult(String t) {
        ResponsePayOrderWeInfoEntity entity = MingToolGsonHelper.toBean(t, ResponsePayOrderWeInfoEntity.class);
        if (entity != null) {
            if (entity.getStatusCode() == 200) {
                if (entity.getData() != null) {
                    ResponsePayOrderWeInfoEntity.DataBean data = entity.getData();
                    IWXAPI api = WXAPIFactory.createWXAPI(ExchangeConfirmOrderActivity.this, null);
                    api.registerApp(data.getAppid());
                    PayReq request = new PayReq();
                    request.appId = data.getAppid();
                    request.partnerId = data.getPartnerid();
                    request.prepayId = data.getPrepayid();
                    // The package field for app payments is the fixed value "Sign=WXPay", not a
                    // value from the server.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = data.getNoncestr();
                    request.timeStamp = data.getTimestamp();
                    request.sign = data.getSign();
                    if (!api.sendReq(request)) {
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

    // 微信支付结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusWxPayEntity entity) {
        if (entity.erorrCode == 0) {
            finishPaymentFlow();
        } else if (-1 == entity.erorrCode) {
            ToastUtils.show("支付失败，请您稍后再试。");
        } else if (-2 == entity.erorrCode) {
            ToastUtils.show("支付失败，支付取消。");
        }
    }

    /**
     * Closes every exchange detail screen that AppManager still holds, so going back doesn't
     * return to an item that is already paid. It then either refreshes the order list (paid
     * status) or opens the new content (unpaid status), broadcasts a general refresh and finishes
     * this screen.
     */
    private void finishPaymentFlow() {
        // 详情关闭
        { // 考试详情
            Activity find = AppManager.getInstance().findActivity(ExchangeExamDetailActivity.class);
            if (find != null) {
                find.finish();
            }

            // 视频详情
            find = AppManager.getInstance().findActivity(ExchangeClassDetailActivity.class);
            if (find != null) {
                find.finish();
            }

            // 直播详情
            find = AppManager.getInstance().findActivity(ExchangeLiveDetailActivity.class);
            if (find != null) {
                find.finish();
            }

            // 书籍详情
            find = AppManager.getInstance().findActivity(ExchangeProductActivity.class);
            if (find != null) {
                find.finish();
            }
        }

        // 刷新订单列表，或者跳转到刚支付完成的课程的列表
        if (orderInfo != null) {
            if (orderInfo.payStatus == STATUS_PAID) {
                EventBus.getDefault().post(new EventBusRefreshOrderListEntity());
            } else if (orderInfo.payStatus == STATUS_UNPAID) {
                // Class goes to learn-center tab 0, live to tab 1 and exam to the VIP exam list;
                // books open nothing.
                if (orderInfo.exchangeType == TYPE_CLASS) {
                    MyLearnCenterActivity.start(this, 0);
                } else if (orderInfo.exchangeType == TYPE_LIVE) {
                    MyLearnCenterActivity.start(this, 1);
                } else if (orderInfo.exchangeType == TYPE_EXAM) {
                    MyVipExamActivity.start(this);
                }
            }
        }

        EventBus.getDefault().post(new EventBusRefreshEntity());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 1002) {
            if (data != null) {
                receiverInfo = data.getParcelableExtra("TRANSMIT_ENTITY");
                if (receiverInfo == null) {
                    return;
                }
                tvAddAddress.setVisibility(View.GONE);
                tvReceiverName.setVisibility(View.VISIBLE);
                tvPhone.setVisibility(View.VISIBLE);
                tvAddressDetail.setVisibility(View.VISIBLE);
                TextViewUtils.setTextSafely(tvReceiverName, receiverInfo.realName);
                TextViewUtils.setTextSafely(tvPhone, receiverInfo.phone);
                StringBuffer buffer = new StringBuffer();
                // The shown address is built the same way as createOrder's full address: province,
                // city and county names, then the detail.
                buffer.append(receiverInfo.province.getProvinceName())
                        .append(receiverInfo.city.getCityName())
                        .append(receiverInfo.county.getCountyName())
                        .append(receiverInfo.addressDetail);
                TextViewUtils.setTextSafely(tvAddressDetail, buffer.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and cancels tagged requests so that no callbacks reach this
        // screen after it is destroyed.
        EventBus.getDefault().unregister(this);
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Serializable so it can travel inside ExchangeOrderInfo in the intent. type is sent as the
     * product value in the create-order request, price is shown and summed into totalPrice, and
     * score is shown with a "+ " prefix and passed to the payment dialog.
     */
    public static final class ExchangeProductInfo implements Serializable {

        int type;// 商品id
        String name;// 商品名称
        String coverUrl;
        float price;
        int score;

        public ExchangeProductInfo(int type, String name, String coverUrl, float price, int score) {
            this.type = type;
            this.name = name;
            this.coverUrl = coverUrl;
            this.price = price;
            this.score = score;
        }

    }

    /**
     * Serializable so start can put it in the intent. payStatus starts at 0 (unpaid), and the
     * receiver fields are read only for paid book orders. Its setters store an empty string in
     * place of null.
     */
    public static final class ExchangeOrderInfo implements Serializable {

        int exchangeType;
        ExchangeProductInfo product;

        int payStatus;// 0是未支付，1是已支付

        String receiverName;
        String receiverPhone;
        String receiverAddress;

        public ExchangeOrderInfo(int exchangeType, ExchangeProductInfo product) {
            this.exchangeType = exchangeType;
            this.product = product;

            this.payStatus = 0;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName == null ? "" : receiverName;
        }

        public void setReceiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone == null ? "" : receiverPhone;
        }

        public void setReceiverAddress(String receiverAddress) {
            this.receiverAddress = receiverAddress == null ? "" : receiverAddress;
        }
    }

}
