/*
 * Fills one list row per shop in the map popup from a list of Cluster_Model. getView inflates a
 * row only when no recycled view is given, keeps the row's TextViews in a ViewHolder stored as the
 * view's tag, and rebinds them on every call. The price text depends on the shop key's prefix, and
 * the distance is shown in metres.
 */
package com.lorvilia.herren_dell1.gongnenailart.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.Model.Cluster_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;

import java.util.ArrayList;

/**
 * Shops of a tapped map cluster or marker, listed in the map popup. Row taps are handled by the
 * list's item click listener in Around_Google_Map_Activity.
 */
public class Around_Google_Map_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Cluster_Model> cluster_models;
    /**
     * Reused by every getView call; it always ends up pointing at the holder of the row being
     * bound.
     */
    private ViewHolder viewHolder;

    //생성자
    public Around_Google_Map_Adapter(ArrayList<Cluster_Model> cluster_models, Context context) {
        this.cluster_models = cluster_models;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cluster_models.size();
    }

    @Override
    public Object getItem(int position) {
        return cluster_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids have no link to the shops themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder as its tag, so it is only looked up, not
        // inflated again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_around_google_map, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            viewHolder.tv_kind = (TextView) convertView.findViewById(R.id.tv_kind);
            viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Cluster_Model cluster_model = cluster_models.get(position);

        // 샵 번호가 U로 시작하면 가격 대신 문의 표시 (주변샵 목록과 같음)
        if (cluster_model.getShopno().startsWith("U")) {
            // Shops whose key starts with "U" get the inquiry text instead of a price; the others
            // show their procamt through Comma_won followed by "원".
            viewHolder.tv_price.setText("샵 문의");
        } else {
            viewHolder.tv_price.setText(CValue.Comma_won(cluster_model.getProcamt()) + "원");
        }
        viewHolder.tv_shop_name.setText(cluster_model.getShop_name());
        viewHolder.tv_kind.setText(cluster_model.getProcname());
        // The distance below is multiplied by 1000 and its text is cut before the last ".": 1.5
        // becomes "1500.0" and is shown as "1500m 이내".
        viewHolder.tv_position.setText(cluster_model.getAddress());
        // km → m, cut at the "." as in Around_Adapter
        viewHolder.tv_distance.setText(String.valueOf(cluster_model.getDistance() * 1000).substring(0, String.valueOf(cluster_model.getDistance() * 1000).lastIndexOf(".")) + "m 이내");

        return convertView;
    }

    public class ViewHolder {
        private TextView tv_shop_name;
        private TextView tv_kind;
        private TextView tv_position;
        private TextView tv_distance;
        private TextView tv_price;
    }
}
