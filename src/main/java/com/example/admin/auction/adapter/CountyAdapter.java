/*
 * Shows county names as list rows. Tapping a row opens the address form with that county and the
 * area and city names given at construction, then finishes the county screen. The "pk" integer the
 * county screen was launched with is passed on.
 */
package com.example.admin.auction.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.ui.activity.AddAddressActivity;
import com.example.admin.auction.ui.activity.CountyActivity;

import java.util.List;

public class CountyAdapter extends BaseAdapter {
    private final List<String> county;
    private final LayoutInflater inflater;
    private CountyActivity activity;
    /**
     * Passed through unchanged into the intent of every row's click.
     */
    private String area_name, city_name;

    public CountyAdapter(CountyActivity activity, List<String> county, String area_name, String city_name) {


        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.county=county;
        this.area_name=area_name;
        this.city_name=city_name;

    }

    @Override
    public int getCount() {
        return county.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View county_view;

        // A new row is inflated on every call and the recycled view argument is not used; each row
        // gets its own listener bound to its position i.
        county_view= inflater.inflate(R.layout.item_lv_area,null);
        TextView tv = (TextView) county_view.findViewById(R.id.tv);
        RelativeLayout rl = (RelativeLayout) county_view.findViewById(R.id.rl);
        ImageView iv = (ImageView) county_view.findViewById(R.id.iv);
        tv.setText(county.get(i));
        iv.setVisibility(View.GONE);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity, AddAddressActivity.class);
                intent.putExtra("area_name",area_name);
                intent.putExtra("city_name",city_name);
                intent.putExtra("county_name",county.get(i));
                // Reads the county screen's own launch intent, so the value is 0 when that intent
                // carries no "pk" extra.
                intent.putExtra("pk",activity.getIntent().getIntExtra("pk",0));
                activity.startActivity(intent);
                // Finishing here removes the county screen, so backing out of the address form
                // does not return to it.
                activity.finish();
            }
        });
        return county_view;
    }
}
