/*
 * Provides a ViewPager whose current page can be dragged downward to dismiss it, with enter and
 * exit animations tied to a source rectangle on screen. On first layout it reads the rectangle
 * that captureValues stored under EXTRA_VIEW_INFO in the listener's Intent. It then places the
 * current page view over that rectangle and animates it to full size while the black background
 * fades in. A mostly vertical downward drag moves, shrinks and fades the view through setupMoving,
 * and on release the view either springs back through setupBack or exits through
 * finishWithAnimationFromDropDown. currentStatus, mLastMotionX/Y and the entry offsets are shared
 * by these paths, and the attached DropViewPagerListener supplies the current view and receives
 * start, recover, release and page callbacks.
 */
package com.jd.lib.unification.album.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import com.weltetia.common.DpiUtil;

import androidx.annotation.Nullable;

/**
 * 可下滑cancel的ViewPager
 *
 */
public class DropDownViewPager extends ViewPager {

    /**
     * Duration in milliseconds of the enter animation set and of both exit animation sets.
     */
    private static final int DURATION = 300;

    /**
     * 缩放最小比例，即下滑时图片最小只缩放到1/4宽度
     */
    public static final float MIN_SCALE_WEIGHT = 0.25f;

    /**
     * 垂直拖动触发移动的最小距离
     */
    public static final int DRAG_GAP_PX = 50;

    /**
     * Duration in milliseconds of the spring-back animation in setupBack.
     */
    public static final int BACK_DURATION = 300;

    /**
     * 当前没任何状态
     */
    public static final int STATUS_NORMAL = 0;

    /**
     * 正在向下移动
     */
    public static final int STATUS_MOVING = 1;

    /**
     * 正在回退
     */
    public static final int STATUS_BACK = 2;

    //--------- 转场动画信息，结束时在进场位置 -------------

    public static final String EXTRA_VIEW_INFO = "EXTRA_VIEW_INFO";

    /**
     * Bundle keys for the source rectangle in screen pixels; captureValues writes them and
     * onGlobalLayout reads them, and a missing LEFT (read as -1) disables the transition.
     */
    public static final String LEFT = "left";

    public static final String TOP = "top";

    public static final String WIDTH = "width";

    public static final String HEIGHT = "height";

    /**
     * Source rectangle read from the Intent bundle; its centre is the point the entry animation
     * starts from.
     */
    private int mOriginLeft;

    private int mOriginTop;

    private int mOriginWidth;

    private int mOriginHeight;

    private int mOriginCenterX;

    private int mOriginCenterY;

    /**
     * Size of the current page view at first layout, used as the divisor when computing mScaleX
     * and mScaleY.
     */
    private float mTargetWidth;

    private float mTargetHeight;

    /**
     * Offset from the view's laid-out centre to the source centre. It is applied before the enter
     * animation and animated back to zero, and finishWithAnimation animates toward it again on the
     * matching-identifier exit.
     */
    private float mTranslationX;

    private float mTranslationY;

    /**
     * Source size divided by target size. For example, a 200x150 source over an 800x600 view gives
     * 0.25 for both, and the larger of the two drives the scale and background fade.
     */
    private float mScaleX;

    private float mScaleY;

    //--------- 转场动画信息 结束 -------------

    @Nullable
    private DropViewPagerListener dropViewPagerListener;

    /**
     * pagerView当前状态
     */
    private int currentStatus = STATUS_NORMAL;

    /**
     * 标识页面是否可滚动
     */
    public boolean canScroll = true;

    /**
     * ViewPager当前的滚动状态
     */
    private int currentPageStatus;

    /**
     * 标示进场动画是否已结束
     */
    private boolean enterAnimationEnd = true;

    /**
     * 标示退场动画是否已经发动了
     */
    private boolean finishWithAnimationStart = false;

    //-------- 返回动画信息 -----------

    private float mLastMotionY;

    /**
     * Raw screen position of the touch that started the gesture; every drag offset and the
     * spring-back path are measured from it.
     */
    private float mLastMotionX;

    /**
     * Background opacity percent last applied by setupMoving; finishWithAnimationFromDropDown
     * multiplies it into the fade so the exit starts from the dragged level.
     */
    private float currentAlpha = 1f;

    //-------- 返回动画信息结束 -----------

    //-------- 垂直动画 -----------

    /**
     * 系统判定为滑动的最小距离
     */
    private int touchSlop;

