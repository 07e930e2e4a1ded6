package com.teltavex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.teltavex.interfaces.DynamicGridAdapterInterface;

/**
 * GridView whose items can be moved by dragging. startEditMode(position) lifts that cell: a copy
 * of it follows the finger while its place in the grid stays empty, and whenever the finger is
 * over another cell the adapter moves the item there (DynamicGridAdapterInterface.reorderItems).
 * Lifting the finger ends the drag and reports onActionDrop.
 */
public class DynamicGridView extends GridView {

	public interface OnDragListener {

		void onDragStarted(int position);

		/**
		 * The dragged item moved from oldPosition to newPosition in the adapter.
		 */
		void onDragPositionsChanged(int oldPosition, int newPosition);
	}

	public interface OnDropListener {

		void onActionDrop();
	}

	private OnDragListener mOnDragListener;
	private OnDropListener mOnDropListener;

	/**
	 * Adapter position of the dragged item, or INVALID_POSITION when nothing is dragged.
	 */
	private int mMobilePosition = INVALID_POSITION;
	private BitmapDrawable mHoverCell;
	private final Rect mHoverStartBounds = new Rect();
	private int mDownX, mDownY, mLastX, mLastY;

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDragListener(OnDragListener listener) {
		mOnDragListener = listener;
	}

	public void setOnDropListener(OnDropListener listener) {
		mOnDropListener = listener;
	}

	/**
	 * Starts dragging the item at position, from the point last touched. Does nothing if the
	 * adapter does not allow that item to move.
	 */
	public void startEditMode(int position) {
		View cell = getChildAt(position - getFirstVisiblePosition());
		ListAdapter adapter = getAdapter();
		if (cell == null || adapter == null) {
			return;
		}
		if (adapter instanceof DynamicGridAdapterInterface
				&& !((DynamicGridAdapterInterface) adapter).canReorder(position)) {
			return;
		}
		mMobilePosition = position;
		mHoverCell = createHoverCell(cell);
		mDownX = mLastX;
		mDownY = mLastY;
		// Keeps parents such as scroll views from taking over the gesture.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mOnDragListener != null) {
			mOnDragListener.onDragStarted(position);
		}
		invalidate();
	}

	/**
	 * Ends any drag without reporting a drop.
	 */
	public void stopEditMode() {
		mMobilePosition = INVALID_POSITION;
		if (mHoverCell != null) {
			mHoverCell.getBitmap().recycle();
			mHoverCell = null;
		}
		invalidate();
	}

	/**
	 * Ends any drag and forgets the listeners, before a new adapter, which registers its own, is
	 * set.
	 */
	public void reset() {
		stopEditMode();
		mOnDragListener = null;
		mOnDropListener = null;
	}

	private BitmapDrawable createHoverCell(View cell) {
		Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(bitmap));
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		mHoverStartBounds.set(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
		drawable.setBounds(mHoverStartBounds);
		return drawable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mLastX = (int) ev.getX();
		mLastY = (int) ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While dragging, all moves come here even when a cell handles clicks.
		return mMobilePosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMobilePosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			Rect bounds = new Rect(mHoverStartBounds);
			bounds.offset(mLastX - mDownX, mLastY - mDownY);
			mHoverCell.setBounds(bounds);
			moveMobileItem();
			scrollNearEdge();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The grid's own gesture is cancelled, so the lift does not also count as a click.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			stopEditMode();
			if (mOnDropListener != null) {
				mOnDropListener.onActionDrop();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Moves the dragged item to the cell under the finger, if that cell may take it.
	 */
	private void moveMobileItem() {
		int target = pointToPosition(mLastX, mLastY);
		if (target == INVALID_POSITION || target == mMobilePosition) {
			return;
		}
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof DynamicGridAdapterInterface)) {
			return;
		}
		DynamicGridAdapterInterface gridAdapter = (DynamicGridAdapterInterface) adapter;
		if (!gridAdapter.canReorder(target)) {
			return;
		}
		int from = mMobilePosition;
		gridAdapter.reorderItems(from, target);
		mMobilePosition = target;
		if (mOnDragListener != null) {
			mOnDragListener.onDragPositionsChanged(from, target);
		}
	}

	/**
	 * Scrolls the grid while the finger is in the top or bottom eighth of it.
	 */
	private void scrollNearEdge() {
		int edge = getHeight() / 8;
		if (mLastY < edge) {
			smoothScrollBy(-edge, 100);
		} else if (mLastY > getHeight() - edge) {
			smoothScrollBy(edge, 100);
		}
	}

	/**
	 * The dragged item's own cell is left empty, wherever the item currently is.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (mMobilePosition != INVALID_POSITION
				&& getFirstVisiblePosition() + indexOfChild(child) == mMobilePosition) {
			return false;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHoverCell != null) {
			mHoverCell.draw(canvas);
		}
	}
}
