/*
 * Lists the cities of one area. Tapping a city opens CountyActivity with that city's sub-areas and
 * names, then closes the CityActivity the adapter was created with.
 */
package com.example.admin.auction.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.AreaBean;
import com.example.admin.auction.ui.activity.CityActivity;
import com.example.admin.auction.ui.activity.CountyActivity;

import java.io.Serializable;
import java.util.List;

public class CityAdapter extends BaseAdapter {
    private CityActivity activity;
    private final LayoutInflater inflater;
    private final List<AreaBean.CityBean> city;
    /**
     * Passed on unchanged to CountyActivity as "area_name" on every tap.
     */
    private String area_name;

    public CityAdapter(CityActivity activity, List<AreaBean.CityBean> city, String area_name) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.city = city;
        this.area_name = area_name;
    }

    @Override
    public int getCount() {
        return city.size();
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
        // Inflates a new row per position, so each row gets its own click listener bound to its i.
        view  = inflater.inflate(R.layout.item_lv_area,null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        tv.setText(city.get(i).getName());
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,CountyActivity.class);
                // The cast selects the Serializable overload of putExtra; it throws at runtime if
                // the list returned by getArea is not Serializable.
                intent.putExtra("county", (Serializable) city.get(i).getArea());
                intent.putExtra("area_name",area_name);
                intent.putExtra("city_name",city.get(i).getName());
                // Forwards the "pk" this CityActivity was started with, or 0 if it has none.
                intent.putExtra("pk",activity.getIntent().getIntExtra("pk",0));
                activity.startActivity(intent);
                // Finishing removes the city list from the back stack, so going back from
                // CountyActivity skips it.
                activity.finish();
            }
        });
        return view;
    }
}
