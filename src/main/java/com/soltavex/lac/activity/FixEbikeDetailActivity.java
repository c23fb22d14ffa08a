/*
 * Shows one repair shop's details, taken from the launching Intent, and lets the user call the
 * shop or plan a route to it. onCreate relies on the layout already being in place after
 * super.onCreate. initViews then reads the shop, the user's coordinates and the position text from
 * the extras. It fills in the name, distance, phone, address, two images and up to nine scope
 * labels. bindClickListeners wires the route and call buttons, and configureLocation sets
 * canCallPhone last. onClick sends routing to startRouteNav, which forwards the shop and the same
 * user extras to RouteNavActivity. Calling opens the dialer only when canCallPhone is set and a
 * number is present.
 */
package com.soltavex.lac.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.Bd09Point;
import com.soltavex.lac.bean.EbikeFixPlace;
import com.soltavex.lac.bean.Gcj02Point;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ImageLoader;
import com.soltavex.lac.util.ToastUtil;
import com.soltavex.lac.view.LeXingTextView;

import java.util.ArrayList;

/**
 * 修理商户详细信息
 */
public class FixEbikeDetailActivity extends BaseLexingActivity implements GestureDetector.OnGestureListener,View.OnClickListener,View.OnTouchListener{
	public ImageLoader imageLoader;//图片的异步加载
	private ScrollView scrollView;
	private ImageView shopPhotoView=null;
	private TextView nameView=null;//商户名称
	private TextView distanceView=null;//与点距离
	private TextView telephoneView=null;//电话
	private TextView addressView=null;//详细地址
	/**
	 * Stays false, the field default, until configureLocation runs, and also when no telephony
	 * service is returned.
	 */
	private boolean canCallPhone;//当前设备是否可以拨打电话
	/**
	 * Replaced in initViews by the currentUserPosition extra; startRouteNav refuses to route while
	 * it is blank.
	 */
	private String userPosition="";
	private LeXingTextView scopeLabel1;//商户标签
	private LeXingTextView scopeLabel2;//商户标签
	private LeXingTextView scopeLabel3;//商户标签
	private LeXingTextView scopeLabel4;//商户标签
	private LeXingTextView scopeLabel5;//商户标签
	private LeXingTextView scopeLabel6;//商户标签
	private LeXingTextView scopeLabel7;//商户标签
	private LeXingTextView scopeLabel8;//商户标签
	private LeXingTextView scopeLabel9;//商户标签
	private Button routeButton;//导航
	private Button callButton;//打电话
	private ImageView photoView;//地址图片
	/**
	 * Multiplied into the pixel sizes passed to DisplayUtils.ellipsizeWithPlaceholder when the
	 * name is shortened.
	 */
	private float density;//显示密度参数
	private double userLatitude;//用户纬度坐标
    private double userLongitude;//用户经度坐标
	/**
	 * Null when the extras lack the shop; each method here checks for null before reading it.
	 */
	private EbikeFixPlace ebikeFixPlace;//当前维修商户信息
	/**  
	* 监测是否可以拨打电话
	*/     
	public void configureLocation() {
		//电话管理器
		TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// When no TelephonyManager is returned, canCallPhone keeps its previous value, which is
		// false on the first run.
		if(mgr != null){
			// PHONE_TYPE_NONE means the device has no phone radio, so onClick will refuse to open
			// the dialer.
			if(mgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
				canCallPhone=false;
			}else{
				canCallPhone=true;
			}
		}		
	}
	
