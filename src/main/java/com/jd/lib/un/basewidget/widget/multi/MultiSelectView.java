/*
 * Multi-level picker: a row of tags on top (one per level) and a list below showing the options
 * for the current level. Tapping an item records it at the current level, drops every later tag
 * and cached level, and asks the provider for the next level. The answer comes back on the main
 * thread: a non-empty list adds a tag and advances the level, an empty list reports the chosen
 * items as the result, and null reports failure. Tapping a tag switches the current level and
 * reuses the cached list, or re-queries it when only the item is cached. Two level-indexed lists
 * and mLevel hold the shared state, touches are blocked while a query runs, and a provider must be
 * set before show() is called.
 */
package com.jd.lib.un.basewidget.widget.multi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.basewidget.widget.multi.cache.MultiDataCache;
import com.jd.lib.un.basewidget.widget.multi.cache.MultiDataList;
import com.jd.lib.un.basewidget.widget.multi.data.IMultiDataProvider;
import com.jd.lib.un.basewidget.widget.multi.data.MultiDataProviderWrapper;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiContentAdapter;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiIndicator;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiTagLayout;
import com.jd.lib.un.basewidget.widget.multi.utils.MultiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级选择控件：上方为各级标签，下方为当前层级的数据列表。
 * 选中一项后会通过 provider 加载下一级数据；返回空列表时选择结束，返回 null 时视为失败，
 * 结果通过 {@link IMultiStateListener} 回调。
 *
 * 使用步骤：先配置provider，再show。如果要清空请调用clearCache
 *       multiSelectView.setProvider();multiSelectView.setStateListener();multiSelectView.show();
 */
public class MultiSelectView extends FrameLayout {
    /**
     * Tag view most recently added by addTag; the indicator animates from its position to the next
     * new tag.
     */
    private View mLastView;
    private MultiTagLayout multiTagLayout;
    private MultiIndicator multiIndicator;
    private RecyclerView multiContentLayout;
    private HorizontalScrollView multiScrollView;
    private MultiContentAdapter multiContentAdapter;
    private IMultiStateListener stateListener;
    /**
     * Copied into each new provider wrapper by setProvider, so it applies whether setUseCache is
     * called before or after the provider is set.
     */
    private boolean mIsUseCache = true;
    private String mUnSelectedText = "请选择";
    private int mTagTextSize = MultiUtils.sp2px(13f);
    private int mItemTextSize = MultiUtils.sp2px(13f);
    private int mSelectedColor = Color.RED;
    private int mNormalColor = Color.BLACK;
    private View lineView;
    private int mLineColor = 0xFF888888;
    private boolean mIsNeedShowDivideLine = true;
    /**
     * Raw pixel defaults; a layout attribute replaces them with pixel sizes converted from its
     * dimension.
     */
    private int mDivideLineHeight = 1;
    private int mIndicatorHeight = 3;
    private MultiDataProviderWrapper mProvideWrapper;
    /**
     * Index is the level and the value is the item chosen at that level; gaps hold null.
     */
    private MultiDataList<String> mLevelToItemMap = new MultiDataList<>();
    /**
     * Index is the level and the value is the option list shown for that level; entries can be
     * null after show() seeds only the items.
     */
    private MultiDataList<List<String>> mLevelToDatasMap = new MultiDataList<>();
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the level whose list is currently shown and whose tag is highlighted.
     */
    private int mLevel = 0;

    /**
     * While true, onInterceptTouchEvent takes every touch, so neither the list nor the tags can be
     * tapped during a query.
     */
    private boolean mLockUi = false;
    /**
     * -1 means there is nothing to retry; clearCache and tryLoadAgain both reset it.
     */
    private int mErrLevel = -1;
    private String mErrData = null;
    private boolean mErrIsSelf = false;

    public MultiSelectView(@NonNull Context context) {
        this(context, null);
    }

