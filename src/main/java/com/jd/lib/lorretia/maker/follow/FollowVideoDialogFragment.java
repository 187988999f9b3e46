/*
 * Shows a dimmed overlay with a paged carousel of follow videos that shrinks into a small preview
 * panel when a video is chosen and grows back when that panel is tapped. The first page of videos
 * arrives in the arguments. A one-shot layout listener sizes the views from the callback's top and
 * bottom rects, computes the shrink transform and then builds the pager once. Swiping past the
 * middle of the newest loaded page requests the next page from ContentApi and appends it to the
 * adapter, and a failed request hands off to PageEndPrompt. The host learns of expansion,
 * selection, close and more clicks, and can veto growing back, through OnFollowVideoCallback,
 * which is also saved with the instance state.
 */
package com.jd.lib.lorretia.maker.follow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jd.lib.lorretia.maker.view.RecordButton;
import com.jd.lib.lorretia.picker.view.NoScrollViewPager;

import app.build.ResourceIds.ColorIds;
import app.build.ResourceIds.DrawableIds;
import app.build.ResourceIds.IdRes;
import app.build.ResourceIds.LayoutRes;
import app.media.api.ApiCallback;
import app.media.api.ContentApi;
import app.media.parse.ResponseParser;
import media.maker.shared.core.follow.pager.FollowVideoPageFragment;
import media.maker.shared.core.follow.pager.FollowVideoPagerAdapter;
import media.maker.shared.core.follow.pager.transform.FollowVideoPageTransformer;
import app.media.edit.EventTracker;
import app.image.util.DensityUtils;
import app.image.util.Logger2;
import app.image.util.MediaFileUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FollowVideo 弹框形式
 */