	/**
	 * 显示商户特色选项
	 */
	public void showBusinessScope(EbikeFixPlace currentEbikeFixShop){
		// A null shop, a null label list or an empty list returns without touching the nine
		// labels, so they keep whatever text and visibility the layout or an earlier call gave
		// them.
		if(currentEbikeFixShop!=null){
			ArrayList<String> labels=currentEbikeFixShop.getBusinessScope();
			if((labels!=null)&&(labels.size()>0)){
				// Example: 3 labels gives count 3, so labels 1 to 3 get the first three strings
				// and 4 to 9 are hidden.
				int count=Math.min(labels.size(), 9);
				// Each case shows the first count labels and hides the rest, so a shorter list
				// hides labels left over from an earlier call. A count above 9 is capped, so the
				// first nine labels are shown.
				switch (count) {
				case 1:
					scopeLabel1.setVisibility(View.VISIBLE);
					
					scopeLabel1.setText(labels.get(0));
					
					
					scopeLabel2.setVisibility(View.GONE);
					scopeLabel3.setVisibility(View.GONE);
					scopeLabel4.setVisibility(View.GONE);
					scopeLabel5.setVisibility(View.GONE);
					scopeLabel6.setVisibility(View.GONE);
					scopeLabel7.setVisibility(View.GONE);
					scopeLabel8.setVisibility(View.GONE);
					scopeLabel9.setVisibility(View.GONE);
					
					break;
				case 2:
					scopeLabel1.setVisibility(View.VISIBLE);
					scopeLabel2.setVisibility(View.VISIBLE);
					
					scopeLabel1.setText(labels.get(0));
					scopeLabel2.setText(labels.get(1));
					
					scopeLabel3.setVisibility(View.GONE);
					scopeLabel4.setVisibility(View.GONE);
					scopeLabel5.setVisibility(View.GONE);
					scopeLabel6.setVisibility(View.GONE);
					scopeLabel7.setVisibility(View.GONE);
					scopeLabel8.setVisibility(View.GONE);
					scopeLabel9.setVisibility(View.GONE);
					break;
				case 3:
					scopeLabel1.setVisibility(View.VISIBLE);
					scopeLabel2.setVisibility(View.VISIBLE);
					scopeLabel3.setVisibility(View.VISIBLE);
					
					scopeLabel1.setText(labels.get(0));
					scopeLabel2.setText(labels.get(1));
					scopeLabel3.setText(labels.get(2));
					
					
					scopeLabel4.setVisibility(View.GONE);
					scopeLabel5.setVisibility(View.GONE);
					scopeLabel6.setVisibility(View.GONE);
					scopeLabel7.setVisibility(View.GONE);
					scopeLabel8.setVisibility(View.GONE);
					scopeLabel9.setVisibility(View.GONE);
					break;
				case 4:
					scopeLabel1.setVisibility(View.VISIBLE);
					scopeLabel2.setVisibility(View.VISIBLE);
					scopeLabel3.setVisibility(View.VISIBLE);
					scopeLabel4.setVisibility(View.VISIBLE);
					
					scopeLabel1.setText(labels.get(0));
					scopeLabel2.setText(labels.get(1));
					scopeLabel3.setText(labels.get(2));
					scopeLabel4.setText(labels.get(3));
					
					
					scopeLabel5.setVisibility(View.GONE);
					scopeLabel6.setVisibility(View.GONE);
					scopeLabel7.setVisibility(View.GONE);
					scopeLabel8.setVisibility(View.GONE);
					scopeLabel9.setVisibility(View.GONE);
					break;
				case 5:
					scopeLabel1.setVisibility(View.VISIBLE);
					scopeLabel2.setVisibility(View.VISIBLE);
					scopeLabel3.setVisibility(View.VISIBLE);
					scopeLabel4.setVisibility(View.VISIBLE);
					scopeLabel5.setVisibility(View.VISIBLE);
					
					scopeLabel1.setText(labels.get(0));
					scopeLabel2.setText(labels.get(1));
					scopeLabel3.setText(labels.get(2));
					scopeLabel4.setText(labels.get(3));
					scopeLabel5.setText(labels.get(4));
					
					scopeLabel6.setVisibility(View.GONE);
					scopeLabel7.setVisibility(View.GONE);
					scopeLabel8.setVisibility(View.GONE);
					scopeLabel9.setVisibility(View.GONE);
					
					break;
				case 6:
					scopeLabel1.setVisibility(View.VISIBLE);
					scopeLabel2.setVisibility(View.VISIBLE);
					scopeLabel3.setVisibility(View.VISIBLE);
					scopeLabel4.setVisibility(View.VISIBLE);
					scopeLabel5.setVisibility(View.VISIBLE);
					scopeLabel6.setVisibility(View.VISIBLE);
					
					scopeLabel1.setText(labels.get(0));
					scopeLabel2.setText(labels.get(1));
					scopeLabel3.setText(labels.get(2));
					scopeLabel4.setText(labels.get(3));
					scopeLabel5.setText(labels.get(4));
					scopeLabel6.setText(labels.get(5));
					
					scopeLabel7.setVisibility(View.GONE);
					scopeLabel8.setVisibility(View.GONE);
					scopeLabel9.setVisibility(View.GONE);
					break;
				case 7:
					scopeLabel1.setVisibility(View.VISIBLE);
					scopeLabel2.setVisibility(View.VISIBLE);
					scopeLabel3.setVisibility(View.VISIBLE);
					scopeLabel4.setVisibility(View.VISIBLE);
					scopeLabel5.setVisibility(View.VISIBLE);
					scopeLabel6.setVisibility(View.VISIBLE);
					scopeLabel7.setVisibility(View.VISIBLE);
					
					scopeLabel1.setText(labels.get(0));
					scopeLabel2.setText(labels.get(1));
					scopeLabel3.setText(labels.get(2));
					scopeLabel4.setText(labels.get(3));
					scopeLabel5.setText(labels.get(4));
					scopeLabel6.setText(labels.get(5));
					scopeLabel7.setText(labels.get(6));
					scopeLabel8.setVisibility(View.GONE);
					scopeLabel9.setVisibility(View.GONE);
					break;
				case 8:
					scopeLabel1.setVisibility(View.VISIBLE);
					scopeLabel2.setVisibility(View.VISIBLE);
					scopeLabel3.setVisibility(View.VISIBLE);
					scopeLabel4.setVisibility(View.VISIBLE);
					scopeLabel5.setVisibility(View.VISIBLE);
					scopeLabel6.setVisibility(View.VISIBLE);
					scopeLabel7.setVisibility(View.VISIBLE);
					scopeLabel8.setVisibility(View.VISIBLE);
					
					scopeLabel1.setText(labels.get(0));
					scopeLabel2.setText(labels.get(1));
					scopeLabel3.setText(labels.get(2));
					scopeLabel4.setText(labels.get(3));
					scopeLabel5.setText(labels.get(4));
					scopeLabel6.setText(labels.get(5));
					scopeLabel7.setText(labels.get(6));
					scopeLabel8.setText(labels.get(7));
					scopeLabel9.setVisibility(View.GONE);
					
					break;
				case 9:
					scopeLabel1.setVisibility(View.VISIBLE);
					scopeLabel2.setVisibility(View.VISIBLE);
					scopeLabel3.setVisibility(View.VISIBLE);
					scopeLabel4.setVisibility(View.VISIBLE);
					scopeLabel5.setVisibility(View.VISIBLE);
					scopeLabel6.setVisibility(View.VISIBLE);
					scopeLabel7.setVisibility(View.VISIBLE);
					scopeLabel8.setVisibility(View.VISIBLE);
					scopeLabel9.setVisibility(View.VISIBLE);
					
					scopeLabel1.setText(labels.get(0));
					scopeLabel2.setText(labels.get(1));
					scopeLabel3.setText(labels.get(2));
					scopeLabel4.setText(labels.get(3));
					scopeLabel5.setText(labels.get(4));
					scopeLabel6.setText(labels.get(5));
					scopeLabel7.setText(labels.get(6));
					scopeLabel8.setText(labels.get(7));
					scopeLabel9.setText(labels.get(8));
					break;

				// Not reached, because count is always between 1 and 9 once the list is known to
				// be non-empty.
				default:
					break;
				}
			}	
		}
	}
	/**
	* 拨打电话
	* 
	* @param number
	* 电话号码
	*/
	public void callPhone(String number) {
		// The shop can exist with an empty telephone field, so the number is checked here as well
		// as in onClick's null check.
		if(!DisplayUtils.isBlank(number)){
			// 使用ACTION_DIAL，不需要权限
			Uri telUrl=Uri.parse("tel:"+number);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intent=new Intent(Intent.ACTION_DIAL, telUrl);
			startActivity(intent);
			// Applies the slide animation to the switch into the dialer; it has to follow
			// startActivity to affect that transition.
			this.overridePendingTransition(R.anim.animal_left_in,R.anim.animal_left_out);
		}else{
			ToastUtil.showMessage(FixEbikeDetailActivity.this, "暂无电话信息无法拨号");
		}
	
	}
	/**
	 * 初始化相关对象参数
	 */
	public void initViews() {
		// Screen density scale, e.g. 2.0 on an xhdpi screen, where 16.0f*density below becomes 32
		// pixels.
		density=getResources().getDisplayMetrics().density*1.0f;
		imageLoader=new ImageLoader(this);
		shopPhotoView=(ImageView)this.findViewById(R.id.shop_photo);
		scrollView=(ScrollView)this.findViewById(R.id.ebike_fix_detail_scrollview);
		// Turns off the overscroll glow at the top and bottom edges of the scroll view.
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		photoView=(ImageView)this.findViewById(R.id.shop_picview);
		nameView=(TextView)this.findViewById(R.id.name);
		distanceView=(TextView)this.findViewById(R.id.distance);
		telephoneView=(TextView)this.findViewById(R.id.telephone);
		addressView=(TextView)this.findViewById(R.id.address);
		routeButton=(Button)this.findViewById(R.id.route_nav);//导航button
		callButton=(Button)this.findViewById(R.id.call);//拨打电话button
		scopeLabel1=(LeXingTextView)this.findViewById(R.id.shop_scope_label_1);
		scopeLabel2=(LeXingTextView)this.findViewById(R.id.shop_scope_label_2);
		scopeLabel3=(LeXingTextView)this.findViewById(R.id.shop_scope_label_3);
		scopeLabel4=(LeXingTextView)this.findViewById(R.id.shop_scope_label_4);
		scopeLabel5=(LeXingTextView)this.findViewById(R.id.shop_scope_label_5);
		scopeLabel6=(LeXingTextView)this.findViewById(R.id.shop_scope_label_6);
		scopeLabel7=(LeXingTextView)this.findViewById(R.id.shop_scope_label_7);
		scopeLabel8=(LeXingTextView)this.findViewById(R.id.shop_scope_label_8);
		scopeLabel9=(LeXingTextView)this.findViewById(R.id.shop_scope_label_9);
		
		Intent intent=this.getIntent();//获得传过来的Intent对象
		if(intent!=null){
			Bundle bundle=intent.getExtras();//得到bundle参数对象
			if(bundle!=null){
				ebikeFixPlace=(EbikeFixPlace)bundle.getSerializable("currentEbikeFixShop");//获得序列化对象
				// getDouble returns 0.0 when a key is absent, so missing coordinates become 0,0
				// without any error. The key spellings must match the sender's, and startRouteNav
				// reuses them unchanged.
				userLatitude=bundle.getDouble("currentUserLantitude");
				userLongitude=bundle.getDouble("currentUserLongitude");
				userPosition=bundle.getString("currentUserPosition");
				if(ebikeFixPlace!=null){
					// The title bar gets the full name, while nameView gets the trimmed name
					// shortened by DisplayUtils.ellipsizeWithPlaceholder with sizes scaled by
					// density.
					nameView.setText(DisplayUtils.ellipsizeWithPlaceholder(ebikeFixPlace.getName().trim(), (16.0f*density), 2.0f*density, density, 15));
					titleText.setText( ebikeFixPlace.getName());
					if(!DisplayUtils.isBlank(ebikeFixPlace.getDistance())){
						// The distance arrives as text in metres; text that is not a number makes
						// parseDouble throw NumberFormatException.
						double meterDistance=Double.parseDouble(ebikeFixPlace.getDistance());//得到距离参数
						if(meterDistance<1000){
							// The cast truncates the metres, e.g. 856.7 shows as 856米.
							distanceView.setText( (int)(meterDistance)+"米" );//距离设置
						}else{
							// Example: 1530 metres gives 1.53 km, which goes through roundDouble
							// before being shown with 公里.
							double kmDistance=roundDouble(meterDistance/1000.0, 1, 1);//得到距离参数
							distanceView.setText( kmDistance+"公里" );//距离设置
						}
					}
					telephoneView.setText( ebikeFixPlace.getTelephone());
					// City, area and street are joined with no separators; startRouteNav builds
					// the same string as the route's end name.
					addressView.setText( ebikeFixPlace.getCity()+ebikeFixPlace.getArea()+ebikeFixPlace.getAddress());
					if(!DisplayUtils.isBlank(ebikeFixPlace.getsPhotoUrl())){ //图片地址不为空，设置图片
						imageLoader.display(ebikeFixPlace.getsPhotoUrl(),shopPhotoView, 1);
					}else{//默认图片
						shopPhotoView.setImageResource(R.drawable.phone);
					}
					
					if(!DisplayUtils.isBlank(ebikeFixPlace.getPhotoUrl())){
						imageLoader.display(ebikeFixPlace.getPhotoUrl(),photoView, 2);
						// Adjusting the view bounds lets the view take the loaded picture's aspect
						// ratio.
						photoView.setAdjustViewBounds(true);
						photoView.setVisibility(View.VISIBLE);
					}else{
						// Without a photo URL the view is removed from the layout instead of left
						// as an empty box.
						photoView.setVisibility(View.GONE);
					}
					
					// Runs after the shop has been read, so the labels reflect this shop.
					showBusinessScope(ebikeFixPlace);//展示商户特色项
				}
			}
		}
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData(){
		// layoutId and titleResId are inherited fields; initData is an override, so the base class
		// decides when it runs, and it only records these ids.
		layoutId=R.layout.activity_ebike_fix_place_detail;
		titleResId=R.string.ebike_fix_place_detail;
	}
	/**
	 * 绑定事件监听
	 */
	public void bindClickListeners(){
		// Both buttons go to onClick, which tells them apart by view id.
		routeButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
	}
	/**
	 * 初始化监听设置
	 */
	@Override
	protected void initListeners() {
		// Touches on the root layout go to this activity as its OnTouchListener. Being
		// long-clickable makes the layout accept the whole touch sequence, so later events of a
		// gesture keep reaching the listener.
		LinearLayout rootLayout=(LinearLayout)this.findViewById(R.id.ebike_fix_detail_main_body);//获得根布局
		rootLayout.setOnTouchListener(this);
		rootLayout.setLongClickable(true);
		// gestureDetector is an inherited field; this activity is both its context and its gesture
		// listener.
		gestureDetector=new GestureDetector(this,this);//手势对象
		gestureDetector.setIsLongpressEnabled(true);
	}
	/**
	 * 启动路线规划
	 */
	public void startRouteNav(){
		// primaryFlag is a static flag on BaseLexingActivity; when it is false, routing is refused
		// with the same toast used for every other failure here.
		if(BaseLexingActivity.primaryFlag){//可以显示路线规划功能
			if(ebikeFixPlace!=null){
				String endName=ebikeFixPlace.getCity()+ebikeFixPlace.getArea()+ebikeFixPlace.getAddress();
				Bd09Point bd09Point=ebikeFixPlace.getBd09Point();//获得终点参数
				Gcj02Point gcj02Point=ebikeFixPlace.getGcj02Point();
				// Routing needs the start position text, the end name, and both the Bd09Point and
				// the Gcj02Point of the shop.
				if(!DisplayUtils.isBlank(userPosition)&&!DisplayUtils.isBlank(endName)&&(bd09Point!=null)&&(gcj02Point!=null)){//起点位置不为空&&终点名称不为空&&终点坐标不为空
					// Each coordinate is turned into text and tested for blankness before anything
					// is sent on.
					if(DisplayUtils.isBlank(bd09Point.getLat()+"")||DisplayUtils.isBlank(bd09Point.getLng()+"")||DisplayUtils.isBlank(gcj02Point.getLat()+"")||DisplayUtils.isBlank(gcj02Point.getLng()+"")){//坐标异常
						ToastUtil.showMessage(this, "路线规划失败,请重试");
					}else{
						Bundle routeBundle=new Bundle();
						// Uses the same keys that initViews reads, including the
						// currentUserLantitude spelling.
						routeBundle.putSerializable("currentEbikeFixShop", ebikeFixPlace);//当前商铺
						routeBundle.putDouble("currentUserLantitude", userLatitude);//用户纬度坐标
						routeBundle.putDouble("currentUserLongitude", userLongitude);//用户经度坐标
						routeBundle.putString("currentUserPosition", userPosition);//用户当前位置
						startActivityWithExtras(FixEbikeDetailActivity.this, RouteNavActivity.class, routeBundle);
					}
				}else{
					ToastUtil.showMessage(this, "路线规划失败,请重试");
				}
			}else{
				ToastUtil.showMessage(this, "路线规划失败,请重试");
			}
		}else{	
			ToastUtil.showMessage(this, "路线规划失败,请重试");
		}
	}
	
	@Override
	public void onClick(View view) {
		// Two ids lead to routing and two lead to calling; the cases in each pair run the same
		// code.
		switch (view.getId()) {
		case R.id.route_btn:
			startRouteNav();//路线规划
			break;
		case R.id.route_nav:
			startRouteNav();
			break;
		case R.id.ebike_fix_detail_call_shop://拨打电话
			// canCallPhone is set by configureLocation at the end of onCreate; while it is false
			// the dialer is never opened.
			if(canCallPhone){//设备能够拨打电话，判断
				if(ebikeFixPlace!=null){
					// callPhone does its own blank check and shows its own toast when the number
					// is empty.
					callPhone(ebikeFixPlace.getTelephone());
				}else{
					ToastUtil.showMessage(FixEbikeDetailActivity.this,"暂无电话信息无法拨号");
				}
			}else{
				ToastUtil.showMessage(FixEbikeDetailActivity.this, "无法启动拨号程序");
			}
			break;
		case R.id.call:
			if(canCallPhone){//设备能够拨打电话，判断
				if(ebikeFixPlace!=null){
					callPhone(ebikeFixPlace.getTelephone());
				}else{
					ToastUtil.showMessage(FixEbikeDetailActivity.this,"暂无电话信息无法拨号");
				}
			}else{
				ToastUtil.showMessage(FixEbikeDetailActivity.this, "无法启动拨号程序");
			}
			break;
		default:
			break;
		}
	
	}
	/**
	 * 生命周期相关
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// No setContentView is called here, so initViews depends on the layout existing once
		// super.onCreate returns.
		initViews();
		bindClickListeners();
		// The check keeps this activity from being added twice to the application's activity list;
		// onDestroy removes it again.
		if(!app.hasActivity("com.soltavex.lac.activity.FixEbikeDetailActivity")){
			app.addActivity(this);
		}
		// Runs after the listeners are bound but before onCreate returns, so canCallPhone is
		// already set when the first click is handled.
		configureLocation();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(app!=null){
			// Drops this activity from the application's list that onCreate added it to.
			app.removeActivity(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