    public MultiSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initConfig inflates the layout that initView looks up, initView creates the
     * adapter that bindListener attaches to, and takeConfig pushes the configured values into
     * those views.
     */
    public MultiSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(attrs);
        initView();
        bindListener();
        takeConfig();
    }

    /**
     * 配置属性
     *
     * @param attrs 属性
     */
    private void initConfig(AttributeSet attrs) {
        // Without attributes every default above is kept, but the layout is still inflated below.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MultiSelectView);
            mTagTextSize = array.getDimensionPixelSize(R.styleable.MultiSelectView_select_tag_text_size, mTagTextSize);
            mItemTextSize = array.getDimensionPixelSize(R.styleable.MultiSelectView_select_item_text_size, mItemTextSize);
            mSelectedColor = array.getColor(R.styleable.MultiSelectView_select_selected_color, mSelectedColor);
            mNormalColor = array.getColor(R.styleable.MultiSelectView_select_normal_color, mNormalColor);
            mLineColor = array.getColor(R.styleable.MultiSelectView_select_divide_line_color, mLineColor);
            mDivideLineHeight = array.getDimensionPixelSize(R.styleable.MultiSelectView_select_divide_line_height, mDivideLineHeight);
            mIndicatorHeight = array.getDimensionPixelSize(R.styleable.MultiSelectView_select_indicator_height, mIndicatorHeight);
            String unSelectedText = array.getString(R.styleable.MultiSelectView_select_un_selected_text);
            mUnSelectedText = (unSelectedText == null ? mUnSelectedText : unSelectedText);
            array.recycle();
        }
        attachView();
    }

    private void attachView() {
        LayoutInflater.from(getContext()).inflate(R.layout.multi_select_layout, this, true);
    }

    private void initView() {
        multiTagLayout = (MultiTagLayout) findViewById(R.id.multi_tag_layout);
        multiIndicator = findViewById(R.id.multi_indicator_layout);
        multiIndicator.setNeedChangeWidth(true);
        multiContentLayout = findViewById(R.id.multi_recycle_view);
        multiContentLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        multiContentLayout.setHasFixedSize(true);
        multiContentAdapter = new MultiContentAdapter();
        multiContentLayout.setAdapter(multiContentAdapter);
        lineView = findViewById(R.id.multi_divide_line_view);
        multiScrollView = findViewById(R.id.multi_hor_scroll_view);
    }

    private void bindListener() {
        // Item taps drive the forward path: record the item, trim later levels, then query the
        // level after it.
        multiContentAdapter.setOnItemClickListener(new MultiContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemPos, String data) {
                // Null taps and the item already chosen at the current level are ignored. Items
                // chosen at other levels do not block a tap at this level.
                if (data == null || data.equals(safeGetData(mLevelToItemMap, mLevel))) return;
                // 记录当前层级选中的Item
                dispatchItemSelected(data);
                // 刷新Tag标题，移除后面层级的Tag
                updateTagState(data);
                // 清空当前层级之后的缓存
                updateCacheData();
                // 加载下一级数据
                loadData(data, false);
            }
        });
        // Tag taps only move between levels that already have tags; no tag or cache entry is
        // removed here.
        multiTagLayout.setTagClickListener(new MultiTagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(int tagPos, View tagView) {
                dispatchLevelChange(tagPos);
            }
        });
    }

    private void takeConfig() {
        multiTagLayout.setTextSize(mTagTextSize);
        multiContentAdapter.setTextSize(mItemTextSize);
        multiTagLayout.setSelectedTextColor(mSelectedColor);
        multiTagLayout.setNormalTextColor(mNormalColor);
        multiIndicator.setColor(mSelectedColor);
        multiContentAdapter.setNormalColor(mNormalColor);
        multiContentAdapter.setSelectColor(mSelectedColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDivideLineHeight);
        lineView.setLayoutParams(params);
        lineView.setBackgroundColor(mLineColor);
        multiIndicator.setHeight(mIndicatorHeight);
    }

    /**
     * Example after show([A, B, C], 2): item lists hold only level 2, so tapping tag 0 finds no
     * list but item A, and loadData(A, true) queries level 0 again with a null key.
     */
    private void dispatchLevelChange(int targetLevel) {
        int oldLevel = mLevel;
        if (targetLevel == oldLevel) {
            return;
        }
        mLevel = targetLevel;
        List<String> cacheData = safeGetData(mLevelToDatasMap, mLevel);
        String cacheItem = safeGetData(mLevelToItemMap, mLevel);
        if (cacheData == null && cacheItem != null) {
            // 存在Item 但是不含有Data，重新加载此级
            loadData(cacheItem, true);
        } else {
            // 刷新Ui--Data
            refreshUi(cacheData, cacheItem);
            // 滚动到选中项
            moveToUp(cacheData, cacheItem);
        }
        // 刷新Indicator
        updateIndicator(oldLevel, targetLevel);
    }

    /**
     * Must run before updateTagState and updateCacheData, which read mLevel as the level just
     * chosen.
     */
    private void dispatchItemSelected(String data) {
        // 填充选中的Item
        multiContentAdapter.setSelectedMultiData(data);
        // 刷新Ui--Data
        multiContentAdapter.notifyDataSetChanged();
        // 缓存Item
        safeSetData(mLevelToItemMap, mLevel, data);
    }

    private void dispatchSelectedFail() {
        notifySelectedFail();
    }

    private void dispatchSelectedFinish() {
        notifySelectedFinish();
    }

    /**
     * Called only after a non-empty result for a forward load; the tag is added before mLevel
     * advances so the new tag's index equals the new level.
     */
    private void dispatchSelectedNext(List<String> datas) {
        // 预先添加一个空tag
        addTag();
        // mLevel only moves past the last tag here; a finish or failure leaves the level and tags
        // unchanged.
        mLevel++;
        // 缓存data
        safeSetData(mLevelToDatasMap, mLevel, datas);
        // 清空层级Item
        safeSetData(mLevelToItemMap, mLevel, null);
        // 刷新Ui--Tag
        changeTagState(mLevel);
        refreshUi(datas, null);
    }

    /**
     * Used for a self refresh: shows the list again with the given item selected and scrolled into
     * view, then caches both for this level.
     */
    private void dispatchSelectedSelf(List<String> datas, String data) {
        // 刷新Ui-Data
        refreshUi(datas, data);
        // 滑动到特定位置
        moveToUp(datas, data);
        // 缓存Data
        safeSetData(mLevelToDatasMap, mLevel, datas);
        // 缓存Item
        safeSetData(mLevelToItemMap, mLevel, data);
    }

    /**
     * @param isSelfUpdate true: 刷新当前层级 false: 加载下一级
     */
    private void loadData(String data, boolean isSelfUpdate) {
        lockUi();
        notifySelectedLoadingStart();
        // A self refresh repeats the query that loaded this level: the parent level, keyed by the
        // parent level's item. At level 0 the key is null, because the root level has no parent
        // item.
        int queryLevel = isSelfUpdate && mLevel > 0 ? mLevel - 1 : mLevel;
        // The receiver may be called from any thread; every branch clears the touch lock that
        // lockUi set above.
        queryDataAndUpdateUi(queryLevel, isSelfUpdate ? safeGetData(mLevelToItemMap, mLevel - 1) : data, new IMultiDataProvider.MultiDataReceiver() {
            @Override
            public void onFinish(List<String> target) {
                // Switches to the main thread before touching views or the level caches.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list means the chosen item has no next level: the selection is
                        // complete.
                        if (target != null && target.isEmpty()) {
                            dispatchSelectedFinish();
                            unlockUi();
                            return;
                        }
                        // Null from the provider counts as failure; nothing is cached and the
                        // level stays where it was.
                        if (target == null) {
                            dispatchSelectedFail();
                            unlockUi();
                            return;
                        }
                        // The flag decides whether the result replaces the current level or
                        // becomes a new level after it.
                        if (isSelfUpdate) {
                            //自己更新自己填充
                            dispatchSelectedSelf(target, data);
                        } else {
                            //更新下级选中
                            dispatchSelectedNext(target);
                        }
                        unlockUi();
                    }
                });
            }
        });
    }

    /**
     * 更新Tags集合
     *
     * @param tags
     */
    private void addTags(List<String> tags) {
        // Tags are appended in list order, one per level; null or empty input adds none.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            String data = tags.get(i);
            multiTagLayout.addTag(data);
        }
    }

    /**
     * 添加一个未选择的Tag，并将Indicator移动到该Tag
     */
    private void addTag() {
        multiTagLayout.addTag(mUnSelectedText);
        // The start index is computed from mLastView before mLastView is reassigned on the next
        // line, so the indicator moves from the previous tag to the new last one.
        updateIndicatorState(multiTagLayout.findTagViewIndex(mLastView), multiTagLayout.getTagSize() - 1);
        mLastView = multiTagLayout.getTagView(multiTagLayout.getTagSize() - 1);
    }

    private void changeTagState(int pos) {
        multiTagLayout.changeTagState(pos);
    }

    /**
     * Example: tags 0..3 and a tap at level 1 remove tags 2..3, then retitle tag 1 with the tapped
     * item.
     */
    private void updateTagState(String data) {
        // 移除当前层级之后的Tag
        int selectedPos = mLevel;
        // When the current tag is already the last one, no tag is removed.
        int lastPos = multiTagLayout.getTagSize() - 1;
        if (lastPos > selectedPos) {
            multiTagLayout.removeTag(selectedPos + 1, lastPos);
        }
        // 刷新当前层级的Tag标题
        multiTagLayout.updateTag(mLevel, data);
        updateIndicatorState(-1, mLevel);
    }

    /**
     * 将Indicator从旧层级的Tag移动到目标层级的Tag，层级越界时不处理
     */
    private void updateIndicator(int oldLevel, int targetLevel) {
        // Unlike updateIndicatorState this moves at once, because both tags already exist and have
        // been laid out.
        if (oldLevel == targetLevel) return;
        int lastPos = multiTagLayout.getTagSize() - 1;
        // Any level without a tag view is ignored instead of passing an invalid index to the tag
        // layout.
        if (lastPos < oldLevel || lastPos < targetLevel || oldLevel < 0 || targetLevel < 0) {
            return;
        }
        View oldView = multiTagLayout.getTagView(oldLevel);
        View targetView = multiTagLayout.getTagView(targetLevel);
        multiIndicator.onTabSelected(oldView, targetView);
    }

    /**
     * 等待Tag布局完成后再移动Indicator，并将标签栏滚动到末尾
     */
    private void updateIndicatorState(int fromPos, int targetPos) {
        // New or retitled tags have no final size until the next layout pass, so the move waits
        // for it.
        multiTagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the listener fires only once per call.
                multiTagLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                multiIndicator.onTabSelected(multiTagLayout.getTagView(fromPos), multiTagLayout.getTagView(targetPos));
                moveToLeft();
            }
        });
    }

    /**
     * Without a provider, failure is reported at once and the lock taken by loadData is released,
     * since no receiver will ever run.
     */
    private void queryDataAndUpdateUi(int level, String data, IMultiDataProvider.MultiDataReceiver dataReceiver) {
        if (mProvideWrapper == null) {
            dispatchSelectedFail();
            unlockUi();
            return;
        }
        mProvideWrapper.queryData(level, data, dataReceiver);
    }

    /**
     * Sets the selection before the list so the single notifyDataSetChanged redraws both.
     */
    private void refreshUi(List<String> datas, String data) {
        multiContentAdapter.setSelectedMultiData(data);
        multiContentAdapter.setMultiDataList(datas);
        multiContentAdapter.notifyDataSetChanged();
    }

    private void unlockUi() {
        mLockUi = false;
    }

    private void lockUi() {
        mLockUi = true;
    }

    private void notifySelectedLoadingStart() {
        if (stateListener != null) {
            stateListener.onMultiLoadingStart();
        }
    }

    private void notifySelectedFail() {
        if (stateListener != null) {
            stateListener.onMultiFail();
        }
    }

    /**
     * The result is a new list holding the chosen item for each level from 0 upward, so later
     * cache changes do not alter what the listener received.
     */
    private void notifySelectedFinish() {
        if (stateListener != null) {
            List<String> result = new ArrayList<>();
            result.addAll(mLevelToItemMap);
            stateListener.onMultiFinish(result);
        }
    }

    //---------------------------------UTIL方法-----------------------------------

    /**
     * 将列表滚动到选中的数据所在位置
     */
    public void moveToUp(List<String> datas, String data) {
        // Does nothing unless the item is present in the list.
        if (data == null || datas == null || datas.isEmpty()) {
            return;
        }
        int pos = datas.indexOf(data);
        if (pos == -1) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) multiContentLayout.getLayoutManager();
        // LinearLayoutManager reports -1 for both positions when nothing is laid out, which sends
        // every position to the last branch.
        int startPos = layoutManager.findFirstVisibleItemPosition();
        int endPos = layoutManager.findLastVisibleItemPosition();
        // Example: visible 3..10 and pos 6 take the middle branch; child 6 - 3 = 3 is scrolled by
        // its top so it lines up with the top edge.
        if (pos <= startPos) {
            multiContentLayout.scrollToPosition(pos);
        } else if (pos <= endPos) {
            // 计算需要滚动的距离
            int top = multiContentLayout.getChildAt(pos - startPos).getTop();
            // This offset only works because children are ordered from the first visible position.
            multiContentLayout.scrollBy(0, top);
        } else {
            // Positions below the visible range are brought into view with a plain jump.
            multiContentLayout.scrollToPosition(pos);
        }
    }

    /**
     * 将标签栏平滑滚动到末尾
     */
    public void moveToLeft() {
        // Posted so it runs after the current layout work, once the tag row has its new width.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                multiScrollView.smoothScrollTo(multiScrollView.getWidth(), 0);
            }
        });
    }

    /**
     * Runs inline on the main thread and posts otherwise, so a provider that answers synchronously
     * updates the view immediately.
     */
    private void runOnUiThread(Runnable r) {
        if (r == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            uiHandler.post(r);
        }
    }
    //-------------------------------外部函数-----------------------------------

    /**
     * 清空足迹列表
     */
    public void clearCache() {
        // Returns the view to its empty state: level 0, no cached items or lists, no tags, no
        // pending retry.
        mLevel = 0;
        mLevelToItemMap.clear();
        mLevelToDatasMap.clear();
        multiTagLayout.release();
        multiTagLayout.removeAllViews();

        // Also clears the shared MultiDataCache instance, not only this view's lists.
        MultiDataCache.getInstance().release();

        mErrLevel = -1;
        mErrData = null;
        mErrIsSelf = false;
    }

    /**
     * 显示多选选择器
     */
    public void show() {
        // Starts with one unselected tag at level 0 and queries the root list with a null key.
        show(null, -1);
    }

    /**
     * 显示多选选择器
     *
     * @param targetLevel 目标层级，越界时取最后一级
     */
    public void show(List<String> targetDatas, int targetLevel) {
        // Every show starts from a cleared state, so tags and caches from an earlier selection
        // never mix in.
        clearCache();
        int targetFinalLevel;
        String targetFinalData;
        // Example: [A, B, C] with level 5 is out of range, so level 2 with item C is used; tags A,
        // B, C are added and level 1 is queried with key B.
        if (targetDatas != null && !targetDatas.isEmpty()) {
            targetFinalLevel = targetDatas.size() - 1;
            if (targetLevel >= 0 && targetLevel <= targetFinalLevel) {
                targetFinalLevel = targetLevel;
            }
            targetFinalData = targetDatas.get(targetFinalLevel);
            // 更新Tags
            addTags(targetDatas);
            //直接在源头缓存targetDatas
            mLevelToItemMap.addAll(targetDatas);
            // The seeded tags are laid out only on the next pass, so the indicator waits for it.
            updateIndicatorState(-1, targetFinalLevel);
        } else {
            // Null and empty lists take the same path as show().
            targetFinalLevel = 0;
            targetFinalData = null;
            addTag();
        }
        // Set before loadData, which picks the parent level and key from mLevel.
        mLevel = targetFinalLevel;
        changeTagState(targetFinalLevel);
        // 加载目标层级的数据并刷新自身
        loadData(targetFinalData, true);
    }

    /**
     * 尝试重新加载
     */
    public void tryLoadAgain() {
        // Replays the stored level, key and mode; the stored level is reset afterwards, so a
        // second call does nothing until new values are stored.
        if (mErrLevel < 0) return;
        mLevel = mErrLevel;
        loadData(mErrData, mErrIsSelf);
        mErrLevel = -1;
        mErrIsSelf = false;
    }

    /**
     * 设置获取数据的提供者，内部会设置好缓存
     *
     * @param provider
     */
    public void setProvider(IMultiDataProvider provider) {
        // A null provider is ignored and any earlier provider stays in use.
        if (provider == null) return;
        mProvideWrapper = new MultiDataProviderWrapper(provider);
        mProvideWrapper.setUseCache(mIsUseCache);
    }

    /**
     * 设置监听结果
     *
     * @param stateListener
     */
    public void setStateListener(IMultiStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 配置使用缓存，默认是使用的
     *
     * @param isUseCache
     */
    public void setUseCache(boolean isUseCache) {
        // Stored as well so a provider set later gets the same setting.
        mIsUseCache = isUseCache;
        if (mProvideWrapper != null) {
            mProvideWrapper.setUseCache(isUseCache);
        }
    }

    /**
     * onMultiLoadingStart fires before every query, onMultiFinish when a level returns no options,
     * and onMultiFail on a null result or when no provider is set.
     */
    public interface IMultiStateListener {
        void onMultiFail();

        void onMultiLoadingStart();

        void onMultiFinish(List<String> cacheDatas);
    }

    /**
     * Returning true keeps touch events away from the tags and the list while a query is running.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mLockUi;
    }

    /**
     * Drops every cached item and list after the current level, since they depended on the item
     * that was just replaced.
     */
    private void updateCacheData() {
        MultiDataList<String> mld = mLevelToItemMap;
        // Example: 4 entries at level 1 drop entries 2..3; at the last level the range is empty
        // and nothing is removed.
        removeData(mld, mLevel + 1, mld.size() - 1);
        MultiDataList<List<String>> mls = mLevelToDatasMap;
        removeData(mls, mLevel + 1, mls.size() - 1);
    }

    /**
     * Invalid or empty ranges are skipped, so callers can pass size - 1 without checking it first.
     */
    private <T> void removeData(MultiDataList<T> multiDataList, int fromLevel, int toLevel) {
        if (multiDataList == null || multiDataList.isEmpty() || toLevel < fromLevel || fromLevel < 0 || toLevel > multiDataList.size() - 1)
            return;
        multiDataList.removeRanges(fromLevel, toLevel);
    }

    private <T> void safeSetData(MultiDataList<T> multiDataList, int selectedLevel, T data) {
        // A null value is never stored; the call leaves the list unchanged.
        if (multiDataList == null || data == null) return;
        // An in-range level is replaced. A level past the end is stored at that index, with
        // empty levels in between filled with null.
        if (selectedLevel >= 0 && selectedLevel <= (multiDataList.size() - 1)) {
            multiDataList.set(selectedLevel, data);
        } else {
            // Example: size 1 and level 3 add null at indexes 1 and 2, then the value at 3.
            while (selectedLevel > multiDataList.size()) {
                multiDataList.add(null);
            }
            multiDataList.add(data);
        }
    }

    /**
     * Null is returned both for an unset level and for a stored null, and callers treat the two
     * the same.
     */
    private <T> T safeGetData(MultiDataList<T> multiDataList, int selectedLevel) {
        if (multiDataList == null || multiDataList.isEmpty()) return null;
        if (selectedLevel >= 0 && selectedLevel <= (multiDataList.size() - 1)) {
            return multiDataList.get(selectedLevel);
        } else {
            return null;
        }
    }
}
