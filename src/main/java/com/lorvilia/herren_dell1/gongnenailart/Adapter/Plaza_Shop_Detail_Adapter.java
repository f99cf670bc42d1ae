/*
 * Shows a list of art image models as thumbnails, one image per model. The list given to the
 * constructor backs both getCount and getItem, so the caller's list is the one shown. getView
 * reuses a recycled row when one is passed in, finds its ImageView and has Glide load that model's
 * image url into it.
 */
package com.lorvilia.herren_dell1.gongnenailart.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvilia.herren_dell1.gongnenailart.Model.Plaza_Shop_Detail_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;

import java.util.ArrayList;

/**
 * The art's images as a strip of thumbnails under the pager.
 */
public class Plaza_Shop_Detail_Adapter extends BaseAdapter {

    private Activity context;
    private ArrayList<Plaza_Shop_Detail_Model> plaza_shop_detail_models;

    /**
     * The list is kept by reference, not copied, so the caller can change it and then tell the
     * adapter to redraw.
     */
    public Plaza_Shop_Detail_Adapter(Activity context, ArrayList<Plaza_Shop_Detail_Model> plaza_shop_detail_models) {
        this.context = context;
        this.plaza_shop_detail_models = plaza_shop_detail_models;
    }

    @Override
    public int getCount() {
        return plaza_shop_detail_models.size();
    }

    @Override
    public Plaza_Shop_Detail_Model getItem(int position) {
        return plaza_shop_detail_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so the ids change whenever items are added to or removed from
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is given; passing parent with attach false gives
            // the row the parent's layout params without adding it to the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plaza_shop_detail, parent, false);
        }
        ImageView iv_image = convertView.findViewById(R.id.iv_image);
        // Glide is tied to the activity, so its loads follow that activity's lifecycle.
        Glide.with(context).load(getItem(position).getImage()).into(iv_image);
        return convertView;
    }
}