public class FollowVideoDialogFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the first page of videos; onCreate reads it only
     * when there is no saved state.
     */
    public static final String KEY_FOLLOW_VIDEOS = "key_follow_videos";
    private static final String TAG = FollowVideoDialogFragment.class.getSimpleName();

    /**
     * Full overlay colour: bindViews sets it as the root background, and expand/collapse animate
     * the background between it and fully transparent (0).
     */
    private static final int overlayColor = 0xBF000000;
    /**
     * Read these by their transitions: expand() sets STATE_COLLAPSED when the full carousel shows
     * again, and collapse() sets STATE_EXPANDED when the pager shrinks onto the preview rect.
     */
    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;
    /**
     * Videos per page; onPageSelected derives the prefetch threshold from it, and loadVideoPage
     * asks for pages of the same size (literal 10).
     */
    public static final int pageSize = 10;
    private View rootView;
    private NoScrollViewPager viewPager;
    private View infoPanel;
    private View actionPanel;
    private ImageView closeButton;
    private LinearLayout pagerContainer;
    private FrameLayout thumbLayout;
    private RecordButton recordButton;
    private ColorDrawable overlayDrawable;
    private View moreButton;
    private TextView pageIndicator;
    private FollowVideoPagerAdapter pagerAdapter;
    private OnFollowVideoCallback callback;
    private FollowVideoPageData pageData;
    /**
     * Copy of the first page's videos; onPageSelected picks currentVideo from it by position.
     */
    private ArrayList<FollowVideo> videos;
    /**
     * Set once setupPager has built the adapter, so later layout passes skip rebuilding it.
     */
    private boolean pagerInitialized;
    private FollowVideo currentVideo;
    private int state = STATE_COLLAPSED;
    /**
     * Preview rect in root coordinates, inset 2dp inside the action panel area; collapse() shrinks
     * the pager onto it.
     */
    private Rect sourceRect;
    /**
     * Refreshed from the callback on each layout pass: the top rect bounds the carousel from
     * above, the bottom rect from below.
     */
    private Rect topRect = new Rect();
    private Rect bottomRect = new Rect();
    /**
     * Transform that carries the full-size pager onto sourceRect; filled by computeTransform and
     * used as the end values of collapse().
     */
    private float targetScaleX = 1.0f;
    private float targetScaleY = 1.0f;
    private float targetTranslationX = 0;
    private float targetTranslationY = 0;
    private long animDuration = 200;
    /**
     * Query keys for further pages; loadVideoPage does nothing while either is empty, and both are
     * saved with the instance state.
     */
    public String channel = "";
    public String cate3Id = "";
    /**
     * Last page number merged into the adapter; the arguments carry page 1, and each successful
     * load adopts the server's currentPage.
     */
    private int currentPage = 1;
    /**
     * True while a page request is in flight; loadVideoPage drops further calls until a callback
     * clears it.
     */
    private boolean requesting;
    private Context context;
    /**
     * Keeps expand and collapse from overlapping: cleared when one starts, set again in its
     * onAnimationEnd.
     */
    private boolean canAnimate = true;

    // Forwards touches to the host activity, shifted down by 100px
    private View.OnTouchListener touchForwardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (state == STATE_COLLAPSED) {
                return true;
            }
            if (getActivity() != null) {
                event.offsetLocation(0.0f, 100.0f);
                getActivity().dispatchTouchEvent(event);
            }
            return false;
        }
    };

    public FollowVideoDialogFragment() {

    }

    public void setCate3Id(String cate3Id) {
        this.cate3Id = cate3Id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCallback(OnFollowVideoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for density conversion, adapter setup and event tracking; cleared again in
        // onDetach.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored state takes precedence over the arguments; page data, selected video, callback,
        // channel and category return under the keys onSaveInstanceState writes.
        if (savedInstanceState != null) {
            pageData = savedInstanceState.getParcelable("mFollowVideoPageData");
            currentVideo = savedInstanceState.getParcelable("mSelectedFollowVideo");
            callback = savedInstanceState.getParcelable("mFollowVideoCallback");
            channel = savedInstanceState.getString("mChannel");
            cate3Id = savedInstanceState.getString("cate3Id");
        } else {
            final Bundle arguments = getArguments();
            if (arguments != null) {
                if (arguments.containsKey(KEY_FOLLOW_VIDEOS)) {
                    pageData = arguments.getParcelable(KEY_FOLLOW_VIDEOS);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Reuses the already inflated view when the fragment's view is recreated, so bindViews
        // runs once per root and its listeners are not attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.follow_video_dialog, container, false);
            bindViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Sizing needs real view bounds, so the work is deferred to a layout listener.
        updateLayout();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Registers a fresh one-shot listener so the next layout after the change resizes
        // everything and refreshes the shrink transform.
        updateLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void updateLayout() {
        // One-shot listener: recomputes all sizes after layout, posts the transform update, builds
        // the pager (first time only) and then unregisters itself; each setLayoutParams here
        // requests another layout.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                if (callback != null) {
                    // The host's rects mark the free area between its top and bottom bars; without
                    // a callback the earlier values, empty Rects at first, stay.
                    topRect = callback.getTopRect();
                    bottomRect = callback.getBottomRect();
                }
                int marginTop;
                int marginLeft;
                FrameLayout.LayoutParams closeButtonLp = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
                marginTop = topRect != null ? topRect.top : 0;
                closeButtonLp.topMargin = marginTop;
                marginLeft = topRect != null ? topRect.left : 0;
                closeButtonLp.leftMargin = marginLeft;

                // Fallback place for the thumb bar when bottomRect is null: 125dp above the root's
                // bottom edge.
                int thumbLayoutOffsetDp = 125;
                int thumbLayoutOffsetPx = DensityUtils.dpToPx(getContext(), thumbLayoutOffsetDp);
                int thumbLayoutHeight = bottom - top - thumbLayoutOffsetPx;

                FrameLayout.LayoutParams thumbLayoutLp = (FrameLayout.LayoutParams) thumbLayout.getLayoutParams();
                thumbLayoutLp.topMargin = bottomRect != null ? bottomRect.top : thumbLayoutHeight;

                final int pagerContainerMarginTop = topRect != null ? topRect.bottom : DensityUtils.dpToPx(getContext(), 100);
                final FrameLayout.LayoutParams pagerContainerLp = (FrameLayout.LayoutParams) pagerContainer.getLayoutParams();
                pagerContainerLp.topMargin = pagerContainerMarginTop;
                // Carousel height is the gap between the host's rects, e.g. topRect.bottom 200px
                // and bottomRect.top 1400px give 1200px.
                pagerContainerLp.height = bottomRect.top - topRect.bottom;
                pagerContainer.setLayoutParams(pagerContainerLp);

                final int appBarHeight = 70;
                final int appBarHeightPx = DensityUtils.dpToPx(getContext(), appBarHeight);
                final int defaultThumbHeightPx = DensityUtils.dpToPx(getContext(), 400);
                // The pager is 70dp shorter than its container and keeps a 9:16 width: a 1200px
                // container at density 2 gives 1200-140=1060px tall and 596px wide
                // (1060*0.5625=596.25). A non-positive result falls back to 400dp tall.
                final int thumbHeightRaw = pagerContainerLp.height - appBarHeightPx;
                final int thumbHeight = thumbHeightRaw > 0 ? thumbHeightRaw : defaultThumbHeightPx;
                final int thumbWidth = (int) (thumbHeight * 0.5625f);
                LinearLayout.LayoutParams vpLp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                vpLp.width = thumbWidth;
                vpLp.height = thumbHeight;
                vpLp.gravity = Gravity.CENTER;
                viewPager.setLayoutParams(vpLp);

                final int infoPanelMarginLeftDp = 16;
                final int infoPanelMarginLeftPx = DensityUtils.dpToPx(getContext(), infoPanelMarginLeftDp);
                final int infoPanelMarginTop = topRect.bottom + DensityUtils.dpToPx(getContext(), 16);
                FrameLayout.LayoutParams infoPanelLp = (FrameLayout.LayoutParams) infoPanel.getLayoutParams();
                infoPanelLp.topMargin = infoPanelMarginTop;
                infoPanelLp.leftMargin = infoPanelMarginLeftPx;
                infoPanel.setLayoutParams(infoPanelLp);

                // Preview area is 174dp by 9/16 of that, anchored at the info panel's top-left;
                // sourceRect sits 2dp inside it on each side.
                final int sourceRectPadding = 2;
                final int sourceRectPaddingPx = DensityUtils.dpToPx(getContext(), sourceRectPadding);

                final int sourceWidth = 174;
                final int sourceWidthPx = DensityUtils.dpToPx(getContext(), sourceWidth);
                final int sourceHeight = (int) (sourceWidthPx * 0.5625f);
                // LayoutParams takes width then height, so the panel is sourceHeight wide and
                // sourceWidthPx tall, a portrait 9:16 box.
                actionPanel.setLayoutParams(
                        new FrameLayout.LayoutParams(sourceHeight, sourceWidthPx));
                sourceRect = new Rect(infoPanelMarginLeftPx + sourceRectPaddingPx, infoPanelMarginTop + sourceRectPaddingPx, infoPanelMarginLeftPx + sourceHeight - sourceRectPaddingPx, infoPanelMarginTop + sourceWidthPx - sourceRectPaddingPx);

                // Posted so computeTransform reads the pager's position and size after the new
                // layout params have been applied.
                viewPager.post(new Runnable() {
                    public void run() {
                        computeTransform();

                        // If the pager is already shrunk it is put straight onto the new preview
                        // rect; otherwise the full carousel is showing and the host is notified.
                        if (state == STATE_EXPANDED) {
                            viewPager.setTranslationX(targetTranslationX);
                            viewPager.setTranslationY(targetTranslationY);
                            viewPager.setScaleX(targetScaleX);
                            viewPager.setScaleY(targetScaleY);
                        } else {
                            if (callback != null) {
                                callback.onExpanded();
                            }
                        }
                    }
                });

                // Returns early after the first successful build, so later passes only resize.
                setupPager();
                v.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Derives translation and scale that carry the pager's top-left corner onto sourceRect. The
     * pager's top is relative to pagerContainer, whose top margin is topRect.bottom (or 100dp), so
     * that margin is subtracted to reach root coordinates. Scale is a plain size ratio, e.g. a
     * 340px preview over a 680px pager gives 0.5. With no sourceRect the previous values stay.
     */
    private void computeTransform() {
        if (sourceRect != null) {
            targetTranslationX = sourceRect.left - viewPager.getLeft();
            targetTranslationY = sourceRect.top - viewPager.getTop() - (topRect != null ? topRect.bottom : DensityUtils.dpToPx(getContext(), 100));
            targetScaleX = sourceRect.width() / (float) viewPager.getWidth();
            targetScaleY = sourceRect.height() / (float) viewPager.getHeight();
        }
    }

    /**
     * Wires the views of one inflated root; the clickable root consumes touches on the overlay so
     * they don't reach views behind it.
     */
    private void bindViews(View view) {
        overlayDrawable = new ColorDrawable(overlayColor);
        rootView.setBackgroundDrawable(overlayDrawable);
        rootView.setClickable(true);
        thumbLayout = view.findViewById(IdRes.thumb_layout);
        recordButton = view.findViewById(IdRes.record_button);
        closeButton = view.findViewById(IdRes.close_button);
        pagerContainer = view.findViewById(IdRes.pager_container);
        infoPanel = view.findViewById(IdRes.info_panel);
        actionPanel = view.findViewById(IdRes.action_panel);
        moreButton = view.findViewById(IdRes.more_button);
        viewPager = view.findViewById(IdRes.view_pager);
        // Scrolling is on while the full carousel shows; collapse() turns it off.
        viewPager.setScroll(true);
        pageIndicator = view.findViewById(IdRes.page_indicator);

        closeButton.setOnClickListener(this);
        thumbLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        actionPanel.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Only non-null objects are stored; the keys must match those read in onCreate.
        if (pageData != null) {
            outState.putParcelable("mFollowVideoPageData", pageData);
        }

        if (currentVideo != null) {
            outState.putParcelable("mSelectedFollowVideo", currentVideo);
        }

        if (callback != null) {
            outState.putParcelable("mFollowVideoCallback", callback);
        }
        outState.putString("mChannel", channel);
        outState.putString("cate3Id", cate3Id);
        super.onSaveInstanceState(outState);
    }

    /**
     * Grows the pager back to its laid-out size (scale 1, no translation) while the overlay fades
     * in. Only end values are given, so the animation starts from whatever transform the pager has
     * now.
     */
    private void expand() {
        if (!canAnimate) return;
        canAnimate = false;
        AnimatorSet set = new AnimatorSet();
        set.setDuration(animDuration);
        set.setInterpolator(new DecelerateInterpolator());

        final int fromAlpha = 0;

        ObjectAnimator alpha = ObjectAnimator.ofInt(rootView, "backgroundColor", fromAlpha, overlayColor);
        alpha.setEvaluator(new ArgbEvaluator());

        set.playTogether(ObjectAnimator.ofFloat(viewPager, "scaleX", 1.0f), ObjectAnimator.ofFloat(viewPager, "scaleY", 1.0f), ObjectAnimator.ofFloat(viewPager, "translationX", 0), ObjectAnimator.ofFloat(viewPager, "translationY", 0), alpha);
        set.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Full carousel mode: controls return, the info panel hides, and the indicator
                // alpha that collapse() faded out is restored.
                state = STATE_COLLAPSED;
                closeButton.setVisibility(View.VISIBLE);
                thumbLayout.setVisibility(View.VISIBLE);
                infoPanel.setVisibility(View.GONE);
                pageIndicator.setAlpha(1.0f);
                pageIndicator.setVisibility(pageData != null && pageData.total > 1 ? View.VISIBLE : View.GONE);
                viewPager.setScroll(true);
                // Touches anywhere on the container drive the pager, so side pages visible outside
                // its bounds can be swiped too; with one video there is nothing to swipe.
                if (videos != null && videos.size() > 1) {
                    pagerContainer.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return viewPager.dispatchTouchEvent(event);
                        }
                    });
                }
                rootView.setClickable(true);
                if (callback != null) {
                    callback.onExpanded();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                canAnimate = true;
                // The page fragment learns the state only after the grow animation ends; when
                // there is no current page fragment the return also skips computeTransform below.
                if (pagerAdapter != null) {
                    FollowVideoPageFragment pageFragment = pagerAdapter.getPageFragment();
                    if (pageFragment == null) {
                        return;
                    }
                    pageFragment.setExpanded(state == STATE_EXPANDED);
                    pageFragment.startExpandUi();
                    pageFragment.finishExpand();
                }
                // Refreshes the shrink transform from the pager's current placement for the next
                // collapse.
                computeTransform();
            }
        });

        set.start();
    }

    /**
     * Builds the adapter from a copy of the first page's videos and selects the first one; without
     * pageData nothing happens, and once built it is never rebuilt.
     */
    private void setupPager() {
        if (pageData == null) {
            return;
        }
        if (pagerInitialized) {
            return;
        }

        videos = new ArrayList<>(pageData.videos);

        pageIndicator.setVisibility(pageData.total > 1 ? View.VISIBLE : View.GONE);

        if (videos.size() > 0) {
            currentVideo = videos.get(0);
        }

        // Clipping off lets neighbouring pages, placed by the transformer outside the narrow
        // pager, stay visible.
        pagerContainer.setClipChildren(false);
        viewPager.setClipChildren(false);
        viewPager.setPageTransformer(true, new FollowVideoPageTransformer());

        // Integer division: 748/74 is 10, so the page margin is 10dp.
        final int pageMarginDp = 748 / 74;
        final int pageMarginPx = DensityUtils.dpToPx(context, pageMarginDp);
        viewPager.setPageMargin(pageMarginPx);
        // Keeps two pages on each side alive so neighbours stay rendered while swiping.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new FollowVideoPagerAdapter(getChildFragmentManager(), videos, videoSelectListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // The indicator is 1-based: item 0 shows as 1 of pageData.total.
        updatePageIndicator(viewPager.getCurrentItem() + 1, pageData.total);
        bindCurrentVideo(currentVideo);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger2.logDebug("onPageSelected position:" + position);
                currentVideo = videos.get(position);
                updatePageIndicator(position + 1, pageData.total);
                bindCurrentVideo(currentVideo);
                // Prefetch once the selected position reaches the middle of the newest loaded
                // page, 5 + 10*(currentPage-1): with currentPage 1 that is position 5 (the sixth
                // video), after page 2 arrives it is 15. No request once currentPage reaches
                // pageData.pageCount.
                if (currentPage < pageData.pageCount) {
                    if (position >= pageSize / 2 + pageSize * (currentPage - 1) && position < videos.size()) {
                        Logger2.logDebug("requestFollowVideoPage page:" + (currentPage + 1));
                        loadVideoPage(position, currentPage + 1);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The same forwarding expand() restores; collapse() removes it.
        if (videos.size() > 1) {
            pagerContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.dispatchTouchEvent(event);
                }
            });
        }
        pagerInitialized = true;
    }

    /**
     * Draws "current/total" with the current number at 24sp and the slash plus total at 16sp, only
     * while the indicator is visible. The split is the slash's index, e.g. "3/12" gives 0..1 large
     * and 1..4 small; %2d pads a one-digit total with a space, so 1 of 5 reads "1/ 5".
     */
    private void updatePageIndicator(int currentPage, int totalPage) {
        if (pageIndicator.getVisibility() == View.VISIBLE) {
            final int bigSize = 24;
            final int smallSize = 16;
            final String indicatorText = String.format("%1d/%2d", currentPage, totalPage);
            SpannableString spannableString = new SpannableString(indicatorText);
            final int bigLength = indicatorText.indexOf("/");
            final int fullLength = indicatorText.length();
            spannableString.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, bigLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(smallSize, true), bigLength, fullLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageIndicator.setText(spannableString);
            pageIndicator.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Shrinks the pager onto sourceRect with the computed transform while the overlay and page
     * indicator fade out. At the end the chosen video goes to the host, carousel controls hide,
     * scrolling stops and the root stops consuming clicks, so the screen behind becomes usable.
     */
    public void collapse() {
        if (!canAnimate) return;
        canAnimate = false;
        // Scale around the top-left corner so it lines up with the translation, which targets
        // sourceRect's top-left.
        viewPager.setPivotX(0);
        viewPager.setPivotY(0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(animDuration);
        set.setInterpolator(new DecelerateInterpolator());

        final int fromAlpha = 0;

        ObjectAnimator alpha = ObjectAnimator.ofInt(rootView, "backgroundColor", overlayColor, fromAlpha);
        alpha.setEvaluator(new ArgbEvaluator());

        set.playTogether(ObjectAnimator.ofFloat(viewPager, "scaleX", 1.f, targetScaleX), ObjectAnimator.ofFloat(viewPager, "scaleY", 1.f, targetScaleY), ObjectAnimator.ofFloat(viewPager, "translationX", 0, targetTranslationX), ObjectAnimator.ofFloat(viewPager, "translationY", 0, targetTranslationY), ObjectAnimator.ofFloat(pageIndicator, "alpha", 1.0f, 0), alpha);
        set.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The page fragment is told before the shrink plays out; if there is no current
                // page fragment only the state changes here.
                state = STATE_EXPANDED;
                if (pagerAdapter != null) {
                    FollowVideoPageFragment pageFragment = pagerAdapter.getPageFragment();
                    if (pageFragment == null) {
                        return;
                    }
                    pageFragment.beforeCollapse();
                    pageFragment.setExpanded(state == STATE_EXPANDED);
                    pageFragment.afterCollapse();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                canAnimate = true;
                if (callback != null) {
                    callback.onVideoSelected(currentVideo);
                }
                closeButton.setVisibility(View.GONE);
                thumbLayout.setVisibility(View.GONE);
                infoPanel.setVisibility(View.VISIBLE);
                viewPager.setScroll(false);
                rootView.setClickable(false);
                pagerContainer.setOnTouchListener(null);
            }
        });

        set.start();
    }

    /**
     * pageData goes into the arguments so it survives recreation; the callback is held as a field
     * and comes back after recreation only through onSaveInstanceState.
     */
    public static FollowVideoDialogFragment newInstance(FollowVideoPageData pageData, OnFollowVideoCallback callback) {
        FollowVideoDialogFragment fragment = new FollowVideoDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_FOLLOW_VIDEOS, pageData);
        fragment.setArguments(args);
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * Page fragments report a video through this to refresh the record button.
     */
    private FollowVideoPageFragment.VideoSelectListener videoSelectListener = video -> bindCurrentVideo(video);

    /**
     * The record button looks enabled only when the video's file already exists at its local
     * follow-video path; a null video shows it disabled.
     */
    private void bindCurrentVideo(FollowVideo video) {
        if (video == null) {
            setFollowButtonState(false);
            return;
        }

        final String path = MediaFileUtils.getFollowVideoPath(video.fileName);
        final boolean existing = MediaFileUtils.isExistingPath(path);
        setFollowButtonState(existing);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.close_button) {
            if (closeButton != null) {
                // The host callback is posted 100ms later on closeButton, while the removal
                // transaction is committed right away.
                closeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCloseClicked();
                        }
                    }
                }, 100);
            }
            getFragmentManager().beginTransaction().remove(this).commit();
        } else if (id == IdRes.more_button) {
            // Same order as close: onMoreClicked is delayed, removal is immediate.
            if (closeButton != null) {
                closeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onMoreClicked();
                        }
                    }
                }, 100);
            }
            getFragmentManager().beginTransaction().remove(this).commit();
        } else if (id == IdRes.action_panel) {
            // The host can veto growing back to the carousel; then the tap does nothing.
            if (callback != null && callback.shouldInterceptExpand()) {
                return;
            }

            expand();

        } else if (id == IdRes.thumb_layout) {
            if (callback == null) {
                return;
            }

            // Choosing a video requires its file to be present locally; otherwise the tap does
            // nothing.
            if (currentVideo == null) {
                return;
            }
            String path = MediaFileUtils.getFollowVideoPath(currentVideo.fileName);
            boolean exist = MediaFileUtils.isExistingPath(path);
            if (!exist) {
                return;
            }

            // Turns back on the clipping that setupPager turned off, so the shrinking pager and
            // its neighbours draw only within the container's bounds.
            pagerContainer.setClipChildren(true);
            collapse();

            // TextUtils.isEmpty covers null, so the tracked value is an empty string when the file
            // name is null or empty.
            EventTracker.trackEvent(context, "kaipai", TAG, TextUtils.isEmpty(currentVideo.fileName) ? "" : currentVideo.fileName, "maker_media");

        }
    }

    @Override
    public void onDetach() {
        // Dropped so a detached fragment keeps no reference to the host; later uses of context see
        // null.
        context = null;
        super.onDetach();
    }


    /**
     * The runnable is dropped when getActivity() returns null or reports finishing.
     */
    public void runOnUiThreadSafely(Runnable runnable) {
        // Network callbacks route UI work through this so it runs on the main thread while the
        // activity is alive.
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Requests one page of 10 videos for cate3Id and channel and appends it to the adapter on the
     * UI thread. Calls are ignored while a request runs or when either key is empty, and a page
     * number of 0 or less becomes 1.
     */
    private void loadVideoPage(int position, int nextPage) {
        if (requesting) {
            return;
        }

        if (TextUtils.isEmpty(cate3Id) || TextUtils.isEmpty(channel)) {
            return;
        }

        if (nextPage <= 0) {
            nextPage = 1;
        }

        // Set before the call so prefetches from further swipes are dropped; the callbacks clear
        // it on error, on empty data, on a missing activity and after appending.
        requesting = true;
        // Final copy for the anonymous callbacks; they pass it to showLoadError so a retry asks
        // for the same page.
        final int requestPage = nextPage;
        ContentApi.getInstance().getFollowVideoByCate3Id(cate3Id, channel, 10, requestPage
                , new ApiCallback() {
                    @Override
                    public void onError(String error) {
                        requesting = false;
                        showLoadError(position, requestPage);
                        Logger2.logDebug("getFollowVideoByCate3Id api error! error=" + error);
                    }

                    @Override
                    public void onSuccess(String jsonString) {
                        try {
                            final JSONObject jsonObject = new JSONObject(jsonString);
                            final FollowVideoPageData data = ResponseParser.parseFollowVideoPage(jsonObject);
                            // A response without a video list is dropped quietly, with no retry
                            // prompt.
                            if (data == null || data.videos == null) {
                                requesting = false;
                                return;
                            }
                            if (getActivity() == null) {
                                requesting = false;
                                return;
                            }

                            runOnUiThreadSafely(new Runnable() {
                                @Override
                                public void run() {
                                    // Adapter and currentPage change together on the main thread;
                                    // currentPage takes the server's value, not requestPage.
                                    if (pagerAdapter != null) {
                                        pagerAdapter.addVideos(data.videos);
                                        currentPage = data.currentPage;
                                    }
                                    requesting = false;
                                }
                            });

                        } catch (JSONException e) {
                            // Malformed JSON is handled like a network error: flag cleared and the
                            // retry prompt offered.
                            e.printStackTrace();
                            requesting = false;
                            showLoadError(position, requestPage);
                        }
                    }
                });
    }

    private void showLoadError(final int position, final int page) {
        // PageEndPrompt decides on the UI thread whether the retry dialog is shown.
        runOnUiThreadSafely(new PageEndPrompt(FollowVideoDialogFragment.this, position, page));

    }

    /**
     * Switches the record button between enabled and disabled drawables and text colours; the
     * enabled colour comes from resources, the disabled one is a fixed literal.
     */
    private void setFollowButtonState(boolean enabled) {
        if (enabled) {
            recordButton.setNormalDrawableResID(DrawableIds.record_button_enabled);
            recordButton.setFcColor(getResources().getColor(ColorIds.record_button_text_enabled));
        } else {
            recordButton.setNormalDrawableResID(DrawableIds.record_button_disabled);
            recordButton.setFcColor(0xFFCCCCCC);
        }
    }

    /**
     * Static accessors let PageEndPrompt and RetryClickListener read state and retry a load; they
     * read live fields, so values reflect the moment of the call.
     */
    public static int getCurrentPage(FollowVideoDialogFragment fragment) {
        return fragment.currentPage;
    }

    public static FollowVideoPageData getPageData(FollowVideoDialogFragment fragment) {
        return fragment.pageData;
    }

    public static ArrayList<FollowVideo> getVideos(FollowVideoDialogFragment fragment) {
        return fragment.videos;
    }

    public static void runLoadVideoPage(FollowVideoDialogFragment fragment, int position, int page) {
        fragment.loadVideoPage(position, page);
    }

    /**
     * Host contract, Parcelable so it can go into saved state. The base writes nothing to the
     * parcel, so whatever a concrete callback needs after restore, and the CREATOR that
     * getParcelable requires, must come from the subclass.
     */
    public abstract static class OnFollowVideoCallback implements Parcelable {

        /**
         * Returning true makes a tap on the preview panel do nothing.
         */
        public abstract boolean shouldInterceptExpand();

        public abstract void onVideoSelected(FollowVideo video);

        public abstract void onExpanded();

        public abstract void onCloseClicked();

        public abstract void onMoreClicked();

        /**
         * Both rects are read on each layout pass: topRect.top and left place the close button,
         * and topRect.bottom and bottomRect.top bound the carousel.
         */
        public abstract Rect getTopRect();

        public abstract Rect getBottomRect();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
