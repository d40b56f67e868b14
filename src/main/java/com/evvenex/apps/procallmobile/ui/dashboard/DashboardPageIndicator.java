package com.evvenex.apps.procallmobile.ui.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evvenex.apps.procallmobile.utils.Utils;

/**
 *The DashboardPageIndicator represents the dashboard page number indicator.
 */
public class DashboardPageIndicator extends View {
	
	/** This represents the drawable of the indicator (active). */
	private Bitmap indicatorActive;
	
	/** This represents the drawable of the indicator (inactive). */
	private Bitmap indicatorInactive;
	
	/** This represents the drawable of the background. */
	private Bitmap background;
	
	/** This represents the quantity of all pages. */
	private int pageNumber;
	
	/** This represents the index of the active page. e.g. for 3 pages from 0 to 2*/
	private int currentPageIndex;
	
	/** This represents the min width. */	
	private int minimalWidth = 100;

	/** This represents the min height. */	
	private int minimalHeight = 0;

	// Needed constructors
	public DashboardPageIndicator(Context context) {
		super(context);
	}

	public DashboardPageIndicator(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public DashboardPageIndicator(Context context, AttributeSet attr, int defStyle) {
		super (context, attr, defStyle);
	}

	/**
	 * Decode and set the background image from a resource id.
	 *
	 * @param resId the res id
	 */
	public void setBackgroundImageResId(int resId){
		Resources res = getResources();
		background = BitmapFactory.decodeResource(res, resId);
		recalculateHeight();
	}

	/**
	 * Decode and set drawable of the indicator for active and inactive state from a resource ids.
	 *
	 * @param resIdActive the res id active
	 * @param resIdInactive the res id inactive
	 */
	public void setIndicatorResIds(int resIdActive, int resIdInactive){
		Resources res = getResources();
		indicatorActive = BitmapFactory.decodeResource(res, resIdActive);
		indicatorInactive = BitmapFactory.decodeResource(res, resIdInactive);
		recalculateHeight();
		// The minimal height has changed, so a new measure pass is needed for it to take effect.
		requestLayout();
	}

	private void recalculateHeight() {
		// Keeps the current height until indicatorActive has been decoded. The height is the
		// indicator height plus 10 dp of padding.
		if (indicatorActive == null)
			return;
		minimalHeight = indicatorActive.getHeight() + Utils.dipToPx(10, getContext());
	}

	/**
	 * Sets the page number.
	 *
	 * @param number the number
	 */
	public void setPageNumber(int number){
		pageNumber = number;
		// INVISIBLE rather than GONE keeps the reserved space, so the layout does not jump when
		// the page count changes.
		setVisibility(number > 1 ? VISIBLE : INVISIBLE);
		postInvalidate();
	}

	/**
	 * Sets the current page index.
	 *
	 * @param index the new current page index
	 */
	public void setCurrentPageIndex(int index){
		currentPageIndex = index;
		// postInvalidate works from any thread, unlike invalidate.
		postInvalidate();
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

      // Get the width and height
      int width = measureWidth(widthMeasureSpec);
      int height = measureHeight(heightMeasureSpec);

      // MUST call this to save width and height
      setMeasuredDimension(width, height);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		drawBackground(mPaint, canvas);
		drawPages(mPaint, canvas);
	}

	/**
	 * Draws the background.
	 *
	 * @param paint the paint
	 * @param canvas the canvas
	 */
	private void drawBackground(Paint paint, Canvas canvas){
		if (background != null) {
			Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
			Rect dst = new Rect(0, 0, getWidth(), getHeight());				
			canvas.drawBitmap(background, src, dst, paint);
		}
	}

	/**
	 * Draws the pages.
	 *
	 * @param paint the paint
	 * @param canvas the canvas
	 */
	private void drawPages(Paint paint, Canvas canvas){	
		if (indicatorActive == null || indicatorInactive == null)
			return;

		// calculate indicator box offset and it's dimensions
		int width = getWidth();
		int indicatorWidthPx = indicatorActive.getWidth();
		int pxBetweenIndicators = Utils.dipToPx(15, getContext());
		// Centers the row: width 300 px, 10 px indicators, 3 pages and 15 px spacing give (300 -
		// 30 - 30) / 2 = 120. Too many pages for the width make the offset negative.
		int offset = (width - indicatorWidthPx * pageNumber - (pageNumber-1)*pxBetweenIndicators)/2;

		// calculate indication offset
		int indicatorHeightPx = indicatorActive.getHeight();
		int height = getHeight();
		// Centers the indicators vertically within the view height.
		int verticalOffsetPx = (height - indicatorHeightPx)/2;

		// draw all indicators
		for(int i=0;i<pageNumber;i++){
			// An index outside 0 to pageNumber-1 leaves every indicator inactive.
			Bitmap indicator = currentPageIndex == i ? indicatorActive : indicatorInactive;
			int leftBorderPx = offset + (indicatorWidthPx+pxBetweenIndicators)*i;
			canvas.drawBitmap(indicator, leftBorderPx, verticalOffsetPx, paint);
		}
	}
	
	/**
     * Determines the width of this view
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
      // The preferred width is a fixed 100 px, not density scaled.
      int preferred = minimalWidth;
      return getMeasurement(measureSpec, preferred);
    }

    /**
     * Determines the height of this view
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
      int preferred = minimalHeight;
      return getMeasurement(measureSpec, preferred);
    }

    /**
     * Helper method to measure width/height.
     * @param measureSpec A measureSpec packed into an int
     * @return The size of the view, honoring constraints from measureSpec
     */
    private int getMeasurement(int measureSpec, int preferred) {
      int specSize = MeasureSpec.getSize(measureSpec);
      int measurement = 0;

      switch(MeasureSpec.getMode(measureSpec)) {
         // EXACTLY takes the parent's size, AT_MOST caps the preferred size at it, and UNSPECIFIED
         // uses the preferred size unchanged.
         case MeasureSpec.EXACTLY:
            measurement = specSize;
            break;
         case MeasureSpec.AT_MOST:
            measurement = Math.min(preferred, specSize);
            break;
         default:
            measurement = preferred;
            break;
      }
      return measurement;
    }
}
