/*
 * Loads the class list for the user's selected major when the fragment is lazily shown, then shows
 * the classes in a list. The passport id and major id come from two preference stores and are
 * posted under requestTag. The response goes through the same parse, status and empty checks,
 * which drive emptyLayout states with a retry that reloads. A tap opens playback for a class
 * already bought and the detail page otherwise. Each row shows tags, up to three teachers, price
 * or campaign countdown, and a bought badge; onDestroy cancels the pending request.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.graphics.Paint;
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
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.request.RequestClaassListEntity;
import com.example.administrator.livezhengren.model.response.ResponseClassListEntity;
import com.example.administrator.livezhengren.project.video.activity.ClassDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;
import com.example.administrator.livezhengren.view.countdown.CountdownTextView;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.text.SimpleDateFormat;
import java.util.List;

public class ClassCenterFragment extends MyLazyFragment {
	@BindView(R.id.rvContent)
	RecyclerView rvContent;
	ClassCenterAdapter adapter;

	@BindView(R.id.emptyLayout)
	MimgUIEmptyView emptyLayout;
	/**
	 * Shared by every empty and error state; it shows loading and repeats loadData.
	 */
	View.OnClickListener retryListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			EmptyViewUtils.showLoading(emptyLayout);
			loadData();
		}
	};

	/**
	 * Takes no arguments; the fragment reads everything it needs from preferences when it loads.
	 */
	public static ClassCenterFragment newInstance() {
		ClassCenterFragment fragment=new ClassCenterFragment();
		return fragment;
	}
	//==============================================================
	//-------------------------初始化操作----------------------------
	//==============================================================
	@Override
	protected int getLayoutId(){
		return R.layout.fragment_recyclerview;
	}

	@Override
	protected void lazyLoad() {
		// The first fetch happens here rather than at view creation; when it is called is decided
		// by MyLazyFragment.
		loadData();
	}

	//获取班级列表
	protected void loadData() {
		// -1 stands for no stored user; the major id uses the preference helper's own default.
		int passportId=MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID",-1);
		int majorId=MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
		RequestClaassListEntity entity=new RequestClaassListEntity(majorId,passportId);
		// requestTag comes from the base class and is the same tag cancelled in onDestroy.
		HttpHelper.postWithTag(entity, requestTag, new Callback() {
			@Override
			public void onSuccess(String response) {
				// Ignores responses that arrive once the fragment is no longer valid.
				if (ActivityUtils.isFragmentInvalid(ClassCenterFragment.this)) {
					return;
				}
				if (ViewUtils.isNull(rvContent)) {
					return;
				}
				ResponseClassListEntity object= MingToolGsonHelper.toBean(response,ResponseClassListEntity.class);
				if(object!=null){
					// As in the other list screens, only status 200 is success; a null parse
					// result or another code shows a service error with retry.
					if(object.getStatusCode()==200){
						if(object.getData()!=null&&object.getData().size()>0){
							EmptyViewUtils.hideEmptyView(emptyLayout);
							showList(object.getData());
						}else{
							EmptyViewUtils.showEmptyNoButton(emptyLayout,retryListener );
						}								
					}else{
						ToastUtils.show(R.string.response_300_error);
						EmptyViewUtils.showServiceError(emptyLayout,retryListener );
					}
				}else{
					ToastUtils.show(R.string.response_parse_error);
					EmptyViewUtils.showServiceError(emptyLayout,retryListener );
				}
			}

			@Override
			public void onFailure(Exception e) {
				ToastUtils.show(e.getMessage());
				EmptyViewUtils.showNetError(emptyLayout,retryListener );
			}
		});

	}

	private void showList(List<ResponseClassListEntity.DataBean> list) {
		// Each successful load installs a fresh adapter, replacing any earlier list.
		rvContent.setLayoutManager(new LinearLayoutManager(mActivity));
		rvContent.setAdapter(adapter=new ClassCenterAdapter());
		adapter.setNewData(list);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Object object=adapter.getData().get(position);
				if(object instanceof ResponseClassListEntity.DataBean){
					ResponseClassListEntity.DataBean data=(ResponseClassListEntity.DataBean)object;
					// isBuy == 1 opens PlayVideoActivity with the class id, name and course name;
					// any other value opens the class detail page.
					if(data.getIsBuy()==1){
						PlayVideoActivity.PlayVideoEntity bean=new PlayVideoActivity.PlayVideoEntity(data.getClassId(),data.getClassName(),
								data.getClassCourseName(),true);
						PlayVideoActivity.start(mActivity,bean);
					}else{
						ClassDetailActivity.start(mActivity,data.getClassId());
					}
				}
			}
		});
	}

	class ClassCenterAdapter extends BaseQuickAdapter<ResponseClassListEntity.DataBean,ClassCenterAdapter.CourseCenterViewHolder> {

		public ClassCenterAdapter(){
			// Reuses the live-class row layout; convert forwards to bindItem.
			super(R.layout.item_coursecenter_live_class);
		}

		@Override
		protected void convert(CourseCenterViewHolder helper, ResponseClassListEntity.DataBean item) {
			bindItem(helper,item);
		}

		//==========================================================================
		//---------------------------------ViewHolder-------------------------------
		//==========================================================================
		class CourseCenterViewHolder extends BaseViewHolder{

			@BindView(R.id.tvNewestLiveTime)
			TextView tvNewestLiveTime;
			@BindView(R.id.tvName)
			TextView tvName;
			@BindView(R.id.tvClassIntro)
			TextView tvClassIntro;
			@BindView(R.id.llPointContainer)
			LinearLayout llPointContainer;
			@BindView(R.id.llTeacherContainer)
			LinearLayout llTeacherContainer;
			@BindView(R.id.tvActiveName)
			TextView tvActiveName;
			@BindView(R.id.tvLinePrice)
			TextView tvLinePrice;
			@BindView(R.id.tvCount)
			CountdownTextView tvCount;
			@BindView(R.id.tvRealPriceUnit)
			TextView tvRealPriceUnit;
			@BindView(R.id.tvRealPrice)
			TextView tvRealPrice;
			@BindView(R.id.ivOverBuy)
			ImageView ivOverBuy;

			/**
			 * The live-time line is hidden on every row of this list, and the old price is struck
			 * through once per holder.
			 */
			public CourseCenterViewHolder(View view) {
				super(view);
				ButterKnife.bind(CourseCenterViewHolder.this,view);
				tvNewestLiveTime.setVisibility(View.GONE);
				// Strike-through is added to the paint's existing flags.
				tvLinePrice.getPaint().setFlags(tvLinePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}

		}
		//==============================================================
		//---------------------------填充ViewHolder-----------------------
		//==============================================================
		protected void bindItem(CourseCenterViewHolder holder, ResponseClassListEntity.DataBean item){
			//课程名称
			TextViewUtils.setTextSafely(holder.tvName,item.getClassName());
			//课程描述（共N课时）
			StringBuffer classIntroSb=new StringBuffer(item.getClassCourseName());
			// Example: course "Math" with totalSectionNum 12 gives "Math   |   共12课时".
			classIntroSb.append("   ").append("|").append("   ")
					.append("共").append(item.getTotalSectionNum()).append("课时");
			TextViewUtils.setTextSafely(holder.tvClassIntro,classIntroSb.toString());

			//课程标签
			if(item.getClassTagList()!=null&&item.getClassTagList().size()>0){
				// Old tag views are removed before re-adding, because holders are recycled; null
				// tags add nothing.
				holder.llPointContainer.setVisibility(View.VISIBLE);
				holder.llPointContainer.removeAllViews();
				for(int i=0;i<item.getClassTagList().size();i++){
					ResponseClassListEntity.DataBean.ClassTagListBean point=item.getClassTagList().get(i);
					if(point!=null){
						// Inflated without attaching so the container's layout params apply, then
						// added explicitly.
						TextView tv= (TextView) LayoutInflater.from(ClassCenterFragment.this.getContext()).inflate(R.layout.layout_course_point,holder.llPointContainer,false);
						TextViewUtils.setTextSafely(tv,point.getCategoryName());
						holder.llPointContainer.addView(tv);
					}
				}
			}else{
				holder.llPointContainer.setVisibility(View.GONE);
			}

			//老师信息
			LinearLayout.LayoutParams timeParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margin applied only to teachers after the first (i > 0).
			timeParams.leftMargin = MingToolDisplayHelper.dp2px(ClassCenterFragment.this.getContext(), 20);
			if (item.getClassTeacherList() != null && item.getClassTeacherList().size() > 0) {
				//向老师容易中添加老师信息View，最多3个
				holder.llTeacherContainer.setVisibility(View.VISIBLE);
				holder.llTeacherContainer.removeAllViews();
				for (int i = 0; i < item.getClassTeacherList().size(); i++) {
					// Stops after indices 0–2, so five teachers yield at most three views; a null
					// entry still uses up one of the three slots.
					if(i==3){
						break;
					}
					ResponseClassListEntity.DataBean.ClassTeacherListBean teacher = item.getClassTeacherList().get(i);
					if (teacher != null) {
						//add teacher item view
						View tmpView = LayoutInflater.from(ClassCenterFragment.this.getContext()).inflate(R.layout.layout_course_teacher, holder.llTeacherContainer, false);
						TextViewUtils.setTextSafely((TextView) tmpView.findViewById(R.id.tv_teacherName),teacher.getTeacherName());
						ImageView teacherPic=tmpView.findViewById(R.id.ivAvatar);
						ImageLoaderUtil.loadCircleImage(ClassCenterFragment.this,teacher.getTeacherPic(),teacherPic);
						if (i > 0) {
							holder.llTeacherContainer.addView(tmpView, timeParams);
						} else {
							holder.llTeacherContainer.addView(tmpView);
						}
					}
				}
			} else {
				// INVISIBLE keeps the teacher area's space when the list is absent or empty.
				holder.llTeacherContainer.setVisibility(View.INVISIBLE);
			}

			//无活动
			if(TextUtils.isEmpty(item.getCampName())){
				// No campaign: the countdown is stopped and total buyers are shown, e.g. 10 + 5
				// gives "已有15人购买"; the original price appears only when it differs from the
				// discount price.
				holder.tvActiveName.setVisibility(View.GONE);
				holder.tvCount.stopCount();
				holder.tvCount.setText("已有"+(item.getBaseBuyNum()+item.getClassBuyNum())+"人购买");
				if(item.getClassDiscountPrice()==item.getClassPrice()){
					holder.tvLinePrice.setVisibility(View.GONE);
					TextViewUtils.setTextSafely(holder.tvRealPrice,item.getClassDiscountPrice());
				}else{
					holder.tvLinePrice.setVisibility(View.VISIBLE);
					TextViewUtils.setTextSafely(holder.tvLinePrice,"￥"+item.getClassPrice());
					TextViewUtils.setTextSafely(holder.tvRealPrice,item.getClassDiscountPrice());
				}
			}else{//有活动
				holder.tvActiveName.setVisibility(View.VISIBLE);
				TextViewUtils.setTextSafely(holder.tvActiveName,item.getCampName());
				holder.tvLinePrice.setVisibility(View.VISIBLE);
				holder.tvRealPrice.setVisibility(View.VISIBLE);
				TextViewUtils.setTextSafely(holder.tvLinePrice,"￥"+item.getClassPrice());
				TextViewUtils.setTextSafely(holder.tvRealPrice,item.getCampPrice());
				// Stops any countdown left from a recycled row before deciding between "已结束" and a
				// new count.
				holder.tvCount.stopCount();
				try{
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Milliseconds until the end in the default time zone; an end 30 minutes away
					// gives 1,800,000 ms. A parse failure or null end time falls to the catch and
					// shows "已结束".
					long diff=sdf.parse(item.getCampEndTime()).getTime()-System.currentTimeMillis();
					if(diff<0){
						holder.tvCount.setText("已结束");
					}else{
						holder.tvCount.setCount(diff);
					}
				}catch (Exception e){
					holder.tvCount.setText("已结束");
				}
			}

			// The bought badge is set on every bind, visible only when isBuy == 1, so recycled
			// rows do not keep it.
			ViewUtils.setViewVisibility(holder.ivOverBuy,item.getIsBuy()==1?View.VISIBLE:View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the pending class-list request before the fragment is destroyed.
		HttpHelper.cancel(requestTag);
		super.onDestroy();
	}
}
