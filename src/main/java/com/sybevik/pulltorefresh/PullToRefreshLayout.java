/*
 * Wraps one scrollable child between a header and a footer and turns vertical drags into
 * pull-to-refresh and pull-to-load gestures. dispatchTouchEvent builds damped pull distances, asks
 * the child through PullCallback whether it sits at an edge, moves through the state constants
 * with setState and calls the OnRefreshListener on release. onLayout then places header, child and
 * footer at an offset made from those distances. After a release or a finish call, refreshTimer
 * posts a message to the handler every 5 ms, and the listener's owner ends REFRESHING or LOADING
 * by calling finishRefresh or finishLoadMore.
 */
package com.sybevik.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends RelativeLayout {
	// 刷新回调接口
	private OnRefreshListener listener;
	//头尾监听回调,头尾控件的状态
	private RefreshMarker headerCallback, footerCallback;
	// this layout's state
	public static final int INITED = 0;
	/**
	 * PREPARETORELEASE and PREPARETOLOAD mean the header or footer is pulled past its trigger
	 * height; REFRESHING and LOADING last until a finish call; FINISH_RELEASE shows the result
	 * while the views spring back.
	 */
	public static final int PREPARETORELEASE = 1;
	public static final int REFRESHING = 2;
	public static final int PREPARETOLOAD = 3;
	public static final int LOADING = 4;
	public static final int FINISH_RELEASE = 5;
	
	/**
	 * Default sub-views of the header and footer, looked up in the first onLayout only while
	 * customHeader or customFooter is null; setState and the finish methods touch them under the
	 * same check.
	 */
	View headerArrow, footerArrow;
	View customHeader, customFooter;
	private View headerSuccess, headerProgress;
	private View footerProgress, footerSuccess;
	private TextView headerText, footerText;
	// header height use to determine if trigger the refresh;
	float headerTriggerHeight = 200; 
	/**
	 * Both trigger heights are replaced in the first onLayout by the measured height of the first
	 * child of each container, so the 200 only holds before then.
	 */
	float footerTriggerHeight = 200;
	// refresh layout current state
	int state = INITED;
	// pull down distance, the value change when header drag;
	public float pullDownDistance = 0;		//下拉距离
	// move threshold
	public float moveThreshold = 8;
	/**
	 * Makes onLayout do its view lookups and trigger-height reads once.
	 */
	private boolean initialized = false;
	/**
	 * Set when the user drags the header during REFRESHING or the footer during LOADING.
	 */
	boolean pulled = false;
	/*
	 * 阻尼系数，通过函数计算，
	 * 当上拉距离越来越大的时候系数越大，根据系数除以拉动距离
	 */
	private float dampingFactor = 2;
	//多点触控时置为-1，下一次移动事件跳过拉动计算并重置为0
	private int pointerState;
	//canRefreshHeader 判断是否要是 关闭刷新 
	private boolean canRefreshHeader = true, canRefreshFooter = true;
	/**
	 * lastY holds the previous event's y, so each move adds only the change since the last event,
	 * not the distance from downY.
	 */
	private float downY, lastY;
	float pullUpDistance = 0;		//上推距离，负值
	// 固定控件
	private boolean canPullDown = true, canPullUp = true;
	/**
	 * flipUp and flipDown turn the arrow and loadingAnimation spins the progress view; all three
	 * are loaded once in the constructor.
	 */
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private RotateAnimation loadingAnimation;
	/**
	 * The timer below shares this handler, so each 5 ms tick turns into a message on it.
	 */
	private Handler handler = new ScrollAnimationHandler(this);
	RefreshTimer refreshTimer = new RefreshTimer(this, handler);


	public PullToRefreshLayout(Context context) {
		this(context, null, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Header and footer are inflated unattached and then added, so they become the first two
	 * children before the content child from XML; getPullableView finds that child by type, not by
	 * index.
	 */
	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defineAnimation(context);	//在构造中定义动画效果

		/*
		 * inflate refresh header
		 */
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = headerContainer = inflater.inflate(PullToRefreshLayouts.emptyLayoutId, this, false);
		headerContainer.setBackgroundColor(0x888F8F8F);

		// inflate load more footer
		footerView = footerContainer = inflater.inflate(PullToRefreshLayouts.footerLayoutId, this, false);
		footerContainer.setBackgroundColor(0x888F8F8F);

		// add header and footer layout
		addView(headerContainer);
		addView(footerContainer);
	}

	/*
	 * 将要进行的事件
	 * 根据既定的tostate进行设置头尾控件的状态,新旧状态更替
	 */
	void setState(int state) {
		// The state is stored before any view update, so it changes even when a custom header or
		// footer skips the default views.
		this.state = state;
		switch (this.state) {
		
		//初始化头布局显示
		case INITED:	
			if(this.headerCallback != null){
				// RefreshMarker 没有回调方法
			}
			if(this.footerCallback != null){
			}
			// INITED resets both ends together, because one gesture can move from the header to
			// the footer; the arrow is flipped back before it shows again.
			if(customHeader == null){
				headerArrow.startAnimation(flipDownAnimation); // 隐藏向上箭头
				headerSuccess.setVisibility(View.GONE);
				headerText.setText(PullToRefreshStrings.pullToRefreshId); // 拖动刷新
				headerArrow.setVisibility(View.VISIBLE);
			}
			if(customFooter == null){
				footerArrow.startAnimation(flipDownAnimation); // 隐藏向上箭头
				footerSuccess.setVisibility(View.GONE);
				footerText.setText(PullToRefreshStrings.pullUpToLoadId); // 上拖加载
				footerArrow.setVisibility(View.VISIBLE);
			}
			break;
			
		case PREPARETORELEASE:
			if(this.headerCallback != null){
			}
			if(customHeader == null){
				headerText.setText(PullToRefreshStrings.releaseToRefreshId);
				headerArrow.startAnimation(flipUpAnimation); // 隐藏向下箭头
			}
			break;
			
		case REFRESHING:
			if(this.headerCallback != null){
			}
			if(customHeader == null){
				headerArrow.clearAnimation();
				headerProgress.setVisibility(View.VISIBLE);
				headerArrow.setVisibility(View.INVISIBLE);		//设置箭头不显示，但是占有空间
				headerProgress.startAnimation(loadingAnimation);
				headerText.setText(PullToRefreshStrings.refreshingId); // 正在刷新
			}
			break;
			
		case PREPARETOLOAD:
			if(this.footerCallback != null){
			}
			if(customFooter == null){
				footerText.setText(PullToRefreshStrings.releaseToLoadId);
				footerArrow.startAnimation(flipUpAnimation); // 隐藏向下箭头
			}
			break;
			
		case LOADING:
			if(this.footerCallback != null){
			}
			if(customFooter == null){
				footerArrow.clearAnimation();		
				footerProgress.setVisibility(View.VISIBLE);		
				footerArrow.setVisibility(View.INVISIBLE);
				footerProgress.startAnimation(loadingAnimation);
				footerText.setText(PullToRefreshStrings.loadingId); // 正在加载
			}
			break;

		case FINISH_RELEASE:
			// Only visibility is restored here; the success icon and text were already set by
			// finishRefresh or finishLoadMore.
			headerView.setVisibility(View.VISIBLE);		//响应成功显示
			footerView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 定义动画 flipUp、flipDown、loading 三个动画
	 */
	private void defineAnimation(Context context) {
		// Each animation resource has to be a rotate animation or the cast fails;
		// flipDownAnimation keeps whatever interpolator its resource sets.
		flipUpAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, PullToRefreshAnims.iconRotateId);
		flipDownAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, PullToRefreshAnims.textRotateId);
		loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, PullToRefreshAnims.progressRotateId);

		LinearInterpolator interpolator = new LinearInterpolator();
		flipUpAnimation.setInterpolator(interpolator);
		loadingAnimation.setInterpolator(interpolator);
	}
	
	/**
	 * Called on ACTION_DOWN and whenever neither edge can be pulled, so the next movement may
	 * start at either end.
	 */
	private void resetFlags() {
		canRefreshHeader = true;
		canRefreshFooter = true;
	}
	
	/**
	 * 因为每次滑动事件都要使用到该控件，所以把该控件单独设置为私有，在初始化使用
	 */
	private View pullableView;
	/**
	 * 获取第一个可拉动的子控件
	 * @return
	 */
	public final View getPullableView() {
		// Scans children in order and keeps the first PullCallback; when none matches, the earlier
		// value is returned, null on the first call.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof PullCallback) {
				this.pullableView = child;
				break;
			}
		}
		return this.pullableView;
	}

	/**
	 * 设置头部状态回调
	 */
	public final void setRefreshHeader(RefreshMarker header) {
		this.headerCallback = header;
	}

	/**
	 * 获取可拉动的子控件
	 */
	public final View getRefreshableView() {
		return getPullableView();
	}

	/**
	 * 设置刷新监听
	 */
	public final void setOnRefreshListener(OnRefreshListener l) {
		this.listener = l;
	}

	/**
	 * 刷新完毕
	 */
	public final void finishRefresh() {
		if (this.headerCallback != null) {
		}
		// On the default header the spinner is stopped and replaced by the success view and text.
		if (customHeader == null) {
			headerProgress.clearAnimation();	//清除动画
			headerProgress.setVisibility(View.GONE);
		}
		if (customHeader == null) {
			headerSuccess.setVisibility(View.VISIBLE);
			headerText.setText(PullToRefreshStrings.refreshSucceedId);
			headerSuccess.setBackgroundResource(PullToRefreshDrawables.loadingDrawableId);
		}
		
		//延迟一秒
		if (pullDownDistance > 0) {
			new RefreshStateHandler(this).sendEmptyMessageDelayed(0, 1000);
		} else {
			setState(FINISH_RELEASE); // 设置为响应成功
			//立即隐藏掉头布局
			refreshTimer.schedule();
		}
	}

	/**
	 * 加载完毕
	 */
	public final void finishLoadMore() {
		
		if (this.footerCallback != null) {
		}
		if (customFooter == null) {
			footerProgress.clearAnimation();	
			footerProgress.setVisibility(View.GONE);
		}
		if (customFooter == null) {
			footerSuccess.setVisibility(View.VISIBLE);
			footerText.setText(PullToRefreshStrings.loadSucceedId);
			footerSuccess.setBackgroundResource(PullToRefreshDrawables.arrowDrawableId);
		}
		
		// pullUpDistance is negative while the footer is out, so this mirrors the header check in
		// finishRefresh.
		if (pullUpDistance < 0) {
			new RefreshStateHandler(this).sendEmptyMessageDelayed(0, 1000);
		} else {
			setState(FINISH_RELEASE);
			refreshTimer.schedule();
		}
	}

	/*
	 * 分发触摸事件，根据拉动距离改变状态并更新布局
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		 //ACTION_DOWN: 手指压下   ACTION_UP:手指离开  ACTION_MOVE:手指滑动
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Cancelling the timer stops any spring-back so the finger takes over the views where
			// they are; the edge flags start fresh.
			downY = event.getY();
			lastY = downY;
			refreshTimer.cancel();
			pointerState = 0; 	//使其为0
			resetFlags();
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (headerCallback != null) {
			}
			if (footerCallback != null) {
			}
			
			// pointerState is -1 after a second finger went down or up; that move adds nothing,
			// and lastY is still updated below, so the pointer switch makes no jump.
			if(pointerState == 0){
				// Pulling down continues while the header is already out; otherwise it starts only
				// when the child is at its top, both flags allow it and no load is running.
				if (pullDownDistance > 0 || (((PullCallback) pullableView).canPullDown() && canRefreshHeader && 
						canPullDown && state != LOADING)){
					// 刷新头部向下滑动
					pullDownDistance += (event.getY() - lastY) /dampingFactor;
					// Pushing back past zero ends the pull-down and blocks it until resetFlags, so
					// the same gesture can go on into a pull-up.
					if(pullDownDistance < 0){
						pullDownDistance = 0;
						canRefreshHeader = false;
						canRefreshFooter = true;
					}
					// Clamped to the layout's measured height.
					if(pullDownDistance > getMeasuredHeight()){
						pullDownDistance = getMeasuredHeight();
					}
					if(state == REFRESHING){
						pulled = true;
					}

				}else if(pullUpDistance < 0 || (((PullCallback) pullableView).canPullUp() && canRefreshFooter 
						&& canPullUp && state != REFRESHING)){
					// 刷新尾部向上滑动
					pullUpDistance += (event.getY() - lastY)/dampingFactor;
					if(pullUpDistance > 0){
						pullUpDistance = 0;
						canRefreshHeader = true;
						canRefreshFooter = false;
					}
					if(pullUpDistance < -getMeasuredHeight()){
						pullUpDistance = -getMeasuredHeight();
					}
					if(state == LOADING){
						pulled = true;
					}
				}else{
					resetFlags();	//如果滚动条不满足，就重置都是状态；
				}
			}else{
				pointerState=0;
			}
			lastY = event.getY();
			// 根据拉动距离计算阻尼系数
			dampingFactor = (float) (2 + 2*Math.tan(Math.PI / 2 / (getMeasuredHeight()) * (pullDownDistance + Math.abs(pullUpDistance))));
			// requestLayout 才会生效
			if (pullDownDistance > 0 || pullUpDistance < 0)
				requestLayout();
			
			// Crossing the trigger height switches between INITED and the PREPARE state in either
			// direction, and a drag back from FINISH_RELEASE also returns to INITED; e.g. with a
			// 200 px trigger, 210 gives PREPARETORELEASE and then 190 gives INITED.
			if (pullDownDistance > 0){
				if(pullDownDistance <= headerTriggerHeight
						&& (state == PREPARETORELEASE || state == FINISH_RELEASE)){
					setState(INITED);
				}
				if(pullDownDistance >= headerTriggerHeight
						&& state == INITED){
					setState(PREPARETORELEASE);
				}
			}else if(pullUpDistance < 0){
				if(-pullUpDistance <= footerTriggerHeight
						&& (state == PREPARETOLOAD || state == FINISH_RELEASE)){
					setState(INITED);
				}
				if(-pullUpDistance >= footerTriggerHeight
						&& state == INITED){
					setState(PREPARETOLOAD);
				}
			}
			// 拉动超过8像素后取消子控件的事件
			if (pullDownDistance + Math.abs(pullUpDistance) > 8) {
				// The event is rewritten before super.dispatchTouchEvent, so the children see
				// ACTION_CANCEL in place of this move and every later one.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;

		case MotionEvent.ACTION_UP:
			// Release starts a refresh or load only from a PREPARE state, and the timer is
			// scheduled in every case to move the views back.
			if (pullDownDistance > headerTriggerHeight
					|| -pullUpDistance > footerTriggerHeight) {
				pulled = false;
			}
			if (state == PREPARETORELEASE) {
				setState(REFRESHING);
				// 刷新操作
				if (listener != null)
					listener.onRefresh(this);
			} else if (state == PREPARETOLOAD) {
				setState(LOADING);
				// 加载操作
				if (listener != null)
					listener.onLoadMore(this);
			}
			// 回弹效果，也就是拉起操作
			refreshTimer.schedule();
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 多点触控
			pointerState = -1;
			break;
		}
		
		// The event still reaches the children, but returning true keeps this layout receiving the
		// whole gesture.
		super.dispatchTouchEvent(event);
		return true;
	}

	
	/**
	 * headerView and headerContainer hold the same inflated view, as do footerView and
	 * footerContainer.
	 */
	private View headerView, footerView, headerContainer, footerContainer;

	/**
	 * Stacks header, content and footer at the offset pullDownDistance + pullUpDistance; e.g.
	 * offset 100 with a 200 px header puts the header at -100 to 100, the content from 100 and the
	 * footer right under the content.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t,
			int r, int b) {
		
		// The first pass finds the content child and the default sub-views, and the trigger
		// heights need each container to be a ViewGroup with at least one child.
		if (!initialized) {
			getPullableView();
			initialized = true;
			if (customHeader == null) {
				headerArrow = headerContainer.findViewById(PullToRefreshIds.headerArrowId);
				headerText = (TextView) headerContainer.findViewById(PullToRefreshIds.headerTextId);
				headerProgress = headerContainer.findViewById(PullToRefreshIds.headerProgressId);
				headerSuccess = headerContainer.findViewById(PullToRefreshIds.headerSuccessId);
			}
			if (customFooter == null) {
				footerArrow = footerContainer.findViewById(PullToRefreshIds.footerArrowId);
				footerText = (TextView) footerContainer.findViewById(PullToRefreshIds.footerTextId);
				footerProgress = footerContainer.findViewById(PullToRefreshIds.footerProgressId);
				footerSuccess = footerContainer.findViewById(PullToRefreshIds.footerSuccessId);
			}
		
			headerTriggerHeight = ((ViewGroup) headerView).getChildAt(0)
					.getMeasuredHeight();
			footerTriggerHeight = ((ViewGroup) footerView).getChildAt(0)
					.getMeasuredHeight();
		}
		
		// header
		headerView.layout(0,
				(int) (pullDownDistance + pullUpDistance)
						- headerView.getMeasuredHeight(),
				headerView.getMeasuredWidth(),
				(int) (pullDownDistance + pullUpDistance));
		// content
		pullableView.layout(0, (int) (pullDownDistance + pullUpDistance),
				pullableView.getMeasuredWidth(),
				(int) (pullDownDistance + pullUpDistance)
						+ pullableView.getMeasuredHeight());
		// footer
		footerView.layout(0,
				(int) (pullDownDistance + pullUpDistance)
						+ pullableView.getMeasuredHeight(),
				footerView.getMeasuredWidth(),
				(int) (pullDownDistance + pullUpDistance)
						+ pullableView.getMeasuredHeight()
						+ footerView.getMeasuredHeight());
	}

}