    /**
     * 标识是否支持转场动画，即是否有正确的进场信息
     */
    private boolean supportAnimation = false;

    //---------------

    private String mUniqueIdentifier;

    /**
     * Created lazily on the first event fed to addIntoVelocity and released in computeYVelocity,
     * so each gesture starts with a fresh tracker.
     */
    @Nullable
    private VelocityTracker mVelocityTracker;
    /**
     * Kept so DpiUtil.getHeight can be queried during drags; it is assigned after onInit, which
     * uses its own parameter instead.
     */
    private Context context;

    /**
     * Callbacks through which the hosting screen supplies the current view and Intent and learns
     * about drag, recovery, release and page events.
     */
    public interface DropViewPagerListener{

        /** 表示是否当前View是否可以凭借下滑退出 */
        boolean canDropDown();


        /**
         * 拖拽释放，用户获取当前View并支持消失动画
         * @param mta mta打点
         * @param supportAnimation 是否支持动画
         */
        void onDropDownRelease(String mta,boolean supportAnimation);

        /**
         * DropDown操作开始
         */
        void onDropDownStart(boolean supportAnimation);

        /** 返回手势恢复时调用 */
        void onDropDownRecovered(boolean supportAnimation);

        /** 获取当前的显示View */
        @Nullable
        View getCurrentView();

        /**
         * Source of the EXTRA_VIEW_INFO bundle; when it returns null, no entry transition is set
         * up.
         */
        Intent getIntent();

        /**
         * Read once at first layout and compared again in finishWithAnimation; an equal, non-empty
         * value selects the exit that flies back to the source rectangle.
         */
        @Nullable
        String getUniqueIdentifier();

        /**
         * 将ViewPager的onPageScrolled代理出来，方便上层逻辑
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        /**
         * 将ViewPager的onPageSelected代理出来，方便上层逻辑
         */
        void onPageSelected(int position);
        /**
         * 将ViewPager的onPageScrollStateChanged代理出来，方便上层逻辑
         */
        void onPageScrollStateChanged(int state);

    }

    /**
     * onInit registers the page and layout listeners, so it must run before the first layout pass.
     */
    public DropDownViewPager(Context context) {
        super(context);
        onInit(context);
        this.context=context;
    }

