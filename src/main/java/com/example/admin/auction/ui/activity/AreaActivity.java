/*
 * First step of the region picker. It parses the bundled region file into provinces and lists
 * their names. A tap hands that province's cities, its name and the incoming pk to CityActivity,
 * then closes this screen.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.AreaBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * First step of the region picker: the provinces from the region data file. Picking one opens
 * its cities.
 */
public class AreaActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);

        // The raw file is read as UTF-8 on the main thread each time the screen opens; the
        // TypeToken carries the generic List<AreaBean> type, which a plain class argument cannot
        // express.
        final List<AreaBean> areas = new Gson().fromJson(
                new InputStreamReader(getResources().openRawResource(R.raw.area), StandardCharsets.UTF_8),
                new TypeToken<List<AreaBean>>() {
                }.getType());
        // names keeps the order of areas, so one list position indexes both lists.
        List<String> names = new ArrayList<>();
        for (AreaBean area : areas) {
            names.add(area.getName());
        }

        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(new ArrayAdapter<>(this, R.layout.item_lv_area, R.id.tv, names));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AreaActivity.this, CityActivity.class);
                // The cast selects the Serializable putExtra; the list Gson builds is an ArrayList
                // and CityBean is Serializable, so the whole list can travel in the Intent.
                intent.putExtra("city", (Serializable) areas.get(position).getCity());
                intent.putExtra("area_name", areas.get(position).getName());
                // The pk is passed on unchanged, 0 when the caller gave none, so the later steps
                // still have it.
                intent.putExtra("pk", getIntent().getIntExtra("pk", 0));
                startActivity(intent);
                // Like the city and county steps, the picker leaves no screen behind.
                finish();
            }
        });
    }
}
