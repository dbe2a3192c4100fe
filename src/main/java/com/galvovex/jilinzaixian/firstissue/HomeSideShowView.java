package com.galvovex.jilinzaixian.firstissue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 侧滑容器：第一个子视图是菜单（在下面），第二个是主界面（在上面），主界面右移露出菜单。
 * 状态：0 显示主界面，1 菜单打开，2 滑动中。
 */
public class HomeSideShowView extends FrameLayout implements Parcelable {
	public static int startPosition;

	// 作为Parcelable时只写入编号，读出时取回同一个视图
	private static final HashMap<Integer, WeakReference<HomeSideShowView>> liveViews = new HashMap<Integer, WeakReference<HomeSideShowView>>();
	private static final int ANIM_TIME = 250;

	private int nowState = 0;
	private int touchMode = 1;
	private float downX, downY;
	private boolean dragging;
	private float dragStart;

	public HomeSideShowView(Context context) {
		this(context, null);
	}

	public HomeSideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		liveViews.put(System.identityHashCode(this), new WeakReference<HomeSideShowView>(this));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getMenu().setVisibility(View.INVISIBLE);
	}

	private View getMenu() {
		return getChildAt(0);
	}

	private View getMain() {
		return getChildAt(1);
	}

	// 菜单露出的宽度
	private int getMenuWidth() {
		return getWidth() * 3 / 4;
	}

	public int getNowState() {
		return nowState;
	}

	// 0：只能从左边缘拖出菜单，其它：整个主界面都可以拖
	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void openMenu() {
		moveTo(getMenuWidth(), 1, true);
	}

	public void moveToMain(boolean animate) {
		moveTo(0, 0, animate);
	}

	private void moveTo(int x, final int endState, boolean animate) {
		getMenu().setVisibility(View.VISIBLE);
		getMain().animate().cancel();
		if (!animate) {
			getMain().setTranslationX(x);
			setState(endState);
			return;
		}
		nowState = 2;
		getMain().animate().translationX(x).setDuration(ANIM_TIME).withEndAction(new Runnable() {
			@Override
			public void run() {
				setState(endState);
			}
		});
	}

	private void setState(int state) {
		nowState = state;
		getMenu().setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
				boolean fromMargin = touchMode != 0 || downX < getWidth() / 10;
				if ((nowState == 0 && dx > 0 && fromMargin) || (nowState == 1 && dx < 0 && downX > getMenuWidth())) {
					dragging = true;
					dragStart = getMain().getTranslationX() - dx;
					nowState = 2;
					getMenu().setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		float x = Math.max(0, Math.min(getMenuWidth(), dragStart + ev.getX() - downX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			getMain().setTranslationX(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// 拖过一半就打开菜单，否则回到主界面
			if (x > getMenuWidth() / 2) {
				openMenu();
			} else {
				moveToMain(true);
			}
			break;
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(System.identityHashCode(this));
	}

	public static final Parcelable.Creator<HomeSideShowView> CREATOR = new Parcelable.Creator<HomeSideShowView>() {
		@Override
		public HomeSideShowView createFromParcel(Parcel source) {
			WeakReference<HomeSideShowView> ref = liveViews.get(source.readInt());
			return ref == null ? null : ref.get();
		}

		@Override
		public HomeSideShowView[] newArray(int size) {
			return new HomeSideShowView[size];
		}
	};
}