    public DropDownViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
        this.context=context;
    }

    /**
     * Sets up touch slop, a transparent background until the entry decision is made, page-change
     * forwarding and a one-shot layout listener for the entry transition.
     */
    private void onInit(Context context) {
        touchSlop= ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.TRANSPARENT);
        //记录ViewPager滚动状态，并将页面回调转发给监听者
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Stores the scroll state so onTouchEvent can keep a horizontal page drag from
                // turning into a drop-down drag.
                currentPageStatus=state;
                if(dropViewPagerListener!=null){
                    dropViewPagerListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if(dropViewPagerListener!=null){
                    dropViewPagerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if(dropViewPagerListener!=null){
                    dropViewPagerListener.onPageSelected(position);
                }
            }
        });
        //获取传入的原始布局信息，初始化进场动效
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On API 16 and above the listener removes itself, so the entry setup runs only on
                // the first layout there.
                if (Build.VERSION.SDK_INT >= 16) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Without a listener there is no view to animate, so the pager just shows an
                // opaque black background.
                if(dropViewPagerListener==null){
                    supportAnimation = false;
                    setBackgroundColor(Color.BLACK);
                    return;
                }

                mUniqueIdentifier=dropViewPagerListener.getUniqueIdentifier();

                Bundle data = null;
                if (dropViewPagerListener.getIntent() != null) {
                    data = dropViewPagerListener.getIntent().getBundleExtra(EXTRA_VIEW_INFO);
                }
                // A missing bundle or missing LEFT key means no source rectangle; the background
                // goes black at once and the host is told the view is in its resting state.
                if (data == null || data.getInt(LEFT, -1) == -1) {
                    supportAnimation = false;
                    setBackgroundColor(Color.BLACK);
                    dropViewPagerListener.onDropDownRecovered(true);
                    return ;
                }

                View currentView= dropViewPagerListener.getCurrentView();

                if(currentView == null){
                    supportAnimation = false;
                    setBackgroundColor(Color.BLACK);
                    dropViewPagerListener.onDropDownRecovered(true);
                    return ;
                }
                    // Positions the view so its centre sits on the source centre at source scale.
                    // For example, a source left of 100 and width of 200 gives a centre of 200,
                    // and a target at x 0 with width 1080 gives a centre of 540, so mTranslationX
                    // is -340.
                    supportAnimation = true;
                    mOriginLeft = data.getInt(LEFT,0);
                    mOriginTop = data.getInt(TOP,0);
                    mOriginWidth = data.getInt(WIDTH,0);
                    mOriginHeight = data.getInt(HEIGHT,0);
                    mOriginCenterX = mOriginLeft + mOriginWidth / 2;
                    mOriginCenterY = mOriginTop + mOriginHeight / 2;

                    //当前图片在屏幕中的位置信息
                    int[] location = new int[2];
                    currentView.getLocationOnScreen(location);

                    mTargetWidth = currentView.getWidth();
                    mTargetHeight = currentView.getHeight();

                    mScaleX = mOriginWidth / mTargetWidth;
                    mScaleY = mOriginHeight/ mTargetHeight;

                    float targetCenterX = location[0] + mTargetWidth / 2;
                    float targetCenterY = location[1] + mTargetHeight / 2;

                    mTranslationX = mOriginCenterX - targetCenterX;
                    mTranslationY = mOriginCenterY - targetCenterY;

                    currentView.setTranslationX(mTranslationX);
                    currentView.setTranslationY(mTranslationY);

                    currentView.setScaleX(mScaleX);
                    currentView.setScaleY(mScaleY);
                    // The animation starts from the translation and scale just applied, so they
                    // must be set first.
                    performEnterAnimation(currentView);
            }
        });
    }


    /**
     * Intercepts a gesture only when it looks like a downward drag the listener accepts;
     * everything else goes to the ViewPager's own handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try{
            if (!canScroll) {
                return false;
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                /*
                 * Remember location of down touch.
                 */
                    if (currentStatus != STATUS_BACK) {
                        mLastMotionX = event.getRawX();
                        mLastMotionY = event.getRawY();
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:

                    if(this.dropViewPagerListener == null) {
                        break;
                    }

                    // The value here is a pointer count, not an index; multi-touch moves are never
                    // treated as a drop-down.
                    final int pointerIndex =event.getPointerCount();
                    if(pointerIndex!=1){
                        break;
                    }
                    // 判断是否为向下拖动的手势

                    float yDiff = event.getRawY() - mLastMotionY;
                    float xDiff = Math.abs(event.getRawX() - mLastMotionX);
                    float yabsDiff = Math.abs(yDiff);

                    // Requires a downward move whose straight-line length reaches touch slop and
                    // which is more vertical than horizontal. For example, with a slop of 8, dx 3
                    // and dy 10 give about 10.4 and start the drag.
                    if (yDiff > 0 && Math.sqrt(xDiff*xDiff + yabsDiff*yabsDiff) >= touchSlop && yabsDiff > xDiff
                            && dropViewPagerListener.canDropDown()) {
                        dropViewPagerListener.onDropDownStart(false);
                        // Hands the event to this class's onTouchEvent, which returns true once it
                        // is moving the view; that true makes the pager intercept the gesture.
                        return this.onTouchEvent(event);
                    }
                break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_POINTER_UP:

                    break;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(event);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Moves the current view once a downward drag passes DRAG_GAP_PX, then on release decides
     * between exiting and springing back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!canScroll) {
            return false;
        }

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // Touches are ignored while the spring-back animation is running; setupBack resets the
        // status when the view arrives home.
        if (currentStatus == STATUS_BACK) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getRawX();
                mLastMotionY = ev.getRawY();
                addIntoVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                addIntoVelocity(ev);
                int yDiff = (int) (ev.getRawY() - mLastMotionY);
                // Until the finger is more than 50 px below the anchor, the move is ordinary
                // paging; once the status is MOVING, every move keeps dragging, even upward.
                if (yDiff <= DRAG_GAP_PX && currentStatus != STATUS_MOVING) {
                    return super.onTouchEvent(ev);
                }

                // If the ViewPager is already dragging horizontally, the gesture stays a page
                // swipe even after a large vertical move.
                if (currentPageStatus == SCROLL_STATE_DRAGGING || (yDiff <= DRAG_GAP_PX && currentStatus != STATUS_MOVING)) {
                    return super.onTouchEvent(ev);
                }
                setupMoving(ev.getRawX(), ev.getRawY());
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 完成拖拽滑动
                if (currentStatus == STATUS_MOVING) {
                    float mUpX = ev.getRawX();
                    float mUpY = ev.getRawY();

                    float velocity=computeYVelocity();

                    // Exits when the downward velocity is at least 500 px per second, which
                    // follows from computeCurrentVelocity(1000), or when the vertical distance
                    // exceeds a quarter of DpiUtil.getHeight; otherwise the view springs back.
                    if(velocity >=500 || Math.abs(mUpY - mLastMotionY) > DpiUtil.getHeight(context)/4){

                        if(dropViewPagerListener!=null){
                            finishWithAnimationFromDropDown("2");
                        }

                    }else{
                        setupBack(mUpX, mUpY);
                    }
                }

                break;
            default:
                break;
        }

        // After a release, the event still reaches the ViewPager so its own drag state ends.
        return super.onTouchEvent(ev);
    }

    /**
     * 根据percent设置黑色背景的透明度
     */
    private void setupBackground(float percent) {
        int c = convertPercentToBlackAlphaColor(percent);
        setBackgroundColor(c);
    }

    /**
     * Description  传进来的percent值经过了min（１），max（０）的处理
     */
    private int convertPercentToBlackAlphaColor(float percent) {
        // Clamps to 0 through 1 and maps to an alpha byte. For example, 0.5 becomes 127, hex "7f",
        // giving "#7f000000", and 0 becomes "0", padded to "00" so the colour string keeps eight
        // digits.
        percent = Math.min(1,Math.max(0,percent));
        int c = (int) ( 255f * percent );
        String ct = Integer.toHexString(c);
        ct = ct.toLowerCase();
        return Color.parseColor("#" + (ct.length() < 2 ? "0" : "") + ct +"000000");
    }

    /**
     *
     * 返回原位
     */
    private void setupBack(final float mUpX, final float mUpY) {
        // Setting BACK first makes onTouchEvent drop touches and keeps setupMoving from switching
        // the status back to MOVING during the animation.
        currentStatus = STATUS_BACK;

        if (mUpY != mLastMotionY) {
            // Animates y back to the anchor and derives x on the straight line between release and
            // anchor. For example, with the anchor at (100,200) and release at (160,500), y at 350
            // gives x of 130.
            ValueAnimator animator = ValueAnimator.ofFloat(mUpY, mLastMotionY);
            animator.setDuration(BACK_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float y = (float) animation.getAnimatedValue();
                    float x = (y - mLastMotionY)
                            / (mUpY - mLastMotionY)
                            * (mUpX - mLastMotionX)
                            + mLastMotionX;
                    setupMoving(x, y);

                    //回到原位后重置状态
                    if (y == mLastMotionY && currentStatus != STATUS_NORMAL) {
                        mLastMotionX = mLastMotionY = 0;
                        currentStatus = STATUS_NORMAL;

                        if (dropViewPagerListener != null) {
                            dropViewPagerListener.onDropDownRecovered(false);
                        }
                    }
                }
            });
            animator.start();
        } else if (mUpX != mLastMotionX) {
            ValueAnimator animator = ValueAnimator.ofFloat(mUpX, mLastMotionX);
            animator.setDuration(BACK_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float x = (float) animation.getAnimatedValue();
                    float y = (x - mLastMotionX)
                            / (mUpX - mLastMotionX)
                            * (mUpY - mLastMotionY)
                            + mLastMotionY;
                    setupMoving(x, y);

                    //回到原位后重置状态
                    if (x == mLastMotionX) {
                        mLastMotionX = mLastMotionY = 0;
                        currentStatus = STATUS_NORMAL;
                    }
                }
            });
            animator.start();
        }


    }
    /**
     * Returns Y velocity in pixels per second, or 0 when no tracker exists. It recycles the
     * tracker, so it can be read only once per gesture.
     */
    private float computeYVelocity(){
        float velocity=0;
        if(mVelocityTracker!=null){
            mVelocityTracker.computeCurrentVelocity(1000);
            velocity=mVelocityTracker.getYVelocity();
            releaseVelocity();
        }
        return velocity;
    }
    /**
     * Description 根据传入的x，y设置图片移动，缩放，背景的改变，以及改变currentStatus
     */
    private void setupMoving(float x, float y) {
        if (dropViewPagerListener == null) {
            return;
        }

        View currentView = dropViewPagerListener.getCurrentView();

        if(currentView == null) {
            return;
        }

        if (currentStatus != STATUS_BACK) {
            currentStatus = STATUS_MOVING;
        }
        float xOffset = x - mLastMotionX;
        float yOffset = y - mLastMotionY;
        float scale = 1f;
        float percent = 1f;
        // Shrinking and fading happen only below the anchor. For example, a 300 px offset with a
        // height of 2000 gives a scale of 0.85 and a background percent of 0.7, while any offset
        // at or above the anchor keeps both at 1.
        if(yOffset > 0){
            scale = 1f - Math.abs(yOffset) / DpiUtil.getHeight(context);
            percent = 1f - Math.abs(yOffset) / (DpiUtil.getHeight(context) / 2);
        }

        dropViewPagerListener.getCurrentView().setTranslationX(xOffset);
        dropViewPagerListener.getCurrentView().setTranslationY(yOffset);
        setupScale(scale);
        setupBackground(percent);
        // Saved so a drop-down exit fades from the level the drag reached.
        currentAlpha = percent;
    }

    /**
     * 操作图片单独缩放大小
     */
    private void setupScale(float scale) {
        if (dropViewPagerListener == null) {
            return;
        }

        View currentView = dropViewPagerListener.getCurrentView();

        if(currentView == null) {
            return;
        }

        // The scale never falls below MIN_SCALE_WEIGHT, even when the fade percent reaches zero.
        scale = Math.min(Math.max(scale, MIN_SCALE_WEIGHT), 1f);
        dropViewPagerListener.getCurrentView().setScaleX(scale);
        dropViewPagerListener.getCurrentView().setScaleY(scale);
    }

    /**
     * Must be set before the first layout for the entry transition to run; otherwise the layout
     * listener sees null and just shows a black background.
     */
    public void setDropViewPagerListener(@Nullable DropViewPagerListener dropViewPagerListener) {
        this.dropViewPagerListener = dropViewPagerListener;
    }

    /**
     * Description 转场动画，启动EnterAnimation
     */
    private void performEnterAnimation(final View view) {
        // Starts from the translation set just before, so this runs from the offset position
        // back to zero.
        ValueAnimator translateX = ValueAnimator.ofFloat(view.getTranslationX(), 0f);
        translateX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if(view!=null){
                    view.setTranslationX((Float) valueAnimator.getAnimatedValue());
                }

            }
        });
        ValueAnimator translateY = ValueAnimator.ofFloat(view.getTranslationY(), 0f);
        translateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if(view!=null){
                    view.setTranslationY((Float) valueAnimator.getAnimatedValue());
                }
            }
        });
        // The scale value also drives the background fade, so the black backdrop becomes opaque
        // exactly as the view reaches full size.
        ValueAnimator scale = ValueAnimator.ofFloat(Math.max(mScaleX, mScaleY), 1f);
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                if(view!=null){
                    view.setScaleX(value);
                }
                setupBackground(value);
            }
        });
        // Animates Y scale over the same range as X, using the larger ratio for both axes.
        ValueAnimator enter_alpha= ValueAnimator.ofFloat(Math.max(mScaleX, mScaleY), 1f);
        enter_alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if(view!=null){
                    view.setScaleY((Float) valueAnimator.getAnimatedValue());
                }
            }
        });

        AnimatorSet animatorSet = null;
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        animatorSet.play(translateX).with(translateY).with(scale).with(enter_alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // enterAnimationEnd is false while the animation runs, which makes both finish
                // methods return without acting.
                enterAnimationEnd = false;
                if (dropViewPagerListener != null) {
                    dropViewPagerListener.onDropDownStart(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                enterAnimationEnd = true;
                if (dropViewPagerListener != null) {
                    dropViewPagerListener.onDropDownRecovered(true);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * 退出Pager确认
     * mta打点
     */
    public void finishWithAnimation(final String mta) {

        if (!enterAnimationEnd) {
            return;
        }

        if (finishWithAnimationStart) {
            return;
        }
        finishWithAnimationStart = true;

        if(dropViewPagerListener == null){
            return;
        }

        final View currentView = dropViewPagerListener.getCurrentView();

        // Without entry data or a current view, the host is told to close with no animation.
        if(!supportAnimation|| currentView == null) {
            dropViewPagerListener.onDropDownRelease(mta,false);
            return;
        }

        final int exitType;
        // exitType 0 means the same item is still shown, so the view returns to the source
        // rectangle; exitType 1 means another item is shown, so it shrinks to nothing in place.
        if(!TextUtils.isEmpty(mUniqueIdentifier)
                && TextUtils.equals(mUniqueIdentifier,dropViewPagerListener.getUniqueIdentifier())) {
            exitType = 0;
        } else {
            exitType = 1;
        }

        ValueAnimator translateX = ValueAnimator.ofFloat(0f, mTranslationX);
        translateX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if(currentView != null){
                    currentView.setTranslationX((Float) valueAnimator.getAnimatedValue());
                }

            }
        });
        ValueAnimator translateY = ValueAnimator.ofFloat(0f, mTranslationY);
        translateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if(currentView != null){
                    currentView.setTranslationY((Float) valueAnimator.getAnimatedValue());
                }

            }
        });
        // The scale value doubles as the background percent, so the backdrop fades as the view
        // shrinks.
        ValueAnimator scale = ValueAnimator.ofFloat(1f,
                ((exitType == 0) ? Math.max(mScaleX, mScaleY) : 0f));
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                if(currentView != null){
                    currentView.setScaleX(value);
                }
                setupBackground(value);
            }
        });
        ValueAnimator exist_alpha= ValueAnimator.ofFloat(1f,
                ((exitType == 0) ? Math.max(mScaleX, mScaleY) : 0f));
        exist_alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if(currentView != null){
                    currentView.setScaleY((Float) valueAnimator.getAnimatedValue());
                }

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        // Type 1 plays only the scale animators, so the view shrinks where it is instead of
        // moving.
        if(exitType == 1){
            animatorSet.play(scale).with(exist_alpha);
        }else{
            animatorSet.play(translateX).with(translateY).with(scale).with(exist_alpha);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (dropViewPagerListener != null) {
                    dropViewPagerListener.onDropDownStart(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                if (dropViewPagerListener != null) {
                    dropViewPagerListener.onDropDownRelease(mta,true);
                }
            }

        });
        animatorSet.start();

    }

    /**
     * 退出Pager确认
     * mta打点
     */
    public void finishWithAnimationFromDropDown(final String mta) {

        if (!enterAnimationEnd) {
            return;
        }

        if (finishWithAnimationStart) {
            return;
        }
        finishWithAnimationStart = true;

        if(dropViewPagerListener == null){
            return;
        }

        final View currentView = dropViewPagerListener.getCurrentView();

        if(currentView == null) {
            dropViewPagerListener.onDropDownRelease(mta,false);
            return;
        }

        ValueAnimator scale = ValueAnimator.ofFloat(currentView.getScaleX(), 0f);
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                if(currentView != null){
                    currentView.setScaleX(value);
                }
                // Fades the background from currentAlpha times the current scale down to
                // transparent.
                setupBackground(currentAlpha * value);
            }
        });
        ValueAnimator exist_alpha = ValueAnimator.ofFloat(currentView.getScaleY(), 0f);
        exist_alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if(currentView != null){
                    currentView.setScaleY((Float) valueAnimator.getAnimatedValue());
                }

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        animatorSet.play(scale).with(exist_alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (dropViewPagerListener != null) {
                    dropViewPagerListener.onDropDownStart(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                if (dropViewPagerListener != null) {
                    dropViewPagerListener.onDropDownRelease(mta,true);
                }
            }

        });
        animatorSet.start();

    }



    /**
     * Builds the bundle a caller places under EXTRA_VIEW_INFO, holding the on-screen position and
     * size of the source view; a null view yields an empty bundle, which disables the transition.
     */
    public static Bundle captureValues(View view){

        Bundle b = new Bundle();
        if(view == null){
            return b;
        }
        //获取缩略图的大小位置信息
        int[] screenLocation = new int[2];
        view.getLocationOnScreen(screenLocation);
        b.putInt(DropDownViewPager.LEFT, screenLocation[0]);
        b.putInt(DropDownViewPager.TOP, screenLocation[1]);
        b.putInt(DropDownViewPager.WIDTH, view.getWidth());
        b.putInt(DropDownViewPager.HEIGHT, view.getHeight());
        return b;

    }



    /**
     * 释放VelocityTracker.
     */
    private void releaseVelocity() {
        // Clears and recycles the tracker and drops the reference, so the next addIntoVelocity
        // call obtains a new one.
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
    /**
     * VelocityTracker 是用来帮助我们检测交互的速度的值
     */
    private void addIntoVelocity(MotionEvent event){
        // Feeds every down and move event handled by onTouchEvent, so computeYVelocity reflects
        // the whole drag.
        if(mVelocityTracker == null){
            mVelocityTracker = VelocityTracker.obtain();
        }

        if(mVelocityTracker!= null && event!=null)
            mVelocityTracker.addMovement(event);
    }
}
