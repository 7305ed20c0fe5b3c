/*
 * Stacks a collage preview above a bottom panel holding a photo gallery grid and folder list, and
 * lets the user slide that panel up or down with a spring animation. Touches pass through
 * dispatchTouchEvent, which records where a gesture began, then onInterceptTouchEvent, which
 * decides whether to take the gesture from the children, then onTouchEvent, which feeds scroll
 * steps into the spring and picks a resting target on release. Each spring update moves the
 * preview and bottom panel up by the spring's current value. The chosen resting offset, kept in
 * springOffset and the spring's end value, also drives how updateGalleryPadding sizes the grid and
 * folder list. The spring listener is registered only while the view is attached.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.widget.DragFrameLayout;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView;
import com.jyuj.sacdf.R;

public class EditLayoutView extends LinearLayout implements GestureDetector.OnGestureListener,
    View.OnClickListener, AbsListView.OnScrollListener, DragFrameLayout.DragStateListener,
    com.facebook.rebound.SpringListener {

  private GestureDetector gestureDetector;

  private HeaderGridView gridView;

  private FrameLayout previewLayout;
  private SwapOverlapView swapOverlapView;

  private GalleryMultiSelectGroupView galleryView;
  private View bottomLayoutParent;
  private FrameLayout bottomLayout;
  private View progressLayout;
  private CircularProgressView loadingView;
  private TextView progressTitle;
  private DragFrameLayout dragLayout;
  private ListView folderListView;

  private BackgroundView backgroundView;
  private ItemView itemView;
  private DoodleView doodleView;

  /**
   * Scratch rectangle reused by every hit test, so each getHitRect call overwrites the previous
   * result.
   */
  private Rect hitRect;
  /**
   * Latest single scroll step from onScroll, not the total since down; positive when the finger
   * moves up, which raises the spring value.
   */
  private float scrollDeltaY;
  /**
   * Fling velocity of the current gesture, reset to zero on down; negative means an upward fling.
   */
  private float velocityY;
  /**
   * Resting offset chosen on the last release or tap; exactly 0f means the panel is collapsed,
   * which updateGalleryPadding tests with an exact compare.
   */
  private float springOffset;
  /**
   * Raw Y of the down event, used in onInterceptTouchEvent to tell a downward drag.
   */
  private float downY;
  /**
   * Its value is the upward translation in pixels applied to the preview and bottom panel.
   */
  private com.facebook.rebound.Spring spring;
  private int topBarHeight;
  private int toolbarHeight;
  private int bottomBarHeight;
  /**
   * Stays zero until setContentSize is called; onMeasure skips the exact bottom measurement while
   * it is zero.
   */
  private int contentWidth;
  private int contentHeight;

  /**
   * The flags below describe one gesture and are reset on up or cancel.
   */
  private boolean touchInGallery;
  private boolean scrollLocked;
  private boolean touchInDragArea;
  private boolean dragEnabled;
  /**
   * Scroll direction is locked once per gesture, on the first scroll past touch slop, and cleared
   * in onDown.
   */
  private boolean horizontalScrolling = false;
  private boolean verticalScrolling = false;
  /**
   * Keeps the grid scroll listener from being set more than once; it is attached on the first down
   * after the grid is found.
   */
  private boolean gridListenerSet = false;
  /**
   * True between down and up or cancel; syncSpringPosition leaves the spring target alone while it
   * is set.
   */
  private boolean touchActive;

  public EditLayoutView(Context context) {
    super(context);
    hitRect = new Rect();
    springOffset = 0f;
    initView(context);
  }

  public EditLayoutView(Context context, AttributeSet attrs) {
    super(context, attrs);
    hitRect = new Rect();
    springOffset = 0f;
    initView(context);
  }

  public EditLayoutView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    hitRect = new Rect();
    springOffset = 0f;
    initView(context);
  }

  private void initView(final Context context) {

    setOrientation(LinearLayout.VERTICAL);

    LayoutInflater.from(context).inflate(R.layout.edit_layout_view, this);

    hitRect = new Rect();

    progressLayout = findViewById(R.id.progressbar_layout);
    loadingView = (CircularProgressView) findViewById(R.id.image_loading);
    progressTitle = (TextView) findViewById(R.id.progress_title);
    dragLayout = (DragFrameLayout) findViewById(R.id.middle_layout);
    bottomLayoutParent = findViewById(R.id.bottom_layout_parent);
    bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
    itemView = (ItemView) findViewById(R.id.item_view);
    doodleView = (DoodleView) findViewById(R.id.doodle_view);
    backgroundView = (BackgroundView) findViewById(R.id.background_view);
    swapOverlapView = (SwapOverlapView) findViewById(R.id.swap_overlap_view);
    previewLayout = (FrameLayout) findViewById(R.id.preview_layout);

    // The detector only sees the events that onInterceptTouchEvent and onTouchEvent pass to it by
    // hand.
    gestureDetector = new GestureDetector(context, this);
    spring = com.facebook.rebound.SpringSystem.create().createSpring();
    // Starting at rest means no spring callbacks run until an end value or current value is
    // changed.
    spring.setAtRest();

    topBarHeight = DimensionUtils.dpToPx(context, 48f);
    toolbarHeight = DimensionUtils.dpToPx(context, 45f);

    bottomBarHeight = DimensionUtils.dpToPx(context, 50);

    dragLayout.setDragListener(this);

    // Fits the preview to the content area using the aspect ratio of the current position mode,
    // with a 30dp margin on the edges.
    Rect rect = UiUtils.getContentRect(context);
    int margin = DimensionUtils.dpToPx(context, 30f);
    Rect previewRect = UiUtils.fitRectToRatioWithMargin(rect,
        GraphicsManager.getRatio(context, GraphicsManager.getPositionMode()), margin);
    ViewGroup.LayoutParams lpPreview = previewLayout.getLayoutParams();
    lpPreview.width = previewRect.width();
    lpPreview.height = previewRect.height();
    previewLayout.setLayoutParams(lpPreview);

    doodleView.setFocusable(true);
    doodleView.setFocusableInTouchMode(true);
  }

  /**
   * Height comes first in the parameter list; requestLayout makes onMeasure remeasure the bottom
   * panel at the new height.
   */
  public final void setContentSize(int h, int w) {
    contentHeight = h;
    contentWidth = w;
    requestLayout();
  }

  /**
   * Cleared views are looked up again in the next onMeasure pass, since it only searches while a
   * field is null.
   */
  public final void releaseViews() {
    gridView = null;
    folderListView = null;
    galleryView = null;
  }

  /**
   * Disabling also sends the spring back to zero so the panel slides down; enabling leaves the
   * spring where it is.
   */
  public final void setDragEnabled(boolean enabled) {
    if (!enabled) {
      springOffset = 0f;
      spring.setEndValue(0);
    }
    dragEnabled = enabled;
  }

  /**
   * A progress of 0 hides the percentage title but still shows the spinner; a progress of 40 shows
   * the title followed by " 40%".
   */
  public final void showProgress(int progress) {
    if (progressTitle != null) {
      progressTitle.setText(
          getResources().getString(R.string.loading_progress_title) + " " + progress + "%");
    }
    UiUtils.setVisible(progressTitle, progress != 0);
    UiUtils.setVisible(progressLayout, true);
    UiUtils.setVisible(loadingView, true);
  }

  public final boolean isProgressShowing() {
    return UiUtils.isViewShown(progressLayout);
  }

  public final void hideProgress() {
    UiUtils.setVisible(progressLayout, false);
    UiUtils.setVisible(loadingView, false);
  }

  /**
   * Bit 0 redraws the item layer, bit 1 the background, bit 2 the doodle and bit 3 the swap
   * overlay; flags 5 (binary 0101) redraw item and doodle only.
   */
  public final void invalidateLayers(final int layerFlags) {
    if (itemView != null && (layerFlags & 1) == 1) {
      itemView.invalidate();
    }
    if (backgroundView != null && (layerFlags & (1 << 1)) == (1 << 1)) {
      backgroundView.invalidate();
    }
    if (doodleView != null && (layerFlags & (1 << 2)) == (1 << 2)) {
      doodleView.invalidate();
    }
    if (swapOverlapView != null && (layerFlags & (1 << 3)) == (1 << 3)) {
      swapOverlapView.invalidate();
    }
  }

  public final void updateGalleryPadding() {
    if (gridView == null) {
      return;
    }

    // Walk up the tree to check that gridView and all its ancestors are visible.
    boolean isInFront = true;
    View currentView = gridView;
    while (currentView != null) {
      if (currentView.getVisibility() != VISIBLE) {
        isInFront = false;
        break;
      }

      final ViewParent parent = currentView.getParent();
      if (parent instanceof View) {
        currentView = (View) parent;
      } else {
        break;
      }
    }

    // Nothing is resized unless the grid and all its ancestors are visible and the folder list has
    // been found.
    if (isInFront && folderListView != null) {
      final ViewGroup.LayoutParams folderLp = folderListView.getLayoutParams();
      if (Float.compare(springOffset, 0f) == 0) {
        if (galleryView != null) {
          final int topMenuHeight = galleryView.getTopMenuHeight(getContext());
          // When collapsed, bottom padding fills what the grid has beyond the bar and top menu;
          // contentHeight 1000, bar 150 and menu 120 give 730, and a negative result is clamped to
          // 0.
          int paddingBottom = contentHeight - bottomBarHeight - topMenuHeight;
          if (paddingBottom < 0) {
            paddingBottom = 0;
          }
          gridView.setPadding(0, 0, 0, paddingBottom);
          folderLp.height = GalleryMultiSelectGroupView.getFolderListHeight(getContext());
          folderListView.setLayoutParams(folderLp);
          LogUtils.log("EditLayoutView", "paddingBottom=" + paddingBottom);
        }
      } else {
        // When expanded the padding is dropped and the folder list takes the screen height minus
        // the top and bottom bars.
        gridView.setPadding(0, 0, 0, 0);
        folderLp.height = DimensionUtils.getScreenHeight(getContext()) - topBarHeight - bottomBarHeight;
        LogUtils.log("EditLayoutView", "setPadding(0, 0, 0, 0)");
      }
      // Applied in both branches; in the collapsed branch with no gallery view the height is left
      // unchanged.
      folderListView.setLayoutParams(folderLp);

      if (gridView != null) {
        final ViewGroup.LayoutParams gridLp = gridView.getLayoutParams();
        // The grid height is content height minus 50dp in both states, the same value onMeasure
        // sets.
        gridLp.height = contentHeight - DimensionUtils.dpToPx(getContext(), 50.0f);
        gridView.setLayoutParams(gridLp);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Views are looked up after super.onMeasure, and only while a field is null, so releaseViews
    // followed by a measure pass rebinds them.
    if (gridView == null) {
      gridView = (HeaderGridView) findViewById(R.id.gridView);
    }
    if (folderListView == null) {
      folderListView = (ListView) findViewById(R.id.folders_list_view);
    }
    if (galleryView == null) {
      galleryView = (GalleryMultiSelectGroupView) findViewById(R.id.gallery_view);
    }

    if (gridView != null && galleryView != null) {
      final ViewGroup.LayoutParams gridLp = gridView.getLayoutParams();
      gridLp.height = contentHeight - DimensionUtils.dpToPx(getContext(), 50.0f);
      gridView.setLayoutParams(gridLp);
    }

    // Measure the bottom layouts with the exact content height.
    if (contentHeight > 0) {
      final int height = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
      bottomLayoutParent.measure(widthMeasureSpec, height);
      bottomLayout.measure(widthMeasureSpec, height);
    }
  }

  @Override
  public boolean onDown(MotionEvent e) {
    // Resets the per-gesture state; returning true lets the detector go on delivering scroll and
    // fling callbacks.
    velocityY = 0f;
    horizontalScrolling = false;
    verticalScrolling = false;
    downY = e.getRawY();
    scrollDeltaY = 0f;
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e) {
    // Do nothing
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    // A tap inside the preview area collapses the panel; the detector's return value is ignored by
    // the callers here.
    dragLayout.getHitRect(hitRect);
    if (hitRect.contains((int) e.getX(), (int) e.getY())) {
      springOffset = 0f;
      updateGalleryPadding();
      spring.setEndValue(0);
      requestLayout();
    }
    return false;
  }

  @Override
  public void requestLayout() {
    super.requestLayout();
  }

  @Override
  public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
      final float distanceY) {
    if (e1 != null && e2 != null) {
      final float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

      final float dx = Math.abs(e1.getRawX() - e2.getRawX());
      final float dy = Math.abs(e1.getRawY() - e2.getRawY());
      final float distance = (float) Math.sqrt(dx * dx + dy * dy);
      // The angle is measured from the horizontal over the total travel since down; dx 30 and dy
      // 10 give about 18 degrees, so horizontal, while dx 5 and dy 40 give about 83, so vertical.
      // The angle is only used once the distance exceeds slop.
      final float angle = (float) Math.toDegrees(Math.asin(dy / distance));

      if (Float.compare(distance, slop) > 0 && !horizontalScrolling
          && !verticalScrolling) {
        if (Float.compare(angle, 45f) <= 0) {
          horizontalScrolling = true;
        } else {
          verticalScrolling = true;
        }
      }

      // Only the latest step is kept; onTouchEvent adds it to the spring value on each move.
      scrollDeltaY = distanceY;
    }
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    // Do nothing
  }

  @Override
  public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
      final float velocityY) {
    this.velocityY = velocityY;
    return false;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Runs as the grid's scroll listener, which dispatchTouchEvent attaches on the first down.
    final GalleryMultiSelectGroupView v = (GalleryMultiSelectGroupView) findViewById(
        R.id.gallery_view);
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
      // User starts to scroll
      if (v != null) {
        v.hideFolders();
      }
    }
    // Resyncs the spring target because computeSpringTarget reads the gallery top, which is read
    // again after each grid scroll.
    syncSpringPosition();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    syncSpringPosition();
  }

  @Override
  public final void onSpringUpdate(final com.facebook.rebound.Spring spring) {
    // Every frame moves the layers and retargets the spring if the gallery top has changed.
    if (spring == this.spring) {
      applyTranslation((int) spring.getCurrentValue());
      syncSpringPosition();
    }
  }

  @Override
  public final void onSpringAtRest(final com.facebook.rebound.Spring spring) {
    if (spring == this.spring) {
      applyTranslation((int) spring.getCurrentValue());
    }
  }

  @Override
  public final void onSpringActivate(final com.facebook.rebound.Spring spring) {
    if (spring == this.spring) {
      applyTranslation((int) spring.getCurrentValue());
    }
  }

  @Override
  public final void onSpringEndStateChange(final com.facebook.rebound.Spring spring) {
  }

  @Override
  public boolean dispatchTouchEvent(final MotionEvent ev) {
    boolean ret = false;

    final View topTabLayout = findViewById(R.id.top_tab_layout);
    final View galleryLayout = findViewById(R.id.gallery_view);
    // Without dragging, or without the tab and gallery views, touches are dispatched normally and
    // no gesture state is recorded.
    if (!dragEnabled || topTabLayout == null || galleryLayout == null) {
      ret = super.dispatchTouchEvent(ev);
      return ret;
    }

    bottomLayoutParent.getHitRect(hitRect);
    final int offsetX = hitRect.left;
    final int offsetY = hitRect.top;

    dragLayout.getHitRect(hitRect);
    final boolean topHit = hitRect.contains((int) ev.getX(), (int) ev.getY());

    // The gallery's rect is shifted by the bottom panel's origin so it can be compared with this
    // view's event coordinates.
    galleryLayout.getHitRect(hitRect);
    hitRect.offset(offsetX, offsetY);
    final boolean galleryHit = hitRect.contains((int) ev.getX(), (int) ev.getY());

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (gridView != null && !gridListenerSet) {
          gridListenerSet = true;
          gridView.setOnScrollListener(this);
        }
        touchActive = true;
        touchInGallery = galleryHit;
        touchInDragArea = topHit;
        break;
      case MotionEvent.ACTION_MOVE:
        // Latches true once a move leaves the gallery area and stays set until up or cancel.
        if (!scrollLocked) {
          scrollLocked = !galleryHit;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        touchActive = false;
        touchInGallery = false;
        scrollLocked = false;
        touchInDragArea = false;
        break;
      default:
        break;
    }

    ret = super.dispatchTouchEvent(ev);
    return ret;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean ret = false;
    if (!dragEnabled) {
      ret = super.onInterceptTouchEvent(ev);
    } else {
      gestureDetector.onTouchEvent(ev);

      syncSpringPosition();

      boolean top = false;
      // While expanded and dragging downward, checks whether the grid is scrolled to its very top
      // before taking the gesture to collapse.
      if (isSpringOffset() && Float.compare(ev.getRawY(), downY) > 0) {
        int offset = 0;
        if (gridView != null) {
          final View first = gridView.getChildAt(0);
          if (first != null) {
            // Work out the current scroll
            offset = -first.getTop()
                + ((gridView.getFirstVisiblePosition() / gridView.getNumColumns()) * first
                .getHeight());
          }
        }
        if (offset == 0) {
          top = true;
        }
      }

      final boolean gallery = touchInGallery && scrollLocked;
      final boolean drag = isSpringOffset() && touchInDragArea;

      // Vertical drags are taken when the grid is at top or the touch left the gallery; any touch
      // that started on the preview while expanded is always taken.
      if ((verticalScrolling && (top || gallery)) || drag) {
        ret = true;
      }
    }
    return ret;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean ret = false;
    if (!dragEnabled) {
      ret = super.onTouchEvent(ev);
    } else {
      // Taking the down event is what lets the move and up events of this gesture reach here.
      gestureDetector.onTouchEvent(ev);

      switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
          ret = true;
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          if (verticalScrolling) {
            float offsetY = scrollDeltaY;
            // The release adds the last step, then gives the spring the negated fling velocity so
            // it keeps the finger's motion.
            spring.setCurrentValue(spring.getCurrentValue() + offsetY);
            spring.setVelocity(-velocityY);
            float y = 0f;

            // Without a fling the panel expands only past an eighth of the preview height; height
            // 800 sets the threshold at 100, so a value of 150 expands.
            if (Float.compare(velocityY, 0f) == 0) {
              if (Double.compare(spring.getCurrentValue(), dragLayout.getHeight() / 8f) > 0) {
                // springOffset is set before updateGalleryPadding because that method reads it to
                // choose the layout.
                y = springOffset = computeSpringTarget();
                updateGalleryPadding();
                requestLayout();
              } else {
                springOffset = 0f;
                updateGalleryPadding();
                requestLayout();
              }
            } else if (Float.compare(velocityY, 0f) < 0) {
              y = springOffset = computeSpringTarget();
              updateGalleryPadding();
              requestLayout();
            } else {
              springOffset = 0f;
              updateGalleryPadding();
              requestLayout();
            }

            spring.setEndValue(y);
          }
          ret = true;
          break;
        case MotionEvent.ACTION_MOVE:
          if (verticalScrolling) {
            float offsetY = scrollDeltaY;
            // The spring follows the finger directly by shifting its current value; no target is
            // set until release.
            spring.setCurrentValue(spring.getCurrentValue() + offsetY);
          }
          ret = true;
          break;
        default:
          ret = super.onTouchEvent(ev);
          break;
      }
    }

    return ret;
  }

  /**
   * Moves the spring end value to the current target while the spring is offset
   * and no touch is in progress.
   */
  private void syncSpringPosition() {
    // The target is computed again on each call, so it tracks the gallery top while no finger is
    // down.
    if (!touchActive && isSpringOffset() && Double.compare(spring.getEndValue(), computeSpringTarget()) != 0) {
      spring.setEndValue(computeSpringTarget());
    }
  }

  /**
   * @return true if the spring's end value is not zero
   */
  private boolean isSpringOffset() {
    return Double.compare(spring.getEndValue(), 0) != 0;
  }

  /**
   * compute the spring target
   */
  private float computeSpringTarget() {
    // The gallery top is capped at content height minus 50dp, so the check below passes only when
    // the top reaches that cap, or when there is no gallery view and content is at most 50dp tall.
    final float galleryTop =
        galleryView == null ? 0f : Math
            .min(galleryView.getGalleryTop(), contentHeight - DimensionUtils.dpToPx(getContext(), 50.0f));
    // The target stays 0 unless the gallery reaches the full content height; it is then
    // clamped between 0 and the drag layout's height.
    float springOffset = 0f;
    if (!(galleryTop < contentHeight - DimensionUtils.dpToPx(getContext(), 50.0f))) {
      // Content 1500 gives a cap of 1350; with a gallery top of 1400, preview height 900, view
      // height 1800 and top bar 144, the target is 1350 + 900 - 1656 = 594.
      springOffset = Math.min(
          Math.max(galleryTop + dragLayout.getHeight() - (getHeight() - topBarHeight), 0f),
          dragLayout.getHeight());
    }

    return springOffset;
  }

  /**
   * Applies vertical translation
   */
  private void applyTranslation(final int y) {
    // Both layers move by the same negated amount, so a positive spring value lifts them together.
    dragLayout.setTranslationY(-y);
    bottomLayoutParent.setTranslationY(-y);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Listener registration follows attachment, so a detached view receives no spring updates.
    spring.addListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    spring.removeListener(this);
  }

  @Override
  public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    // Requests are ignored for touches that began in the gallery, or while expanded for touches
    // outside the preview, so children cannot stop this view from intercepting.
    if (touchInGallery || isSpringOffset() && !touchInDragArea) {
      return;
    }
    super.requestDisallowInterceptTouchEvent(disallowIntercept);
  }

  public final void setPreviewSize(final Rect rect) {
    // Replaces the size initView computed from the content area and ratio.
    final ViewGroup.LayoutParams lp = previewLayout.getLayoutParams();
    lp.width = rect.width();
    lp.height = rect.height();
    previewLayout.setLayoutParams(lp);
  }

  @Override
  public void onClick(View v) {
    // Do nothing
  }

  @Override
  public final void onDragStateChanged(final boolean isDragging) {
    // Drag state changes are only logged.
    LogUtils.info("EditLayoutView", isDragging ? "Drag" : "Drop");
  }

}
