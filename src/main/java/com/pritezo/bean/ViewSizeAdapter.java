/*
 * Rescales view sizes, margins and text sizes from a design screen size to the current screen. The
 * constructor reads the real screen size and density from the Activity's display, then stores
 * width and height ratios against the given design size. setViewLayout walks a list of view
 * descriptions, copying each one into shared working fields. setLayoutParams and
 * setLayoutByParentLayoutType then read those fields, so they must run in that order for each
 * view.
 */
package com.pritezo.bean;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class ViewSizeAdapter {
	
	//标准像素密度
	public static final double STANDARD_DENSITY=160;
	
	/**
	 * Design screen size in pixels, set once in the constructor; every size in a LayoutInformation
	 * is taken to be measured against it.
	 */
	public double STANDARD_SCREEN_WIDTH ; 
	public double STANDARD_SCREEN_HEIGHT ; 
	
	public double  CURRENT_SCREEN_WIDTH ;
	public double CURRENT_SCREEN_HEIGHT ;
	
	/**
	 * Ratio of the baseline 160 dpi to the current screen's density, used only for text size.
	 */
	private double DENSITY_RATIO ;
	
	private Context context ;
	
	/**
	 * Current size divided by design size, e.g. a 1080 pixel wide screen against a 720 pixel
	 * design gives a width ratio of 1.5.
	 */
	private  double WIDTH_RATIO ;
    private double HEIGHT_RATIO ;
    
    private double CURRENT_DENSITY;
	
    //在XML中定义的view的宽和高,margin左上角(没有左下角等即为左上角)
    private double viewStandardWidth;  
    private double viewStandardHeight;  
    private double viewStandardMarginLeft;
    private double viewStandardMarginTop;
    
    //按比例缩放后的设置值。
    private double viewCurrentWidth;
    private double viewCurrentHeight;
    private double viewCurrentMarginLeft;
    private double viewCurrentMarginTop;
    
    //布局类型
    private final int LAYOUT_TYPE_RELATiVELAYOUT = LayoutInformation.RELATIVE_LAYOUT;
    private final int LAYOUT_TYPE_LINEARLAYOUT = LayoutInformation.LINEAR_LAYOUT;
    
    //在Android  attr.xml中定义的宽高常量值
    private final int LAYOUTPARAMS_WARP_CONTENT=-2;
    private final int LAYOUTPARAMS_FILL_PARENT=-1;
	
	private View view ;
	private int parentLayoutType ;
	
	
	/**
	 * The context must be an Activity, because getScreenSize casts it to reach the window manager;
	 * any other Context throws ClassCastException.
	 */
	public ViewSizeAdapter(Context context,double standardWidth,double standardHeight) {
		super();
		this.context = context ;
		// Runs before the ratios are computed because they divide the current screen size that it
		// fills in.
		getScreenSize();
		//XML配置中的尺寸均以这两个值为标准
		this.STANDARD_SCREEN_HEIGHT = standardHeight;
		this.STANDARD_SCREEN_WIDTH = standardWidth;
		
		//按当前屏幕与标准屏幕之比计算缩放比例
		WIDTH_RATIO = CURRENT_SCREEN_WIDTH/STANDARD_SCREEN_WIDTH;
		HEIGHT_RATIO = CURRENT_SCREEN_HEIGHT/STANDARD_SCREEN_HEIGHT;
		
	}
	
	/**
	 * 获得屏幕大小，存入相应的成员变量中。
	 */
	private void getScreenSize() {
		 DisplayMetrics dm = new DisplayMetrics(); 
	        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
	        CURRENT_SCREEN_WIDTH = dm.widthPixels;  
	        CURRENT_SCREEN_HEIGHT = dm.heightPixels ;
	        //屏幕像素密度(dpi)
	        CURRENT_DENSITY = dm.densityDpi;
	        // For a 320 dpi screen this gives 160 / 320 = 0.5.
	        DENSITY_RATIO = STANDARD_DENSITY/CURRENT_DENSITY;
	        return ;
	}

	
	/**
	 * 将原始布局转换为现今屏幕上的布局.
	 */
	public void setViewLayout(List<LayoutInformation> listdata) {
		
	
		// Each item overwrites the same working fields, so only the last view's values remain
		// after the loop.
		for(int i=0;i<listdata.size();i++)
		{

		view=listdata.get(i).getView();
		viewStandardWidth=listdata.get(i).getViewWidth();
		viewStandardHeight=listdata.get(i).getViewHeight();
		viewStandardMarginLeft=listdata.get(i).getViewMarginLeft();
		viewStandardMarginTop=listdata.get(i).getViewMarginTop();
		// Sets viewCurrentWidth and viewCurrentHeight, which setLayoutByParentLayoutType reads
		// together with the margins computed below.
		setLayoutParams();
		//margin按比例换算
		viewCurrentMarginLeft = viewStandardMarginLeft*WIDTH_RATIO;
		viewCurrentMarginTop = viewStandardMarginTop*HEIGHT_RATIO;
		
		
		parentLayoutType=listdata.get(i).getParentLayoutType();
		setLayoutByParentLayoutType();
		}
		
		return ;
	}
	/**
	 * 设置布局宽度和高度
	 */
	private void setLayoutParams() {
	//非包裹大小且非填满父窗口大小时，需要按比例换算
		if(viewStandardWidth!=this.LAYOUTPARAMS_WARP_CONTENT && viewStandardWidth!=this.LAYOUTPARAMS_FILL_PARENT)
			viewCurrentWidth = viewStandardWidth * WIDTH_RATIO  ;
		else
			viewCurrentWidth=viewStandardWidth;
		
		if(viewStandardHeight!=this.LAYOUTPARAMS_WARP_CONTENT && viewStandardHeight !=this.LAYOUTPARAMS_FILL_PARENT)
			viewCurrentHeight = viewStandardHeight * HEIGHT_RATIO ;
		else
			viewCurrentHeight=viewStandardHeight;
		
		return ;
		
	}
	/**
	 * Any parent type other than RELATIVE_LAYOUT or LINEAR_LAYOUT leaves the view's layout params
	 * unchanged.
	 */
	private void setLayoutByParentLayoutType() {
		// Sizes and margins are truncated to int, and only left and top margins are set, with
		// right and bottom set to 0.
		if(parentLayoutType == LAYOUT_TYPE_RELATiVELAYOUT)
		{
			RelativeLayout.LayoutParams p =new RelativeLayout.LayoutParams((int)viewCurrentWidth, (int)viewCurrentHeight);//宽度和高度 
			p.setMargins((int)viewCurrentMarginLeft,(int)viewCurrentMarginTop,0,0);
			view.setLayoutParams(p);
		}
		else if(parentLayoutType == LAYOUT_TYPE_LINEARLAYOUT) 
		{
			LinearLayout.LayoutParams p_linear =new LinearLayout.LayoutParams((int)viewCurrentWidth, (int)viewCurrentHeight);//宽度和高度 
			p_linear.setMargins((int)viewCurrentMarginLeft,(int)viewCurrentMarginTop,0,0);
			view.setLayoutParams(p_linear);
		}
	}
	
	public int setTextSize(int standardSize){

		// Scales by screen width and density together, e.g. 20 × 1.5 × 0.5 = 15 on a 1080 pixel
		// wide, 320 dpi screen against a 720 pixel design.
		int currentSize = (int)(standardSize * WIDTH_RATIO * DENSITY_RATIO);
		return currentSize ;
	}
	
	/**
	 * Truncates toward zero, so 101 × 1.5 = 151.5 returns 151.
	 */
	public int getViewWidth( int width) {
		int vwidth = (int)(width*(WIDTH_RATIO));
		return vwidth ;
	}
	
	public int getViewHight(int height){
		int vheight = (int)(height*(HEIGHT_RATIO));
		return vheight ;
	}
	
	
}
