/*
 * A ListView that keeps the current section's header drawn over the top of the rows and handles
 * taps on that floating header. Each scroll event asks the SectionAdapter which section the first
 * visible row belongs to. It then reuses or builds that section's header view, measures it, and
 * computes headerOffset so the next section's header row pushes it up. dispatchDraw paints the
 * header using that offset. dispatchTouchEvent captures gestures that start on the header or its
 * clickable sub-view and reports clicks to SubViewClickListener or SectionClickListener. A
 * vertical drag past the touch slop hands the gesture back to the list. The adapter must implement
 * SectionAdapter.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
	private SectionAdapter adapter;
	private OnScrollListener externalScrollListener;
	private View headerView;
	private View subView;
	/**
	 * Shift applied both when drawing the pinned header and to its hit area. It is set to
	 * headerTop minus that row's height while the next header row overlaps. For example, a top of
	 * 20 and a height of 48 give -28, so the header is drawn 28 px higher.
	 */
	private float headerOffset;
	private boolean pinHeaders;
	/**
	 * Section whose header was last laid out. It is passed to both click listeners.
	 */
	private int currentSection;
	/**
	 * View type of headerView. onScroll offers headerView as the convertView only when the new
	 * section has the same type.
	 */
	private int currentHeaderType;
	private int touchSlop;
	/**
	 * Measure mode from the last onMeasure, reused by layoutHeader so the header gets the same
	 * width constraint as the list.
	 */
	private int widthMode;
	private int heightMode;

	/**
	 * The sub-view or header that took ACTION_DOWN. While it is non-null, dispatchTouchEvent
	 * consumes the gesture itself.
	 */
	private View pressedView;
	private PointF downPoint = new PointF();
	/**
	 * Copy of the captured down event, replayed to the list when a drag passes the slop.
	 * clearPressedState recycles it.
	 */
	private MotionEvent downEvent;
	private Rect hitRect = new Rect();

	protected PinnedHeaderListView() {
		super(null);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers through super because the overridden setOnScrollListener only stores the
		// external listener. onScroll forwards each event to that listener before updating the
		// header.
		super.setOnScrollListener(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface SectionAdapter {
		int getCount();

		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getSectionHeaderViewType(int section);

		int getClickSubViewResId();

		SubViewClickListener getOnSubViewClickListener();
	}

	public interface SubViewClickListener {
		void onSubViewClicked(View subView, SectionAdapter adapter, int section);
	}

	/**
	 * Scales by horizontal physical dpi rather than density. For example, an xdpi of 320 turns 8
	 * dp into 16 px.
	 */
	private int dpToPx(int dp) {
		float xdpi = getResources().getDisplayMetrics().xdpi;
		return Math.round(dp * (xdpi / 160f));
	}

	private void clearPressedState() {
		pressedView = null;
		if (downEvent != null) {
			downEvent.recycle();
			downEvent = null;
		}
	}

	public void setPinHeaders(boolean pinHeaders) {
		this.pinHeaders = pinHeaders;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		externalScrollListener = l;
	}

	/**
	 * Typed overload, because dispatchTouchEvent casts getOnItemClickListener() to
	 * SectionClickListener when the header is tapped.
	 */
	public void setOnItemClickListener(SectionClickListener l) {
		super.setOnItemClickListener(l);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Drops the previous adapter's header so none is drawn until the next onScroll. The cast
		// throws ClassCastException for adapters that do not implement SectionAdapter.
		headerView = null;
		this.adapter = (SectionAdapter) adapter;
		super.setAdapter(adapter);
	}

	/**
	 * onSectionClick receives currentSection as the position and 0 as the id. Subclasses must
	 * still implement the four-argument onItemClick inherited from OnItemClickListener.
	 */
	public abstract static class SectionClickListener implements OnItemClickListener {
		public abstract void onSectionClick(AdapterView<?> parent, View view, int position, long id);

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);
	}

	/**
	 * Draws the rows, then the pinned header on top of them, shifted up by headerOffset.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (adapter == null || !pinHeaders || headerView == null)
			return;
		// Saving and restoring confines the translate and clip to the header so nothing drawn
		// later is shifted.
		int saveCount = canvas.save();
		canvas.translate(0, headerOffset);
		canvas.clipRect(0, 0, getWidth(), headerView.getMeasuredHeight());
		headerView.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (externalScrollListener != null) {
			externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// No header is pinned for an empty adapter, while pinning is off, or while the list's own
		// header views are on screen. Every visible child is made visible again, undoing the
		// INVISIBLE set below.
		if (adapter == null || adapter.getCount() == 0 || !pinHeaders || firstVisibleItem < getHeaderViewsCount()) {
			headerOffset = 0f;
			headerView = null;
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				View child = getChildAt(i - firstVisibleItem);
				if (child != null)
					child.setVisibility(View.VISIBLE);
			}
		} else {
			// Positions passed to the adapter exclude the list's header views.
			int adjustedPosition = firstVisibleItem - getHeaderViewsCount();
			int sectionPosition = adapter.getSectionForPosition(adjustedPosition);
			int type = adapter.getSectionHeaderViewType(sectionPosition);
			View oldView = (type == currentHeaderType ? headerView : null);
			// changed is false only when the section is unchanged and there is a view of the same
			// type to reuse.
			boolean changed = !((sectionPosition == currentSection) && (oldView != null));
			View newView = adapter.getSectionHeaderView(sectionPosition, oldView, this);
			if (changed) {
				layoutHeader(newView);
				currentSection = sectionPosition;
			}
			headerView = newView;
			// layoutHeader returns at once unless a layout is requested, so this second call only
			// works when binding changed the view's content.
			layoutHeader(headerView);
			currentHeaderType = type;
			headerOffset = 0f;
			// i walks adapter positions, and getChildAt(i - adjustedPosition) is the matching
			// on-screen row. A header row whose top lies in (0, pinned height] pushes the pinned
			// header up. A header row at or above the top is hidden because the pinned copy covers
			// it.
			for (int i = adjustedPosition; i < adjustedPosition + visibleItemCount; i++) {
				if (adapter.isSectionHeader(i)) {
					View header = getChildAt(i - adjustedPosition);
					float headerTop = header.getTop();
					float pinnedHeaderHeight = headerView.getMeasuredHeight();
					header.setVisibility(VISIBLE);
					if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
						headerOffset = headerTop - header.getHeight();
					} else if (headerTop <= 0) {
						header.setVisibility(INVISIBLE);
					}
				}
			}
			invalidate();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();

		// Capture starts only while a header is pinned and no gesture is held. The sub-view is
		// tested first so it wins over the header that contains it.
		if (action == MotionEvent.ACTION_DOWN && pressedView == null && headerView != null) {
			if (subView != null && isPointInView(subView, x, y)) {
				pressedView = subView;
			} else if (isPointInView(headerView, x, y)) {
				pressedView = headerView;
			}

			if (pressedView != null) {
				downPoint.x = x;
				downPoint.y = y;
				downEvent = MotionEvent.obtain(event);
			}
		}
		if (pressedView != null) {
			if (action == MotionEvent.ACTION_UP) {
				// The list receives the up event first, and the click then fires only if the
				// finger is still inside the pressed view.
				super.dispatchTouchEvent(event);
				if (isPointInView(pressedView, x, y)) {
					pressedView.dispatchTouchEvent(event);
					playSoundEffect(SoundEffectConstants.CLICK);
					if (pressedView == subView) {
						if (adapter.getOnSubViewClickListener() == null) {
							throw new RuntimeException("mOnSubViewClickListener is null, please set it.");
						} else {
							adapter.getOnSubViewClickListener().onSubViewClicked(subView, adapter, currentSection);
						}
					} else {
						SectionClickListener listener = (SectionClickListener) getOnItemClickListener();
						if (listener != null) {
							listener.onSectionClick(this, headerView, currentSection, 0);
						}
					}
					invalidate();
				}
			} else if (action != MotionEvent.ACTION_CANCEL) {
				// Down events and moves of at most touchSlop vertically stay captured. A larger
				// drag cancels the pressed view and replays the stored down plus this move so the
				// list can scroll.
				if (action != MotionEvent.ACTION_MOVE || !(Math.abs(y - downPoint.y) > touchSlop)) {
					// keep the pinned header pressed until it is released or dragged away
					return true;
				}
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				pressedView.dispatchTouchEvent(cancelEvent);
				cancelEvent.recycle();
				super.dispatchTouchEvent(downEvent);
				super.dispatchTouchEvent(event);
			}

			// Reached on ACTION_UP, ACTION_CANCEL or a drag past the slop, each of which ends the
			// capture.
			clearPressedState();
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Moves the view's hit rect by headerOffset and extends it 8 dp above and paddingTop plus 6 dp
	 * below. It is also inset by the list's left and right padding.
	 */
	private boolean isPointInView(View view, float x, float y) {
		view.getHitRect(hitRect);
		hitRect.top = (int) (hitRect.top + (headerOffset - dpToPx(8)));
		hitRect.bottom = (int) (hitRect.bottom + (headerOffset + getPaddingTop() + dpToPx(6)));
		hitRect.left += getPaddingLeft();
		hitRect.right -= getPaddingRight();
		return hitRect.contains((int) x, (int) y);
	}

	/**
	 * Width is the list's measured width. Height is exact when the layout params give a positive
	 * height and unspecified otherwise. The sub-view is looked up unless the id is -1, and
	 * exceptions are printed and swallowed.
	 */
	private void layoutHeader(View header) {
		if (!header.isLayoutRequested())
			return;
		int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
		ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
		int heightSpec;
		if (layoutParams != null && layoutParams.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		try {
			header.measure(widthSpec, heightSpec);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			if (adapter.getClickSubViewResId() != -1)
				subView = header.findViewById(adapter.getClickSubViewResId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		widthMode = MeasureSpec.getMode(widthMeasureSpec);
		heightMode = MeasureSpec.getMode(heightMeasureSpec);
	}
}
