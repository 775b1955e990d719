/*
 * A horizontal tab bar that builds one TabItem per page of a ViewPager's adapter and keeps the
 * tabs in step with the pager in both directions. Each tab's icon and label come from the adapter,
 * which must implement the nested OnItemIconTextSelectListener. Styled attributes are read in the
 * constructor; setViewPager must then be called once the pager has its adapter. That call installs
 * a page listener, which fades the page views and tabs during swipes and forwards every event to
 * any listener given through setOnPageChangeListener. Tapping a tab moves the pager to that page,
 * and mTabItems links each page position to its tab.
 */
package com.evterio.douting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.evterio.douting.R;

import java.util.ArrayList;
import java.util.List;

public class TabView extends LinearLayout implements View.OnClickListener{

  /**
   * One TabItem per adapter page, in page order; scroll callbacks and clicks index it by page
   * position.
   */
  private List<TabItem> mTabItems;
  private ViewPager mViewPager;
  private int mChildSize;
  private OnItemIconTextSelectListener mListener;
  private PagerAdapter mPagerAdapter;
  /**
   * Width passed to setViewPager; initItem splits it evenly among the tabs plus one empty slot.
   */
  private int screenWidth;
  /**
   * Caller's listener; the pager listener set in setViewPager forwards each event to it when
   * non-null.
   */
  private ViewPager.OnPageChangeListener mOnPageChangeListener;

  public TabView(Context context) {
    this(context, null);
  }

  public TabView(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  /**
   * Raw defaults; when the matching attribute is present, the constructor replaces text size and
   * padding with pixel values from getDimension.
   */
  private int mTextSize=12;
  private int mTextColorSelect=0xffe42626;  //红色
  private int mTextColorNormal=0xff777777;  //灰色
  private int mPadding=10;

  public TabView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabView);
    int count = typedArray.getIndexCount();
    for (int c=0;c<count;c++){
      int attr = typedArray.getIndex(c);
      // 属性下标：0 内边距，1 普通文字颜色，2 选中文字颜色，3 文字大小
      switch (attr){
        case 1:
          mTextColorNormal = typedArray.getColor(c, mTextColorNormal);
          break;
        case 2:
          mTextColorSelect = typedArray.getColor(c, mTextColorSelect);
          break;
        case 3:
          // getDimension returns pixels; the fallback is the current size converted from sp, e.g.
          // 12 at a scaled density of 2 gives 24.
          mTextSize = (int) typedArray.getDimension(c, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, getResources().getDisplayMetrics()));
          break;
        case 0:
          mPadding = (int) typedArray.getDimension(c, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mPadding, getResources().getDisplayMetrics()));
          break;
      }
    }

    typedArray.recycle();

    mTabItems=new ArrayList<>();
  }

  /**
   * The pager must already have an adapter that also implements OnItemIconTextSelectListener;
   * otherwise a RuntimeException is thrown. A null pager is ignored.
   */
  public void setViewPager(ViewPager viewPager,int width){
    if(viewPager==null){
      return;
    }

    mViewPager=viewPager;
    mPagerAdapter=mViewPager.getAdapter();
    screenWidth=width;
    if(mPagerAdapter==null){
      throw new RuntimeException("亲，在您设置TabView的ViewPager时，请先设置ViewPager的PagerAdapter");
    }

    mChildSize = mPagerAdapter.getCount();
    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float offset, int offsetPixl) {
        // Dragging from page 2 toward page 3 with offset 0.3 gives the outgoing child and tab
        // alpha 0.7 and the incoming ones 0.3; an offset above 0 means page position+1 exists.
        if (offset > 0) {    //左侧item滑到最左端偏移为0，右侧item滑到最左端偏移为1
          View left = mViewPager.getChildAt(position);
          View right = mViewPager.getChildAt(position + 1);
          if (left != null) left.setAlpha(1-offset);
          if (right != null) right.setAlpha(offset);

          mTabItems.get(position).setTabAlpha(1-offset);
          mTabItems.get(position + 1).setTabAlpha(offset);
        }else {
          // At rest the offset is 0, so the current tab is made fully opaque.
          mTabItems.get(position).setTabAlpha(1-offset);
        }

        if (mOnPageChangeListener != null) mOnPageChangeListener.onPageScrolled(position,offset,offsetPixl);
      }

      @Override
      public void onPageSelected(int position) {
        if (mOnPageChangeListener != null) mOnPageChangeListener.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) mOnPageChangeListener.onPageScrollStateChanged(state);
      }
    });

    if(!(mPagerAdapter instanceof OnItemIconTextSelectListener)){
      throw new RuntimeException("请让你的pageAdapter实现OnItemIconTextSelectListener接口");
    }

    mListener=(OnItemIconTextSelectListener) mPagerAdapter;

    //初始化item
    initItem();
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    mOnPageChangeListener = listener;
  }

  private void initItem(){
    // Splits the width into count+1 equal slots; e.g. 1080 px and 4 pages give 216 px per tab and
    // one spare 216 px slot.
    int childWidth=(screenWidth) / (mChildSize + 1);
    for(int i=0;i<mChildSize;i++){
      TabItem item=new TabItem(getContext());

      LayoutParams layoutParams = new LayoutParams(childWidth, LayoutParams.WRAP_CONTENT);
      // The tab at index count/2 gets a one-slot left margin, which opens the spare slot in the
      // middle: with 4 tabs index 2 is pushed right, with 3 tabs index 1.
      if(mChildSize/2==i){
        layoutParams.setMargins(childWidth,0,0,0);
      }
      item.setPadding(mPadding,mPadding,mPadding,mPadding);
      item.setIconText(mListener.onIconSelect(i),mListener.onTextSelect(i));
      item.setTextSize(mTextSize);
      item.setTextColorNormal(mTextColorNormal);
      item.setTextColorSelect(mTextColorSelect);
      item.setLayoutParams(layoutParams);
      // The tag carries the page index that onClick reads back.
      item.setTag(i);
      item.setOnClickListener(this);

      mTabItems.add(item);
      addView(item);
    }

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void onClick(View v) {
    // A tap on the current page's tab does nothing. Otherwise all tabs are dimmed, the tapped one
    // is made opaque, and the pager jumps there without smooth scrolling.
    int position=(int)v.getTag();
    if(mViewPager.getCurrentItem()==position){
      return;
    }

    for(TabItem item:mTabItems){
      item.setTabAlpha(0);
    }

    mTabItems.get(position).setTabAlpha(1);
    mViewPager.setCurrentItem(position,false);
  }

  /**
   * Implemented by the pager's adapter; for each page index it supplies the icon array and the
   * label that are passed to TabItem.setIconText.
   */
  public interface OnItemIconTextSelectListener{
    int[] onIconSelect(int item);
    String onTextSelect(int item);
  }
}
