/*
 * Binds a list of delivery addresses to list rows. Each row shows the addressee, the phone, and
 * the region text joined directly to the detail text, and ticks the checkbox when is_default is 1.
 * The owning screen supplies the list and may set the two callbacks. The adapter changes no
 * address data itself, so a new default or a deletion shows only after the screen changes the list
 * and the ListView redraws.
 */
package com.example.admin.auction.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.AddressBean;
import com.example.admin.auction.ui.activity.AddAddressActivity;

import java.util.List;

/**
 * Address rows. Setting the default and deleting are handed to the listeners with the row's
 * position; editing opens AddAddressActivity with the row's pk, its values stored in the "address"
 * preferences the form is filled from.
 */
public class AddressAdapter extends BaseAdapter {

    /**
     * Serves both as the Context for the preferences and as the starter of the edit screen.
     */
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied; a null list shows as no rows, but getItem and getView expect
     * a non-null list once rows exist.
     */
    private final List<AddressBean.ContentBean> addresses;
    /**
     * Either callback may stay null, and its clicks then do nothing.
     */
    private DefaultClickListener defaultClickListener;
    private SubClickListener subClickListener;

    public AddressAdapter(Activity activity, List<AddressBean.ContentBean> addresses) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.addresses = addresses;
    }

    public void setDefaultClickListener(DefaultClickListener defaultClickListener) {
        this.defaultClickListener = defaultClickListener;
    }

    public void setsubClickListener(SubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }

    @Override
    public int getCount() {
        // Null counts as zero rows, so the ListView can take this adapter before the addresses
        // arrive.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than addresses.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The recycled view is ignored and a fresh row is inflated each time, so no listener bound
        // for another position stays on a reused row; attach is false because the ListView adds
        // the row itself.
        view = inflater.inflate(R.layout.item_lv_address, viewGroup, false);
        // final so the click listeners below can capture this entry, together with the position i.
        final AddressBean.ContentBean address = addresses.get(i);
        ((TextView) view.findViewById(R.id.tv_name)).setText(address.getAddressee());
        ((TextView) view.findViewById(R.id.tv_tel)).setText(address.getTel());
        ((TextView) view.findViewById(R.id.tv_address)).setText(address.getAddr_region() + address.getAddr_detail());
        CheckBox cbDefault = (CheckBox) view.findViewById(R.id.cb_default);
        // Any value other than 1 shows as not default.
        cbDefault.setChecked(address.getIs_default() == 1);
        cbDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defaultClickListener != null) {
                    defaultClickListener.onDefaultClick(v, i);
                }
            }
        });
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subClickListener != null) {
                    subClickListener.onDeleteClick(v, i);
                }
            }
        });
        view.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = activity.getSharedPreferences("address", Context.MODE_PRIVATE).edit();
                editor.putString("name", address.getAddressee());
                editor.putString("tel", address.getTel());
                editor.putString("area", address.getAddr_region());
                editor.putString("detailAddr", address.getAddr_detail());
                // Stored as text, "1" or "0" for example, alongside the other string values of the
                // form.
                editor.putString("isDefault", String.valueOf(address.getIs_default()));
                // commit writes synchronously, so the values are saved before the edit screen
                // starts.
                editor.commit();
                Intent intent = new Intent(activity, AddAddressActivity.class);
                intent.putExtra("pk", address.getPk());
                activity.startActivity(intent);
            }
        });
        return view;
    }

    public interface DefaultClickListener {
        void onDefaultClick(View v, int i);
    }

    public interface SubClickListener {
        void onDeleteClick(View v, int i);
    }
}
