/*
 * Second step of the region picker. It lists the cities it is handed, reusing the province layout,
 * and leaves the rows and their clicks to CityAdapter, which also gets the province name.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.CityAdapter;
import com.example.admin.auction.bean.AreaBean;

import java.util.List;

/**
 * Shows the cities passed in the "city" extra for the province in "area_name".
 */
public class CityActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the province step, since both screens are a single ListView.
        setContentView(R.layout.activity_area);

        // Unchecked cast of the list that the province step put in as a Serializable.
        List<AreaBean.CityBean> city = (List<AreaBean.CityBean>) getIntent().getSerializableExtra("city");
        String area_name = getIntent().getStringExtra("area_name");

        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(new CityAdapter(CityActivity.this, city, area_name));
    }
}
