/*
 * Plays a recorded live session through the CC replay SDK, with an optional document view, a chat
 * replay tab and a recommendations tab. initViews builds the player, the pager and the listeners,
 * then onResume starts playback once the TextureView surface exists, and onPrepared seeks to a
 * saved or requested offset. The video and document views are moved between the top frame, the
 * draggable floating frame and the controller's fullscreen container by switchDocAndVideo and
 * toggleOrientation, and videoOnTop records which one sits in the floating or fullscreen slot.
 * While the screen is resumed, a one-second Handler tick counts watch time, and onPause reports
 * that count and the current position to the server. A Timer task pushes the position to the
 * controller once a second until it is cancelled in onDestroy.
 */
package com.example.administrator.livezhengren.project.cclive.replay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.request.RequestSectionProgressLengthEntity;
import com.example.administrator.livezhengren.model.request.RequestSectionWatchLengthEntity;
import com.example.administrator.livezhengren.project.cclive.adapter.DefultVPAdapter;
import com.example.administrator.livezhengren.project.cclive.model.ChatMessage;
import com.example.administrator.livezhengren.project.cclive.fragment.LiveRoomRecommendFragment;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.view.LiveReplayControlerView;
import com.example.administrator.livezhengren.project.cclive.view.AddDocView;
import com.example.administrator.livezhengren.project.cclive.view.InterceptSingleTouchEventView;
import com.example.administrator.livezhengren.project.cclive.view.MoveViewGroup;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolNotchHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.zhengren.rmyxw.cclive.CCLiveManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 回放界面
 */
