/*
 * Shows the county names passed in the intent's "county" extra as a list in the area layout. The
 * area and city names from the same intent go to CountyAdapter together with the list, and this
 * activity does nothing more after setting the adapter.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.example.admin.auction.R;
import com.example.admin.auction.adapter.CountyAdapter;

import java.util.List;

public class CountyActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);

        // Unchecked cast: the extra must hold a serialized List<String>.
        List<String> list = (List<String>) getIntent().getSerializableExtra("county");
        String area_name = getIntent().getStringExtra("area_name");
        String city_name = getIntent().getStringExtra("city_name");

        ListView lv = (ListView) findViewById(R.id.lv);

        CountyAdapter adapter = new CountyAdapter(CountyActivity.this, list, area_name, city_name);
        lv.setAdapter(adapter);

    }
}
