/*
 * Runs the chat tab of a live-class screen. It shows a scrolling list of chat messages, the
 * teacher's name, an online count and a gift counter, plus a bottom-sheet dialog for picking and
 * sending a gift. The host pushes data in through addMessage, addMessages, setOnlineCount and
 * setPlaceholderVisible. Each new message either scrolls the list to the bottom or, while the user
 * has scrolled away, raises an unread badge. Sending a gift raises the teacher's counter locally
 * and slides a banner in, which a delayed handler message slides back out. The fields
 * userScrolling, unreadCount, selectedGift and selectedGiftCount link the scroll listener, the two
 * adapters and the dialog handlers.
 */
package com.example.administrator.livezhengren.project.cclive.live;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.project.cclive.LivingLaunchCommentActivity;
import com.example.administrator.livezhengren.project.cclive.bean.ChatMessage2;
import com.example.administrator.livezhengren.project.cclive.emoticon.ChatTextFormatter;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class LivingChatFragment extends MyLazyFragment implements View.OnClickListener {
	View placeholderView;
	TextView teacherNameView;
	TextView onlineNumView;

	LinearLayout giftLayout;
	TextView giftNumView;

	RelativeLayout contentLayout;
	RecyclerView chatRecyclerView;
	RelativeLayout emptyLayout;

	TextView launchCommentView;
	TextView courseView;
	TextView onlineServiceView;
	TextView shareView;

	TextView newChatNumView;

	LinearLayoutManager layoutManager;

	ChatAdapter chatAdapter;

	/**
	 * True while the user has scrolled away from the newest message, so addMessage counts unread
	 * messages instead of jumping to the bottom. The scroll listener sets it, and scrollToBottom
	 * or reaching the last item clears it.
	 */
	boolean userScrolling = false;
	/**
	 * Messages received while userScrolling was true. clearUnreadCount resets it to 0, and
	 * newChatNumView shows it.
	 */
	int unreadCount;
	/**
	 * Backing list for ChatAdapter. It is only appended to, so the newest message is always at
	 * index size() - 1.
	 */
	ArrayList<ChatMessage2> chatMessages = new ArrayList<>();

	LivingTeacher teacher;

	LinearLayout giftShowLayout;
	ImageView sendHeadView;
	TextView sendNameView;
	TextView sendGiftNameView;
	ImageView giftIconView;
	ImageView giftNumIconView;

	TextView welcomeView;

	/**
	 * Built on the first showGiftDialog call and reused afterwards, so its listeners and count
	 * highlight carry over between openings.
	 */
	Dialog giftDialog = null;
	View giftDialogView = null;
	GiftAdapter giftAdapter;

	/**
	 * The what code that handler reacts to; it is sent with a 500 ms delay when the slide-in
	 * animation ends.
	 */
	public static final int MSG_HIDE_GIFT_SHOW = 0x3e9;
	/**
	 * Bound to the looper of the thread that constructs the fragment; every other message code is
	 * ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_HIDE_GIFT_SHOW) {
				hideGiftShow();
			}
		}
	};

	ArrayList<GiftItem> gifts = new ArrayList<>();
	/**
	 * Quantity picked in the dialog. The count buttons only ever set it to 1, 5 or 10, the three
	 * values sendGift maps to a number icon. It keeps its value across dialog openings because
	 * only selectedGift is reset on dismiss.
	 */
	int selectedGiftCount = 1;
	/**
	 * Gift highlighted in the dialog, compared by reference in GiftAdapter. Null means nothing is
	 * picked, and the send button then refuses to send. It is cleared when the dialog is
	 * dismissed.
	 */
	GiftItem selectedGift;

	/**
	 * Stores the teacher under the "TRANSMIT_ENTITY" key, which initView reads back with the same
	 * key. LivingTeacher is Serializable, so it fits into the Bundle.
	 */
	public static LivingChatFragment newInstance(LivingTeacher teacher) {
		LivingChatFragment fragment = new LivingChatFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("TRANSMIT_ENTITY", teacher);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Runs for every instance, including one the framework recreates, so the eight-gift catalog is
	 * always rebuilt in this order. This order is also the order of cells in the dialog grid.
	 */
	public LivingChatFragment() {
		gifts.add(new GiftItem(R.drawable.icon_living_gift_rose, R.drawable.icon_living_gift_rose_big, "玫瑰"));
		gifts.add(new GiftItem(R.drawable.icon_living_gift_cake, R.drawable.icon_living_gift_cake_big, "蛋糕"));
		gifts.add(new GiftItem(R.drawable.icon_living_gift_box, R.drawable.icon_living_gift_box_big, "礼物"));
		gifts.add(new GiftItem(R.drawable.icon_living_gift_coffe, R.drawable.icon_living_gift_coffe_big, "咖啡"));
		gifts.add(new GiftItem(R.drawable.icon_living_gift_cherry, R.drawable.icon_living_gift_cherry_big, "樱桃"));
		gifts.add(new GiftItem(R.drawable.icon_living_gift_sun, R.drawable.icon_living_gift_sun_big, "太阳"));
		gifts.add(new GiftItem(R.drawable.icon_living_gift_support, R.drawable.icon_living_gift_support_big, "点赞"));
		gifts.add(new GiftItem(R.drawable.icon_living_gift_watermelon, R.drawable.icon_living_gift_watermelon_big, "西瓜"));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_livingself;
	}

	/**
	 * Binds views and click listeners and starts the welcome animation. teacher is null when the
	 * arguments carry no entity, and only the name and gift-count text depend on it.
	 */
	@Override
	protected void initView() {
		View view = getView();
		teacher = (LivingTeacher) getArguments().getSerializable("TRANSMIT_ENTITY");

		placeholderView = view.findViewById(R.id.view_placeholder);
		teacherNameView = (TextView) view.findViewById(R.id.tv_teacher);
		if(teacher != null){
			teacherNameView.setText(teacher.teacherName);
		}
		onlineNumView = (TextView) view.findViewById(R.id.tv_online_num);

		giftLayout = (LinearLayout) view.findViewById(R.id.ll_gift);
		giftLayout.setOnClickListener(this);
		giftNumView = (TextView) view.findViewById(R.id.tv_giftnum);
		if(teacher != null){
			giftNumView.setText(String.valueOf(teacher.giftNum));
		}

		contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
		chatRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.rlEmpty);

		launchCommentView = (TextView) view.findViewById(R.id.tv_launch_comment);
		launchCommentView.setOnClickListener(this);
		courseView = (TextView) view.findViewById(R.id.tv_course);
		courseView.setOnClickListener(this);
		onlineServiceView = (TextView) view.findViewById(R.id.tv_online_service);
		onlineServiceView.setOnClickListener(this);
		shareView = (TextView) view.findViewById(R.id.tv_share);
		shareView.setOnClickListener(this);
		newChatNumView = (TextView) view.findViewById(R.id.tvNewChatNum);
		newChatNumView.setVisibility(View.GONE);
		newChatNumView.setOnClickListener(this);

		layoutManager = new LinearLayoutManager(context);
		chatRecyclerView.setLayoutManager(layoutManager);
		chatRecyclerView.setAdapter(chatAdapter = new ChatAdapter());
		chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

			}

			// Any scroll state change marks the user as scrolling, unless the last message is on
			// screen; then the flag is dropped and the badge cleared. Example: with 20 messages,
			// stopping with item 19 visible resets the flag, while stopping at item 15 keeps it
			// set, so later messages raise the badge.
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				userScrolling = true;
				if(layoutManager.findLastVisibleItemPosition() == (chatMessages.size() - 1)){
					userScrolling = false;
					clearUnreadCount();
				}
			}
		});

		giftShowLayout = (LinearLayout) view.findViewById(R.id.ll_gift_show);
		sendHeadView = (ImageView) view.findViewById(R.id.iv_send_head);
		sendNameView = (TextView) view.findViewById(R.id.tv_send_name);
		sendGiftNameView = (TextView) view.findViewById(R.id.tv_send_giftname);
		giftIconView = (ImageView) view.findViewById(R.id.iv_gift_icon);
		giftNumIconView = (ImageView) view.findViewById(R.id.iv_gift_num);

		welcomeView = (TextView) view.findViewById(R.id.tv_enter_welcome);
		startWelcomeAnimation();
	}

	/**
	 * Returns early when called before initView has set up the list. While the user reads older
	 * messages the list is not moved; three arrivals instead show a count of 3 in the badge.
	 */
	public void addMessage(ChatMessage2 message) {
		if((message == null) || (chatRecyclerView == null) || (chatAdapter == null) || (chatMessages == null)){
			return;
		}
		chatMessages.add(message);
		chatAdapter.notifyDataSetChanged();
		if(!userScrolling) {
			scrollToBottom();
		} else {
			unreadCount ++;
			showUnreadCount();
		}
		if(emptyLayout != null){
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Bulk append that always jumps to the newest message, whatever userScrolling says, and hides
	 * the empty placeholder.
	 */
	public void addMessages(ArrayList<ChatMessage2> messages) {
		if((messages == null) || (chatRecyclerView == null) || (chatAdapter == null) || (chatMessages == null)){
			return;
		}
		chatMessages.addAll(messages);
		chatAdapter.notifyDataSetChanged();
		scrollToBottom();
		if(emptyLayout != null){
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Scrolls in two steps. First the last item goes to the top edge so it gets laid out; once
	 * laid out it can be measured and shifted so its bottom meets the list's bottom. Example: a
	 * 1000 px list and a 120 px last item give an offset of 880. If the item cannot be found after
	 * layout, the first position stands.
	 */
	private void scrollToBottom() {
		// The badge is cleared even when the list does not exist yet.
		clearUnreadCount();
		if(chatRecyclerView == null){
			return;
		}
		userScrolling = false;
		layoutManager.scrollToPositionWithOffset(chatMessages.size() - 1, 0);
		// after layout, align the last message with the bottom edge
		chatRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				View valueView = layoutManager.findViewByPosition(chatMessages.size() - 1);
				if(valueView != null) {
					layoutManager.scrollToPositionWithOffset(chatMessages.size() - 1, chatRecyclerView.getMeasuredHeight() - valueView.getMeasuredHeight());
				}
			}
		});
	}

	private void clearUnreadCount(){
		unreadCount = 0;
		if(newChatNumView != null) {
			newChatNumView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns at zero so the badge never shows a count of 0. Otherwise the text is the count
	 * followed by the new-message label.
	 */
	private void showUnreadCount(){
		if(unreadCount == 0){
			return;
		}
		if(newChatNumView != null) {
			newChatNumView.setVisibility(View.VISIBLE);
			newChatNumView.setText(unreadCount + "条新消息");
		}
	}

	/**
	 * Slides the welcome text at constant speed over 3 s, from the right screen edge to half a
	 * screen width past the left edge. On a 1080 px wide screen it moves from 1080 to -540, 1620
	 * px in all. The listener shows the view when the animation starts and hides it at the end, so
	 * it is visible only while moving.
	 */
	private void startWelcomeAnimation(){
		TranslateAnimation translateAnimation = new TranslateAnimation(MingToolDisplayHelper.getScreenWidth(context), -MingToolDisplayHelper.getScreenWidth(context)/2, 0, 0);
		translateAnimation.setDuration(3000);
		translateAnimation.setInterpolator(new LinearInterpolator());
		welcomeView.setAnimation(translateAnimation);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setFillAfter(true);
		translateAnimation.startNow();
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if(welcomeView != null){
					welcomeView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(welcomeView != null){
					welcomeView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ll_gift://礼物
				showGiftDialog();
				break;
			case R.id.tvNewChatNum:
				scrollToBottom();
				break;
			// The comment and customer-service branches set the host's skipNextResume flag before
			// opening another screen. The course and share branches instead call into the host.
			// Each host call happens only when the activity is a CCLivePlayActivity.
			case R.id.tv_launch_comment://课程评论
				if(getActivity() instanceof CCLivePlayActivity){
					((CCLivePlayActivity)getActivity()).skipNextResume = true;
				}
				startActivity(new Intent(context, LivingLaunchCommentActivity.class));
				break;
			// Switches the host to its page at index 1 rather than opening a new screen.
			case R.id.tv_course://课程
				if((getActivity() != null) && (getActivity() instanceof CCLivePlayActivity)){
					((CCLivePlayActivity)getActivity()).selectPage(1);
				}
				break;
			case R.id.tv_online_service://在线客服
				if(getActivity() instanceof CCLivePlayActivity){
					((CCLivePlayActivity)getActivity()).skipNextResume = true;
				}
				HtmlActivity.startKefu(context);
				break;
			case R.id.tv_share://分享
				if((getActivity() != null) && (getActivity() instanceof CCLivePlayActivity)){
					((CCLivePlayActivity)getActivity()).shareLive();
				}
				break;
		}
	}

	/**
	 * Slides the banner left by its width plus 60 px over 300 ms, so it ends fully past the left
	 * edge; a 400 px banner moves to translationX -460. Visibility is left unchanged, and
	 * showGiftShow brings it back to 0.
	 */
	private void hideGiftShow(){
		if(giftShowLayout == null){
			return;
		}
		final ObjectAnimator animator = ObjectAnimator.ofFloat(giftShowLayout, "translationX", -(giftShowLayout.getWidth() + 60));
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * Slides the banner to translationX 0 over 300 ms and, when that ends, queues the hide 500 ms
	 * later, so one gift stays about 1.1 s in all. The listener is added after start and still
	 * fires, because the end callback comes later on the same thread.
	 */
	private void showGiftShow(){
		if(giftShowLayout == null){
			return;
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(giftShowLayout, "translationX", 0);
		animator.setDuration(300);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				handler.sendEmptyMessageDelayed(MSG_HIDE_GIFT_SHOW, 500);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Builds the dialog on the first call; later calls only refresh the grid and show it again.
	 * The refresh matters because dismiss clears selectedGift, so the cell highlighted last time
	 * must be redrawn as unselected.
	 */
	private void showGiftDialog(){
		if(getActivity() == null){
			return;
		}
		if(giftDialog == null){
			giftDialog = new Dialog(context, R.style.MaterialDialogSheet);
			giftDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_living_gift, null);
			giftDialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					giftDialog.dismiss();
				}
			});

			RecyclerView giftRecyclerView = (RecyclerView) giftDialogView.findViewById(R.id.rv_content);
			giftRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
			giftRecyclerView.setAdapter(giftAdapter = new GiftAdapter());

			final TextView num1 = (TextView) giftDialogView.findViewById(R.id.tv_gift_num1);
			final TextView num5 = (TextView) giftDialogView.findViewById(R.id.tv_gift_num5);
			final TextView num10 = (TextView) giftDialogView.findViewById(R.id.tv_gift_num10);
			// Each count button returns early if its quantity is already chosen. Otherwise it
			// takes the focused style and resets the other two to the plain style and text color.
			num1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(selectedGiftCount == 1){
						return;
					}
					num1.setTextColor(Color.WHITE);
					num1.setBackgroundResource(R.drawable.shape_living_gift_dialog_sendgift_num_bg_focus);
					num5.setTextColor(Color.parseColor("#333333"));
					num5.setBackgroundResource(R.drawable.shape_living_gift_dialog_sendgift_num_bg);
					num10.setTextColor(Color.parseColor("#333333"));
					num10.setBackgroundResource(R.drawable.shape_living_gift_dialog_sendgift_num_bg);
					selectedGiftCount = 1;
				}
			});
			num5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(selectedGiftCount == 5){
						return;
					}
					num5.setTextColor(Color.WHITE);
					num5.setBackgroundResource(R.drawable.shape_living_gift_dialog_sendgift_num_bg_focus);
					num1.setTextColor(Color.parseColor("#333333"));
					num1.setBackgroundResource(R.drawable.shape_living_gift_dialog_sendgift_num_bg);
					num10.setTextColor(Color.parseColor("#333333"));
					num10.setBackgroundResource(R.drawable.shape_living_gift_dialog_sendgift_num_bg);
					selectedGiftCount = 5;
				}
			});
			num10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(selectedGiftCount == 10){
						return;
					}
					num10.setTextColor(Color.WHITE);
					num10.setBackgroundResource(R.drawable.shape_living_gift_dialog_sendgift_num_bg_focus);
					num5.setTextColor(Color.parseColor("#333333"));
					num5.setBackgroundResource(R.drawable.shape_living_gift_dialog_sendgift_num_bg);
					num1.setTextColor(Color.parseColor("#333333"));
					num1.setBackgroundResource(R.drawable.shape_living_gift_dialog_sendgift_num_bg);
					selectedGiftCount = 10;
				}
			});

			giftDialogView.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(selectedGift == null){
						ToastUtils.show("请选择您要赠送的礼物");
						return;
					}
					// sendGift runs before dismiss because the dismiss listener sets selectedGift
					// to null, and sendGift still reads it for the gift name and big icon.
					sendGift();
					giftDialog.dismiss();
				}
			});

			giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					selectedGift = null;
				}
			});

			giftDialog.setContentView(giftDialogView);
			giftDialog.setCancelable(true);
			giftDialog.setCanceledOnTouchOutside(true);
			// Width -1 is MATCH_PARENT; height is 280/667 of the screen, multiplied before the
			// integer division. A 1334 px tall screen gives 1334 * 280 / 667 = 560 px. The sheet
			// is anchored to the bottom edge.
			giftDialog.getWindow().setLayout(-1, MingToolDisplayHelper.getScreenHeight(context) * 280/667);
			giftDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		if(giftAdapter != null){
			giftAdapter.notifyDataSetChanged();
		}
		giftDialog.show();
	}

	/**
	 * Needs a non-null selectedGift, which the send button checks first. The teacher's counter
	 * grows only locally by the chosen quantity: 12 with 5 selected becomes 17. The banner shows
	 * the avatar stored under the user preferences, the default avatar drawable when none loads,
	 * and the big icon of the chosen gift.
	 */
	private void sendGift() {
		if((teacher != null) && (giftNumView != null)){
			teacher.giftNum += selectedGiftCount;
			giftNumView.setText(String.valueOf(teacher.giftNum));
		}
		giftShowLayout.setVisibility(View.VISIBLE);
		showGiftShow();
		ImageLoaderUtil.loadCircleImage(this, MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERAVATAR"), sendHeadView, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
		sendNameView.setText("您");
		sendGiftNameView.setText("送给老师" + selectedGift.name);
		giftIconView.setImageResource(selectedGift.bigIconRes);
		// One branch for each of the three quantities selectedGiftCount can hold.
		if(selectedGiftCount == 1){
			giftNumIconView.setImageResource(R.drawable.icon_living_gift_1);
		} else if(selectedGiftCount == 5){
			giftNumIconView.setImageResource(R.drawable.icon_living_gift_5);
		} else if(selectedGiftCount == 10){
			giftNumIconView.setImageResource(R.drawable.icon_living_gift_10);
		}
	}

	public void setPlaceholderVisible(boolean visible) {
		if(placeholderView != null) {
			placeholderView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Negative counts are clamped, so -3 shows as 0 online.
	 */
	public void setOnlineCount(int onlineCount) {
		if(onlineCount < 0){
			onlineCount = 0;
		}
		TextViewUtils.setTextSafely(onlineNumView, onlineCount + "人在线");
	}

	/**
	 * Dismisses the reused dialog so its window is not left showing after the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		if(giftDialog != null){
			giftDialog.dismiss();
		}
		super.onDestroy();
	}

	//======================================Adapter=========================================//
	class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder>{
		@Override
		public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.item_living_comment, parent, false));
		}

		/**
		 * Binds the message at the same index getItemCount counts from chatMessages. The name gets
		 * a full-width colon, and the content is wrapped in a SpannableString and passed through
		 * ChatTextFormatter before display.
		 */
		@Override
		public void onBindViewHolder(ChatViewHolder holder, int position) {
			ChatMessage2 message = chatMessages.get(position);
			MingToolLogHelper.i(message.getAvatar() + "======================avatar===================");
			ImageLoaderUtil.loadCircleImage(LivingChatFragment.this, message.getAvatar(), holder.avatarView, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
			holder.nameView.setText(message.getUserName() + "：");
			String content = message.getContent();
			SpannableString spanContent = new SpannableString(content);
			holder.contentView.setText(ChatTextFormatter.format(context, spanContent));
		}

		@Override
		public int getItemCount() {
			return chatMessages.size();
		}

		class ChatViewHolder extends RecyclerView.ViewHolder{
			ImageView avatarView;
			TextView nameView;
			TextView contentView;
			public ChatViewHolder(View itemView) {
				super(itemView);
				avatarView = (ImageView) itemView.findViewById(R.id.iv_head);
				nameView = (TextView) itemView.findViewById(R.id.tv_name);
				contentView = (TextView) itemView.findViewById(R.id.tv_content);
			}
		}
	}

	class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder>{
		@Override
		public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new GiftViewHolder(LayoutInflater.from(context).inflate(R.layout.item_living_gift, parent, false));
		}

		/**
		 * Highlights the cell whose item is the same object as selectedGift. Tapping another cell
		 * selects it and redraws the whole grid so the old highlight goes away. Tapping the
		 * selected cell does nothing, so a gift can't be deselected by tapping it again.
		 */
		@Override
		public void onBindViewHolder(GiftViewHolder holder, int position) {
			final GiftItem item = gifts.get(position);
			holder.iconView.setImageResource(item.iconRes);
			holder.nameView.setText(item.name);
			if(item == selectedGift){
				holder.itemView.setBackgroundResource(R.drawable.shape_living_gift_dialog_item_bg);
			} else{
				holder.itemView.setBackgroundResource(R.drawable.shape_null);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(item == selectedGift){
						return;
					}
					selectedGift = item;
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
			return gifts.size();
		}

		class GiftViewHolder extends RecyclerView.ViewHolder{
			ImageView iconView;
			TextView nameView;
			public GiftViewHolder(View itemView) {
				super(itemView);
				iconView = (ImageView) itemView.findViewById(R.id.iv_gift);
				nameView = (TextView) itemView.findViewById(R.id.tv_name);
			}
		}
	}

	//=======================================Bean============================================//
	class GiftItem{
		public int iconRes;
		public int bigIconRes;
		public String name;
		public int price = 60;

		public GiftItem(int iconRes, int bigIconRes, String name) {
			this.iconRes = iconRes;
			this.bigIconRes = bigIconRes;
			this.name = name;
		}
	}

	/**
	 * Serializable so it can travel in the fragment arguments. sendGift changes giftNum in place
	 * on the instance read from those arguments.
	 */
	public static class LivingTeacher implements Serializable{
		String teacherName;
		int giftNum;

		public LivingTeacher(String teacherName, int giftNum) {
			this.teacherName = teacherName;
			this.giftNum = giftNum;
		}
	}
}