public class CCLiveReplayActivity extends MyShareActivity implements TextureView.SurfaceTextureListener,
		IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

	@BindView(R.id.ivVideoCover)
	ImageView ivVideoCover;
	@BindView(R.id.fl_top_video)
	InterceptSingleTouchEventView flTopVideo;
	@BindView(R.id.vp_content)
	ViewPager vpContent;
	@BindView(R.id.fl_move_video)
	InterceptSingleTouchEventView flMoveVideo;
	@BindView(R.id.iv_close_move)
	ImageView ivCloseMove;
	@BindView(R.id.move_video)
	FrameLayout moveVideo;
	@BindView(R.id.fl_top_contain)
	FrameLayout flTopContain;
	/**
	 * Filled by initFragments, with the chat fragment always first; setChatVisible, chatHandler
	 * and onSeekTo cast index 0 to ReplayChatFragment.
	 */
	ArrayList<Fragment> fragments = new ArrayList<>();
	@BindView(R.id.liveReplayControlerView)
	LiveReplayControlerView liveReplayControlerView;
	@BindView(R.id.coustom_move_group)
	MoveViewGroup coustomMoveGroup;
	AddDocView docView;
	CCLivePlayActivity.TransmitEntity transmitEntity;
	/**
	 * Position in milliseconds to seek to after the next prepare. stopPlayback saves it, onSeekTo
	 * clears it, and onPrepared may derive it from sourceType.
	 */
	long lastPosition;
	View contentView;
	DWReplayPlayer replayPlayer;
	Surface surface;
	TextureView textureView;
	/**
	 * Snapshot of the TextureView taken before the view is moved, so it can be painted onto the
	 * new surface before the player draws again.
	 */
	Bitmap lastFrame;
	Timer timer = new Timer();
	TimerTask progressTask;
	/**
	 * Guards startPlayback against running twice. It is set when a start is requested, and cleared
	 * by stopPlayback and onPrepared.
	 */
	boolean playbackStarting = false;
	/**
	 * Set when the user closes the floating window. It stops page changes from showing that window
	 * again until switchDocAndVideo clears it.
	 */
	boolean docClosed = false;
	boolean fullscreenMode = false;
	/**
	 * True when the TextureView is the view in the floating frame (portrait) or in the fullscreen
	 * container (landscape). It is false when the document view is in that slot.
	 */
	boolean videoOnTop = true;
	/**
	 * Portrait height of the top area, kept so onConfigurationChanged can restore it after
	 * landscape.
	 */
	int containerHeight;
	boolean skipNextResume = false;

	private DWLiveReplayListener replayListener;

	/**
	 * The entity is passed as a Serializable extra under the key that initViews reads back.
	 */
	public static void start(Context context, CCLivePlayActivity.TransmitEntity transmitEntity) {
		Intent starter = new Intent(context, CCLiveReplayActivity.class);
		starter.putExtra("TRANSMIT_ENTITY", transmitEntity);
		context.startActivity(starter);
	}

	@Override
	protected void setupWindowFlags() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// On devices without a notch the status bar is hidden. Notched devices keep it but make it
		// translucent with dark icons.
		if (!MingToolNotchHelper.hasNotch(this)) {//全屏显示
			//去掉电量条
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			MingToolStatusBarHelper.translucent(this);//沉浸
			MingToolStatusBarHelper.setStatusBarLightMode(this);//深色字体
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cclive_replay;
	}

	@Override
	protected void initViews() {
		transmitEntity = (CCLivePlayActivity.TransmitEntity) this.getIntent().getSerializableExtra("TRANSMIT_ENTITY");
		contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		contentView.setKeepScreenOn(true);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flTopContain.getLayoutParams();
		int screenWidth = MingToolDisplayHelper.getScreenWidth(this);
		// 16:9 height from the screen width using integer division, plus 4 px. For a width of
		// 1080: 1080/16 = 67, then 67*9 = 603, then + 4 = 607.
		containerHeight = screenWidth / 16 * 9 + 4;
		layoutParams.height = containerHeight;
		flTopContain.setLayoutParams(layoutParams);

		// If player setup throws, the error is shown and the pager and listeners are still set up,
		// so the screen stays usable.
		try {
			initPlayer();
		} catch (Exception e) {
			liveReplayControlerView.showMessage("遇见了未知错误，请退出直播间重新进入");
			ToastUtils.show("遇见了未知错误，请退出直播间重新进入");
		}
		initViewPager();
		initListeners();

	}

	private void initPlayer() {
		CCLiveManager manager = CCLiveManager.getInstance();

		textureView = new TextureView(this);
		textureView.setSurfaceTextureListener(this);
		replayPlayer = new DWReplayPlayer(this);
		replayPlayer.setOnPreparedListener(this);
		replayPlayer.setOnInfoListener(this);
		replayPlayer.setOnBufferingUpdateListener(this);
		replayPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				//播放完成
				if(liveReplayControlerView!=null){
					liveReplayControlerView.showPlayComplete();
				}
			}
		});
		DWLiveReplay instance = DWLiveReplay.getInstance();
		if (instance != null) {
			instance.setReplayPlayer(replayPlayer);//设置播放器
		}

		// With documents enabled, the document view fills the top frame and the video goes into
		// the floating frame. Otherwise the video takes the top frame and the floating frame is
		// hidden.
		if (manager.isDocEnabled()) {
			moveVideo.setVisibility(View.VISIBLE);
			docView = new AddDocView(CCLiveReplayActivity.this);
			docView.getWebView().setBackgroundColor(Color.TRANSPARENT);
			flTopVideo.addView(docView);
			if (instance != null) {
				instance.setReplayDocView(docView);
			}
			flMoveVideo.addView(textureView);
		} else {
			moveVideo.setVisibility(View.GONE);
			flTopVideo.addView(textureView);
			// Posted because the fragments are only added by initViewPager after this method.
			// Called now, setChatVisible would return on the empty list.
			flTopVideo.post(new Runnable() {
				@Override
				public void run() {
					setChatVisible(true);
				}
			});
		}
	}


	private void initViewPager() {
		initFragments();
		String[] mTitles = new String[]{"聊天室", "推荐直播"};
		DefultVPAdapter mAdapter = new DefultVPAdapter(getSupportFragmentManager(), fragments, mTitles);
		vpContent.setAdapter(mAdapter);
	}

	private void initFragments() {
		// Defaults used when no entity was passed: an empty room name, user 0 and category -1.
		String roomName = "";
		int userId = 0;
		if (transmitEntity != null) {
			roomName = transmitEntity.roomName;
			userId = transmitEntity.userId;
		}
		fragments.add(ReplayChatFragment.newInstance(new ReplayChatFragment.ReplayEntity(roomName, userId)));
		int categoryId = -1;
		if (transmitEntity != null) {
			categoryId = transmitEntity.categoryId;
		}
		fragments.add(LiveRoomRecommendFragment.newInstance(categoryId));
	}

	private void initListeners() {
		liveReplayControlerView.setOnLiveRoomControlerClickListener(controlListener);
		vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Page 1 is the recommendations tab. Opening it hides the floating window and
				// returning to page 0 shows it again, unless there is no document or the user has
				// closed the window.
				if (!CCLiveManager.getInstance().isDocEnabled()) {
					return;
				}
				if (docClosed) {
					return;
				}
				if (position == 1) {
					//关掉悬浮窗
					if (moveVideo != null) {
						moveVideo.setVisibility(View.GONE);
					}
				} else {
					//打开悬浮窗
					if (moveVideo != null) {
						moveVideo.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		coustomMoveGroup.setOnViewLoactionListener(new MoveViewGroup.LocationListener() {
			@Override
			public void onLocationChanged(int left, int top) {
				// The floating window dragged into the top-left 100x100 px area shows the chat
				// placeholder. Anywhere else hides it, so left 80 and top 40 shows it, while left
				// 120 hides it.
				boolean shouldVisible = left <= 100 && top <= 100;
				setChatVisible(shouldVisible);
			}
		});
	}

	@OnClick({R.id.iv_close_move, R.id.move_video})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			// Tapping the floating window toggles its close button.
			case R.id.move_video:
				if (ivCloseMove != null) {
					if (View.GONE == ivCloseMove.getVisibility()) {
						ivCloseMove.setVisibility(View.VISIBLE);
					} else {
						ivCloseMove.setVisibility(View.GONE);
					}

				}
				break;
			case R.id.iv_close_move:
				if (moveVideo != null) {
					moveVideo.setVisibility(View.GONE);
				}
				// Remembering the close keeps onPageSelected and toggleOrientation from showing
				// the floating window again.
				docClosed = true;
				setChatVisible(false);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback starts 200 ms after resume. onSurfaceTextureAvailable may start it first, and
		// the playbackStarting guard keeps the second call from doing anything.
		contentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				startPlayback();
			}
		}, 200);
		startTimer();
	}

	@Override
	public void onPause() {
		// Stopping first stores lastPosition for the next resume. Watch time and progress are
		// reported after that, and the counter is reset so the next resume counts from zero.
		stopPlayback();
		super.onPause();
		if (transmitEntity != null) {
			reportWatchLength(transmitEntity.sectionId, watchSeconds);
		}
		resetWatchTimer();
		reportProgress();
	}

	@Override
	protected void onDestroy() {
		// The progress task reads replayPlayer, so it and the Timer are stopped before the player
		// is released.
		cancelProgressTask();
		timer.cancel();
		releasePlayer();
		super.onDestroy();
	}

	private void resetWatchTimer() {
		watchSeconds = 0;
		stopTimer();
	}

	private int watchSeconds = 0;
	/**
	 * Message code that only marks the watch-time ticks in tickHandler.
	 */
	private int tickWhat = 1111;

	private void stopTimer() {
		tickHandler.removeMessages(tickWhat);
	}

	private void startTimer() {
		//延时发送，一秒后开始计时
		tickHandler.sendEmptyMessageDelayed(tickWhat, 1000);
	}

	/**
	 * Each tick adds one second and schedules the next one, so counting goes on until stopTimer
	 * removes the pending message. This Handler is bound to the thread that built the activity.
	 */
	Handler tickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == tickWhat) {
				watchSeconds++;
				tickHandler.sendEmptyMessageDelayed(tickWhat, 1000);
			}
		}
	};

	private void reportWatchLength(int sectionId, int length) {
		// A session with no counted seconds is not reported.
		if (length == 0) {
			return;
		}
		int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
		HttpHelper.post(new RequestSectionWatchLengthEntity(sectionId, userId, length));
	}

	private void reportProgress() {
		if (replayPlayer == null) {
			return;
		}
		int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
		// Position 0 is not reported. Otherwise milliseconds are sent as whole seconds, so 125400
		// ms becomes 125.
		if (replayPlayer.getCurrentPosition() != 0) {
			HttpHelper.post(new RequestSectionProgressLengthEntity(transmitEntity.sectionId, userId, (int) replayPlayer.getCurrentPosition() / 1000));
		}
	}

	/**
	 * 开始播放回放
	 */
	public void startPlayback() {//这里调用开始播放
		MingToolLogHelper.i("==================start=====" + surface + "===========" + playbackStarting);

		// Returns while an earlier start is still waiting for onPrepared.
		if (playbackStarting) {
			return;
		}
		DWLiveReplay instance = DWLiveReplay.getInstance();
		if (instance != null) {
			// Passes replayListener, which the instance initializer assigns before any lifecycle
			// call, and the current surface to the SDK.
			instance.setReplayParams(replayListener, DWLiveEngine.getInstance().getContext());
			instance.start(surface);//开始播放
		}
		playbackStarting = true;
	}

	/**
	 * 停止播放回放
	 */
	public void stopPlayback() {
		playbackStarting = false;
		//本地停止
		if (replayPlayer != null) {
			replayPlayer.pause();
			// A zero position is not stored, so a stop right after start keeps the earlier
			// lastPosition.
			if (replayPlayer.getCurrentPosition() != 0) {
				lastPosition = replayPlayer.getCurrentPosition();
			}
		}
		//sdk停止
		DWLiveReplay instance = DWLiveReplay.getInstance();
		if (instance != null) {
			instance.stop();
		}
	}

	/**
	 * 释放播放器
	 */
	public void releasePlayer() {
		if (replayPlayer != null) {
			replayPlayer.pause();
			replayPlayer.stop();
		}

		DWLiveReplay instance = DWLiveReplay.getInstance();
		if (instance != null) {
			instance.onDestroy();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the top area fills the screen,
		// and in portrait it goes back to full width at containerHeight.
		if (newConfig.orientation == 2) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
			flTopContain.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
			layoutParams.height = containerHeight;
			flTopContain.setLayoutParams(layoutParams);
		}
		if (docView != null) {
			docView.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Shows or hides the placeholder in the chat fragment. It does nothing until the fragments
	 * exist.
	 */
	public void setChatVisible(boolean show) {
		if (fragments == null) {
			return;
		}
		if (0 == fragments.size()) {
			return;
		}
		ReplayChatFragment fragment = (ReplayChatFragment) fragments.get(0);
		if (fragment == null) {
			return;
		}
		fragment.setPlaceholderVisible(show);
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	public void selectPage(int position) {
		if (vpContent == null) {
			return;
		}
		// Positions out of range and the page already shown are ignored.
		if (position >= fragments.size()) {
			return;
		}
		if (vpContent.getCurrentItem() == position) {//已经是当前页了，不需要重新请求界面。
			return;
		}
		vpContent.setCurrentItem(position);
	}

	public DWReplayPlayer getReplayPlayer() {
		return replayPlayer;
	}

	public void shareLive() {
		// The share type value is kept as given. The section id becomes the share id when an
		// entity is present.
		shareType = 5461338;
		if (transmitEntity != null) {
			shareId = transmitEntity.sectionId;
		}
		showShareDialog();
	}

	LiveReplayControlerView.ControlerListener controlListener = new LiveReplayControlerView.ControlerListener() {
		@Override
		public void onFullscreenClick() {
			toggleOrientation();
		}

		@Override
		public void onSwitchClick() {
			switchDocAndVideo();
		}

		@Override
		public void onBackClick() {
			handleBackPress();
		}

		@Override
		public void onShareClick() {
			shareLive();
		}

		@Override
		public void onPlayClick() {
			if (replayPlayer == null) {
				return;
			}
			// Toggles play and pause and keeps the controller's play icon in step.
			if (replayPlayer.isPlaying()) {
				if (liveReplayControlerView != null) {
					liveReplayControlerView.setPlayStae(false);
				}
				replayPlayer.pause();
			} else {
				replayPlayer.start();
				if (liveReplayControlerView != null) {
					liveReplayControlerView.setPlayStae(true);
				}
			}
		}

		@Override
		public void onSeekTo(int seconds) {
			if (replayPlayer == null) {
				return;
			}
			// The value from the controller goes straight to seekTo. The saved offset is cleared
			// so a later prepare does not jump back, and the chat list is emptied, because the
			// messages shown no longer match the new position.
			replayPlayer.seekTo(seconds);//跳转到指定时间，毫秒
			replayPlayer.start();
			lastPosition = 0;
			if (fragments != null && fragments.size() > 0) {
				ReplayChatFragment replayChatFragment = (ReplayChatFragment) fragments.get(0);
				if (replayChatFragment != null) {
					replayChatFragment.showEmptyView();
				}
			}
		}

		@Override
		public void onFinishClick() {
			finish();
		}

		@Override
		public void onReplayClick() {
			if (replayPlayer != null) {
				// After seeking to the start, play resumes 1 s later, and the controller's state
				// and progress are reset at once.
				replayPlayer.seekTo(0);//跳转到指定时间，毫秒
				//延时播放
				contentView.postDelayed(new Runnable() {
					@Override
					public void run() {
						replayPlayer.start();
					}
				}, 1000);
			}
			if (liveReplayControlerView != null) {
				liveReplayControlerView.resetControls();
				liveReplayControlerView.resetProgress();
				liveReplayControlerView.showControls();
			}

		}

		@Override
		public void onSpeedChanged(float speed) {
			DWLiveReplay instance = DWLiveReplay.getInstance();
			if (instance != null) {
				instance.setSpeed(speed);
			}
		}
	};


	private void toggleOrientation() {
		if (textureView == null) {
			return;
		}
		if (liveReplayControlerView == null) {
			return;
		}
		if (flMoveVideo == null) {
			return;
		}
		if (liveReplayControlerView.getContainer() == null) {
			return;
		}
		int newOrientation;
		// From portrait the video goes to landscape. The slot view chosen by videoOnTop moves into
		// the controller's fullscreen container, and the controller expands unless the floating
		// window was closed.
		boolean portrait = isPortrait();
		if (portrait) {//现在是竖屏，则横屏显示：聊天室 video
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fullscreenMode = true;
			CCLiveManager manager = CCLiveManager.getInstance();
			if (manager.isDocEnabled()) {
				if (docView == null) {
					return;
				}
				InterceptSingleTouchEventView container = liveReplayControlerView.getContainer();
				// Both parents are emptied before the add, because a view cannot be added while it
				// still has a parent.
				flMoveVideo.removeAllViews();
				container.removeAllViews();
				container.addView(videoOnTop ? textureView : docView);
				if (docClosed) {
					liveReplayControlerView.showCollapsed();
				} else {
					liveReplayControlerView.showExpanded();
				}
			} else {
				setChatVisible(true);
				liveReplayControlerView.showCollapsed();
			}

		} else {//现在是横屏，则竖屏显示：聊天室 ppt
			// From landscape the video returns to portrait. The slot view goes back into the
			// floating frame, which is hidden if the user closed it. The status bar is handled the
			// same way as in setupWindowFlags.
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			if (!MingToolNotchHelper.hasNotch(this)) {//全屏显示
				//去掉电量条
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				//显示电量条
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				MingToolStatusBarHelper.translucent(this);//沉浸
				MingToolStatusBarHelper.setStatusBarLightMode(this);//深色字体
			}
			fullscreenMode = false;
			CCLiveManager manager = CCLiveManager.getInstance();
			if (manager.isDocEnabled()) {
				if (docView == null) {
					return;
				}
				liveReplayControlerView.showCollapsed();
				liveReplayControlerView.getContainer().removeAllViews();
				flMoveVideo.removeAllViews();
				flMoveVideo.addView(videoOnTop ? textureView : docView, 0);
				if (docClosed) {
					flMoveVideo.setVisibility(View.GONE);
				} else {
					flMoveVideo.setVisibility(View.VISIBLE);
				}
			} else {
				setChatVisible(true);
				liveReplayControlerView.showCollapsed();
				if (moveVideo != null) {//没有文档，也去掉头部视频样式
					moveVideo.setVisibility(View.GONE);
				}

			}

		}
		// Setting the orientation triggers onConfigurationChanged, which resizes the top area.
		setRequestedOrientation(newOrientation);
	}


	/**
	 * 切换PPT与视频布局
	 */
	private void switchDocAndVideo() {
		CCLiveManager manager = CCLiveManager.getInstance();
		// Without documents there is nothing to swap, so only the chat placeholder is shown.
		if (!manager.isDocEnabled()) {
			setChatVisible(true);
			return;
		}
		if (textureView == null) {
			return;
		}
		if (docView == null) {
			return;
		}
		if (liveReplayControlerView == null) {
			return;
		}
		if (flTopVideo == null) {
			return;
		}
		if (moveVideo == null) {
			return;
		}
		if (flMoveVideo == null) {
			return;
		}
		if (liveReplayControlerView.getContainer() == null) {
			return;
		}
		// A swap reopens the floating window. The frame is captured first, because moving the
		// TextureView ends its SurfaceTexture and onSurfaceTextureAvailable paints this frame on
		// the new one.
		docClosed = false;
		captureFrame();
		// In landscape the swap is between the fullscreen container and the top frame. In portrait
		// it is between the top frame and the floating frame. Either way videoOnTop flips to match
		// the new content of the slot.
		if (fullscreenMode) {//横屏时在全屏容器和头部之间交换
			liveReplayControlerView.showExpanded();
			InterceptSingleTouchEventView container = liveReplayControlerView.getContainer();
			container.removeAllViews();
			flTopVideo.removeAllViews();
			if (videoOnTop) {
				container.addView(docView);
				flTopVideo.addView(textureView, 0);
				videoOnTop = false;
			} else {
				container.addView(textureView);
				flTopVideo.addView(docView, 0);
				videoOnTop = true;
			}
			if (docView != null) {
				docView.refreshLayout();
			}
		} else {
			setChatVisible(true);
			moveVideo.setVisibility(View.VISIBLE);
			flMoveVideo.removeAllViews();
			flTopVideo.removeAllViews();
			if (videoOnTop) {
				flTopVideo.addView(textureView);
				flMoveVideo.addView(docView, 0);
				videoOnTop = false;
			} else {
				flTopVideo.addView(docView);
				flMoveVideo.addView(textureView, 0);
				videoOnTop = true;
			}

			if (docView != null) {
				docView.refreshLayout();
			}


		}
	}

	private void startProgressTask() {
		// Any earlier task is cancelled first, so repeated prepares leave only one task running.
		cancelProgressTask();
		progressTask = new TimerTask() {
			@Override
			public void run() {
				if (liveReplayControlerView == null) {
					return;
				}
				// While paused near the end, the full duration is shown. For example, with a
				// duration of 60000 and a position of 59700 the gap is 300 < 500, so 60000 is
				// shown.
				if (!replayPlayer.isPlaying() && replayPlayer.getDuration() - replayPlayer.getCurrentPosition() < 500) {//未在播放且接近结尾时，显示为视频的结束点
					liveReplayControlerView.setCurrentTime(replayPlayer.getDuration());
				} else {
					liveReplayControlerView.setCurrentTime(replayPlayer.getCurrentPosition());
				}

				liveReplayControlerView.setPlayStae(replayPlayer.isPlaying());
			}
		};
		// Runs right away and then every 1000 ms on the Timer's own thread.
		timer.schedule(progressTask, 0, 1000);
	}

	public void cancelProgressTask() {
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

	/**
	 * Message code that only marks the chat batches in chatHandler.
	 */
	private final int chatWhat = 1002;

	Handler chatHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == chatWhat) {
				if (fragments == null) {
					return;
				}
				if (fragments.size() > 0) {
					ReplayChatFragment fragment = (ReplayChatFragment) fragments.get(0);
					if (fragment == null) {
						return;
					}
					// Only messages whose status is "0" are turned into ChatMessage and handed to
					// the chat fragment to queue.
					TreeSet<ReplayChatMsg> chatMsgSet = (TreeSet<ReplayChatMsg>) msg.obj;
					ArrayList<ChatMessage> chatMessages = new ArrayList<>();
					for (ReplayChatMsg replayChatMsg : chatMsgSet) {
						if ("0".equals(replayChatMsg.getStatus())) {
							chatMessages.add(ChatMessage.fromReplayChatMsg(replayChatMsg));
						}
					}
					fragment.addPendingMessages(chatMessages);
				}
			}
		}
	};

	//DWLiveReplayListener
	{
		// Assigned in an instance initializer, so it exists before any lifecycle method runs. Only
		// chat messages and exceptions are handled.
		replayListener = new DWLiveReplayListener() {
			@Override
			public void onInitFinished() {

			}

			@Override
			public void onChatMessage(TreeSet<ReplayChatMsg> msg) {
				//交给Handler延时处理
				Message message = new Message();
				message.what = chatWhat;
				message.obj = msg;
				chatHandler.sendMessageDelayed(message, 300);
			}

			@Override
			public void onPageInfoList(ArrayList<ReplayPageInfo> replayPageInfoList) {

			}

			@Override
			public void onPageChange(String pageUrl, String pageType, int uploadType, int totalPage, int width, int height) {

			}

			@Override
			public void onQuestionAnswer(TreeSet<ReplayQAMsg> replayQAMsgs) {

			}

			@Override
			public void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> replayBroadCastMsgs) {

			}

			@Override
			public void onException(DWLiveException e) {
				// The error and the cover image are shown on the UI thread, because they touch
				// views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (liveReplayControlerView != null) {
							liveReplayControlerView.showMessage("回放：" + e.getMessage());
						}
						ViewUtils.setViewVisibility(ivVideoCover, View.VISIBLE);
					}
				});
			}
		};

	}

	private void handleBackPress() {
		// In portrait, back asks for confirmation before finishing. In landscape it first returns
		// to portrait.
		if (isPortrait()) {
			new ConfirmDialog(this).setTitle("退出提醒").setMessage("您确定退出直播间？")
					.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm(View view) {
							finish();
						}
					}).show();
		} else {
			toggleOrientation();
		}
	}

	private boolean isPortrait() {
		// Any orientation other than landscape counts as portrait.
		return (getApplicationContext().getResources()
				.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
	}

	public void captureFrame() {
		if (textureView != null) {
			lastFrame = textureView.getBitmap();
		}
	}


	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// The surface is wrapped and kept for startPlayback and onInfo.
		if (replayPlayer == null) {
			return;
		}
		MingToolLogHelper.i(replayPlayer.isPlaying() + "======" + (replayPlayer.isPlayable() && !TextUtils.isEmpty(replayPlayer.getDataSource())) + "=====onSurfaceTextureAvailable================" + width + "===" + height);
		this.surface = new Surface(surface);
		// If the player already has a source (for example after the view moved), the last frame is
		// painted and the surface is attached again. Otherwise a fresh playback is started.
		if (replayPlayer.isPlaying() || (replayPlayer.isPlayable() && !TextUtils.isEmpty(replayPlayer.getDataSource()))) {
			try {
				// The bitmap is drawn only when it is still usable and the new surface is valid.
				// It is stretched to the view's current size.
				if (lastFrame != null && !lastFrame.isRecycled() && this.surface != null && this.surface.isValid()) {
					RectF rectF = new RectF(0, 0, textureView.getWidth(), textureView.getHeight());
					Rect outRect = new Rect(0, 0, textureView.getWidth(), textureView.getHeight());
					Canvas cas = this.surface.lockCanvas(outRect);
					if (cas != null) {
						cas.drawBitmap(lastFrame, null, rectF, null);
						this.surface.unlockCanvasAndPost(cas);
					}
				}
				replayPlayer.setSurface(this.surface);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (playbackStarting) {
				return;
			}
			startPlayback();
			playbackStarting = true;
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (this.surface != null) {
			this.surface.release();
			this.surface = null;
		}
		// Returning true lets the TextureView release its SurfaceTexture. The Surface wrapper is
		// released here and cleared, so later code sees no stale surface.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		MingToolLogHelper.i("=============onPrepared==========================");
		if (replayPlayer == null) {
			return;
		}
		// The body runs on the UI thread through the content view, because it touches views and
		// starts the progress task.
		contentView.post(new Runnable() {
			@Override
			public void run() {
				replayPlayer.start();
				// sourceType is used here as a start offset in seconds, so 90 becomes 90000 ms, unless
				// a position was saved on pause. An offset equal to the full duration is dropped, so
				// playback does not open at the very end.
				if (transmitEntity != null && transmitEntity.sourceType != 0 && lastPosition == 0) {
					lastPosition = transmitEntity.sourceType * 1000;
					if (lastPosition == replayPlayer.getDuration()) {
						lastPosition = 0;
					}
				}
				// Clearing the guard lets a later resume start playback again.
				playbackStarting = false;
				// A position of 0 means no seek, so playback starts from the beginning.
				if (lastPosition > 0) {
					replayPlayer.seekTo(lastPosition);
				}
				startProgressTask();

				ViewUtils.setViewVisibility(ivVideoCover, View.GONE);

				if (liveReplayControlerView == null) {
					return;
				}
				liveReplayControlerView.setPlayStae(true);
				liveReplayControlerView.showControls();
				liveReplayControlerView.setDuration(replayPlayer.getDuration());


			}
		});
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		switch (what) {
			// Codes 701 and 702 both show the loading indicator and the controls.
			case 701:
				if (liveReplayControlerView != null) {
					liveReplayControlerView.showLoading();
					liveReplayControlerView.showControls();
				}
				break;

			case 702:

				if (liveReplayControlerView != null) {
					liveReplayControlerView.showLoading();
					liveReplayControlerView.showControls();
				}
				break;
			// Code 3 also attaches the current surface again and hides the cover image.
			case 3:
				if (liveReplayControlerView != null) {
					liveReplayControlerView.showLoading();
					liveReplayControlerView.showControls();
				}
				if (replayPlayer != null) {
					replayPlayer.setSurface(surface);
				}
				ViewUtils.setViewVisibility(ivVideoCover, View.GONE);
				break;
			default:
				break;
		}

		// Returning false leaves the event to any other handling in the player.
		return false;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		if (liveReplayControlerView != null) {
			// The player's buffering percentage is passed straight to the controller.
			liveReplayControlerView.setBufferProgress(percent);
		}
	}

}
