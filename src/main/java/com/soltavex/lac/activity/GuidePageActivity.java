/*
 * Shows three guide images in a ViewPager with a row of indicator dots, plus login, register and
 * about controls for users who are not logged in. onCreate sets the layout, builds one ImageView
 * page per entry in guideImages, binds the listeners and then marks the first dot as selected.
 * Each onResume returns to the first page and reads the user from the application. With a user
 * present, the controls are hidden, and a left fling while currentPage is 2 closes the screen.
 * Touches on the container and the pager feed gestureDetector through onTouch, which is how
 * onFling gets called.
 */
package com.soltavex.lac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.util.LeXingApplation;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用引导界面
 */
public class GuidePageActivity extends BaseActivity  implements GestureDetector.OnGestureListener,View.OnClickListener,View.OnTouchListener{
	/**
	 * The array length sets the page count, the dot count and the valid index range in setPage and
	 * selectIndicator.
	 */
	private static final int[] guideImages={R.drawable.lac_pro_user_guide_one,
										R.drawable.lac_pro_user_guide_two,
										R.drawable.lac_pro_user_guide_three};
	private Intent intent;
	private LinearLayout guideContainer;//引导
	private ViewPager viewPager; //Viewpager容器
	private GuidePagerAdapter guideAdapter;// 适配器
	private List<View> pageViews;// 存放各个界面
	private ImageView[] indicators;// 指示小图标
	/**
	 * Index of the dot currently marked as selected, which is the one that is disabled.
	 */
	private int selectedIndex; // indicator的迭代
	private Button loginButton;
	private Button registerButton;
	private ImageView aboutView;
	private CoreUserInfo userInfo;//用户信息
	/**
	 * Package-visible and read by onFling; the value 2 is the third and last image.
	 */
	int currentPage;//当前界面
	private float touchStartX=0,touchEndX=0;//按下触屏位置x坐标
	protected GestureDetector gestureDetector;//手势监听用于响应事件
	/**
	 * 跳转到指定的引导图，indexPage为图片页脚
	 */
	private void setPage(int indexPage) {
		// Out-of-range indexes such as -1 or 3 are ignored, leaving the pager where it is.
		if ((indexPage >= 0) && indexPage < guideImages.length) {
			viewPager.setCurrentItem(indexPage);
		}

	}
	/**
	 * 设置引导图指示点
	 */
	void selectIndicator(int indexIndicator) {
		if ((indexIndicator >= 0)
				&& (indexIndicator <= guideImages.length - 1)){
			// A disabled dot marks the selected page. Example: moving from 0 to 2 disables dot 2,
			// re-enables dot 0 and stores 2; picking the dot that is already selected changes
			// nothing.
			if(selectedIndex != indexIndicator){
				indicators[indexIndicator].setEnabled(false);
				indicators[selectedIndex].setEnabled(true);
				selectedIndex =indexIndicator;//小圆点切换为其他位置
			}
		}
	}
	/**
	 * 设置引导图指示点
	 */
	private void initIndicators() {
		// The first three children of guide_indicator are taken as the dots, so the layout must
		// supply at least that many ImageViews.
		LinearLayout guideIndicator = (LinearLayout) findViewById(R.id.guide_indicator);
		indicators = new ImageView[guideImages.length];
		for (int i = 0; i < guideImages.length; i++) {
			indicators[i] = (ImageView) guideIndicator.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setOnClickListener(this);
			// The Integer tag holds the page index of the dot.
			indicators[i].setTag(Integer.valueOf(i));//标签 
		}
		selectedIndex = 0;
		// The first dot starts selected to match the pager's initial item.
		indicators[selectedIndex].setEnabled(false);
	}
	/**
	 * 绑定监听
	 */
	public void bindListeners(){
		aboutView .setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		// Replaces the page-change listener already set in initViews.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this,viewPager));
		
		guideContainer.setOnTouchListener(this);//触屏事件
		guideContainer.setOnClickListener(new GuideClickListener(this));
		// Being long-clickable makes the container accept the whole touch sequence even though
		// onDown returns false. The detector then keeps receiving the moves and the lift it needs
		// to report a fling.
		guideContainer.setLongClickable(true);
		gestureDetector=new GestureDetector(this, this);//手势对象
		gestureDetector.setIsLongpressEnabled(true);
		// The pager feeds the detector too, so flings made over the images also reach onFling.
		viewPager.setOnTouchListener(this);
		
	}
	/**
	 * 按钮是否可见，true:可见; false: 不可见
	 */
	public void setButtonsVisible(boolean visible){
		if(visible){
			loginButton.setVisibility(View.VISIBLE);
			registerButton.setVisibility(View.VISIBLE);
			aboutView.setVisibility(View.VISIBLE);
		}else{
			loginButton.setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);
			aboutView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化控件
	 */
	public void initViews() {
		guideContainer=(LinearLayout)findViewById(R.id.guide_container);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		loginButton=(Button)findViewById(R.id.guide_login);
		aboutView=(ImageView)findViewById(R.id.guide_about);
		registerButton=(Button)findViewById(R.id.guide_register_btn);
		pageViews = new ArrayList<View>();
		ImageView imgView;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i=0;i<guideImages.length;i++) {
			imgView = new ImageView(this);
			imgView.setLayoutParams(params);
			imgView.setImageResource(guideImages[i]);
			pageViews.add(imgView);
		}
		guideAdapter = new GuidePagerAdapter(this,pageViews);
		viewPager.setAdapter(guideAdapter);
		//设置监听器
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this,viewPager));
		// Registers this activity once in the application's list; onDestroy removes it.
		if(!app.hasActivity("com.soltavex.lac.activity.GuidePageActivity")){
			app.addActivity(this);
		}
	}
	/**
	 * 重新设置到第一页
	 */
	public void resetToFirstPage(){
		if(viewPager!=null){
			viewPager.setCurrentItem(0);
		}
	}
	/**
	 * 选取界面点击事件
	 */
	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.guide_login:
			// Login and register finish this screen so that back does not return to the guide.
			// About keeps it, and coming back runs onResume, which resets to the first page.
			intent=new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.animal_left_in, R.anim.animal_left_out);
			this.finish();
			break;
		case R.id.guide_register_btn:
			intent=new Intent(this, RegisterActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.animal_left_in, R.anim.animal_left_out);
			this.finish();
			break;
		case R.id.guide_about:
			intent=new Intent(GuidePageActivity.this,AboutActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.animal_left_in, R.anim.animal_left_out);
			break;
		case R.id.viewpager:
			// 根据标签切换到对应页和指示点
			int indexSel = (Integer) paramView.getTag();
			setPage(indexSel);
			selectIndicator(indexSel);
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		readScreenSize();
		// initViews must run before bindListeners and initIndicators, which use the views and
		// pager it looks up.
		initViews();
		bindListeners();
		initIndicators();
	};
	
	/**
	 * 生命周期相关
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the page views and adapter references; the System.gc call below is only a request
		// to the runtime.
		if(pageViews!=null){
			pageViews.clear();
			pageViews=null;
		}
		guideAdapter=null;
		viewPager=null;
		if(app!=null){
			app.removeActivity(this);
		}
		System.gc();//释放内存
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * 快速滑动监听
	 */
	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX,
			float velocityY) {
		
		if((userInfo!=null)&&(currentPage==2)){
			touchStartX=downEvent.getX();//按下点x坐标
			touchEndX=moveEvent.getX();
			// Only a leftward swipe counts: down at x=400 and up at x=300 give 100, over the
			// 50-pixel threshold, so the screen closes.
			if(touchStartX-touchEndX>50){
				this.finish();
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen here; returning false for every key reports the event as not
		// consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return false;
	}
	
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears coordinates left over from an earlier fling.
		touchStartX=0;
		touchEndX=0;
		resetToFirstPage();
		StatService.onResume(this);
		// Read on every resume, so a user who logs in elsewhere and returns sees the controls
		// hidden.
		userInfo=((LeXingApplation)getApplication()).getUserInfo();
		if(userInfo!=null){//已经登录，不需要显示动作按钮
			setButtonsVisible(false);
		}else{
			setButtonsVisible(true);//显示动作按钮
		}
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returns the detector's result, which is false for a plain press because onDown returns
		// false.
		return gestureDetector.onTouchEvent(event);
	}
}
