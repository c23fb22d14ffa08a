/*
 * Backs a list of e-bike repair places. Each row shows the place's name, distance, address, logo
 * and photo, and gets three click listeners (detail, route navigation, dial) that read this
 * adapter's package-level fields. The user's coordinates and address are captured at construction
 * and passed on by those listeners. RouteNavListener also writes destinationAddress and the two
 * coordinate points back into this adapter. Rows are recycled through a FixEbikeViewHolder kept as
 * the row view's tag.
 */
package com.soltavex.lac.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.bean.Bd09Point;
import com.soltavex.lac.bean.EbikeFixPlace;
import com.soltavex.lac.bean.Gcj02Point;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ImageLoader;
import com.soltavex.lac.view.LeXingTextView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FixEbikeAdapter extends BaseAdapter {
    ArrayList<EbikeFixPlace> places;
    private float density;
    /**
     * These AppConfig defaults are overwritten by the constructor arguments.
     */
    double userLatitude = AppConfig.defaultLocation.latitude;
    double userLongitude = AppConfig.defaultLocation.longitude;
    String userPosition = AppConfig.defaultAddress;

    /**
     * Written by RouteNavListener on each click, not by this class.
     */
    String destinationAddress;
    Bd09Point bd09Point;
    Gcj02Point gcj02Point;

    public Activity activity;
    public ImageLoader imageLoader;
    private Resources resources;
    private LayoutInflater inflater = null;

    private TelephonyManager telephonyManager;
    /**
     * Stays false unless a TelephonyManager exists and reports a phone type other than
     * PHONE_TYPE_NONE; DialListener reads it.
     */
    boolean canDial;

    public FixEbikeAdapter(Activity activity, ArrayList<EbikeFixPlace> p,
                           double uLatitude, double uLongitude, String uPosition) {
        this.activity = activity;
        this.places = p;
        this.inflater = LayoutInflater.from(activity);
        resources = activity.getResources();
        imageLoader = new ImageLoader(activity);
        // Pixels per dp, used to scale the 16dp and 2dp sizes passed to the ellipsize helpers.
        density = resources.getDisplayMetrics().density * 1;
        userLatitude = uLatitude;
        userLongitude = uLongitude;
        userPosition = uPosition;

        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                canDial = false;
            }else{
                canDial = true;
            }
        }
    }

    /**
     * BigDecimal.valueOf starts from the double's shortest decimal text, so 1.99 at scale 1 with
     * ROUND_DOWN gives 1.9.
     */
    public static double roundDecimal(final double value, final int scale, int roundingMode) {
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(scale, roundingMode);
        return bd.doubleValue();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return places != null ?
               places.size() :
               0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the place.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FixEbikeViewHolder holder;

        // A holder is built only for a freshly inflated row; a recycled convertView brings its
        // holder back through the tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            holder = new FixEbikeViewHolder(this);
            convertView = inflater.inflate(R.layout.fix_ebike_row, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.fix_ebike_ll);
            holder.logoView = (ImageView) convertView.findViewById(R.id.fix_ebike_row_logo);
            holder.photoView = (ImageView) convertView.findViewById(R.id.fix_ebike_row_photo);
            holder.nameView = (TextView) convertView.findViewById(R.id.fix_ebike_name);
            holder.distanceView = (TextView) convertView.findViewById(R.id.fix_ebike_distance);
            holder.addressView = (TextView) convertView.findViewById(R.id.fix_ebike_address);
            holder.phoneText = (LeXingTextView) convertView.findViewById(R.id.btn_row_navigate);
            holder.navigateText = (LeXingTextView) convertView.findViewById(R.id.btn_row_phone);
            convertView.setTag(holder);
        } else {
            holder = (FixEbikeViewHolder) convertView.getTag();
        }

        // trim() runs before the blank check, so getName() must not return null. A blank name
        // clears the text, so a recycled row does not keep the previous place's name.
        if(DisplayUtils.isBlank(places.get(position).getName().trim())){
            //name not display
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(DisplayUtils.ellipsizeWithPlaceholder(places.get(position).getName().trim(),
                                    density * 16.0F,
                                    density * 2.0F,
                                    density, 15));
        }

        // getDistance() holds meters as text; Double.parseDouble throws NumberFormatException on
        // anything non-numeric.
        if(DisplayUtils.isBlank(places.get(position).getDistance())){
                //distance not display
                holder.distanceView.setText("");
        } else {
            double meterDistance = Double.parseDouble(places.get(position).getDistance());
            // Under 1000 the meters are truncated to an int, so "856.7" shows 856 米. From 1000 up
            // the value is shown in kilometres truncated to one decimal, so 2345 shows 2.3 公里.
            if(meterDistance < 1000){
                int displayDistance = (int)meterDistance;
                holder.distanceView.setText(displayDistance + "米");
            }else{
                double displayDistance = roundDecimal(meterDistance/1000, 1, BigDecimal.ROUND_DOWN);
                holder.distanceView.setText(displayDistance + "公里");
            }
        }

        // City, area and address are joined with no separator; blank parts are skipped, and an
        // all-blank place gives an empty string.
        String displayAddress = "";
        if(DisplayUtils.isBlank(places.get(position).getCity())){
        } else {
            displayAddress += places.get(position).getCity();
        }
        if(DisplayUtils.isBlank(places.get(position).getArea())){
        } else {
            displayAddress += places.get(position).getArea();
        }
        if(DisplayUtils.isBlank(places.get(position).getAddress())){
        } else {
            displayAddress += places.get(position).getAddress();
        }
       holder.addressView.setText(DisplayUtils.ellipsizeWithPlaceholderAlt(
                                                displayAddress,
                                                density * 16.0F,
                                                density * 2.0F,
                                                density, 12));

        // Blank URLs fall back to bundled drawables. The logo and the photo pass different third
        // arguments, 1 and 2, to ImageLoader.display.
        if(DisplayUtils.isBlank(places.get(position).getsPhotoUrl())){
            holder.logoView.setImageResource(R.drawable.logo);
        } else {
            imageLoader.display(places.get(position).getsPhotoUrl(), holder.logoView, 1);
        }

        if(DisplayUtils.isBlank(places.get(position).getPhotoUrl())){
            holder.photoView.setImageResource(R.drawable.default_shop);
        } else {
            imageLoader.display(places.get(position).getPhotoUrl(), holder.photoView, 2);
        }

        // New listeners are attached on every bind, so a recycled row acts on its current
        // position.
        holder.container.setOnClickListener(new OpenDetailListener(this, position));
        // phoneText is bound to the btn_row_navigate view and starts route navigation, while
        // navigateText is bound to btn_row_phone and dials.
        holder.phoneText.setOnClickListener(new RouteNavListener(this, position));
        holder.navigateText.setOnClickListener(new DialListener(this, position));

        return convertView;
    }
}
