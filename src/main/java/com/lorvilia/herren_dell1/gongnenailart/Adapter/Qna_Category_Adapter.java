/*
 * Shows a list of category strings, one text row each. The list given to the constructor backs
 * count, item lookup and row text. The position is the item id, and a recycled row is reused with
 * only its text reset.
 */
package com.lorvilia.herren_dell1.gongnenailart.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.R;

import java.util.ArrayList;

/**
 * The drop-down list of Q&A categories.
 */
public class Qna_Category_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> category;

    public Qna_Category_Adapter(Context context, ArrayList<String> category) {
        this.context = context;
        // Kept by reference, so later changes to the caller's list show up once the adapter is
        // notified.
        this.category = category;
    }

    @Override
    public int getCount() {
        return category.size();
    }

    @Override
    public String getItem(int position) {
        return category.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled row; otherwise the old row just gets new
            // text below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qna_category, parent, false);
        }
        TextView tv_category = convertView.findViewById(R.id.tv_category);
        tv_category.setText(getItem(position));
        return convertView;
    }
}
