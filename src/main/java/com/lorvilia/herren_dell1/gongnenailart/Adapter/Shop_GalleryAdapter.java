package com.lorvilia.herren_dell1.gongnenailart.Adapter;

import android.content.Context;

import com.lorvilia.herren_dell1.gongnenailart.Model.Image_Model;
import com.lorvilia.herren_dell1.gongnenailart.Util.OnItemClickListener;

import java.util.List;

/**
 * <  샵 등록 갤러리 어댑터  > 사진 그리드, 선택된 사진(여러 장)에는 체크 표시. 클릭은 ShopOnItemClick 으로 넘긴다.
 */
public class Shop_GalleryAdapter extends GalleryAdapter {

    public Shop_GalleryAdapter(Context context, List<Image_Model> photoList, int itemLayout) {
        super(context, photoList, itemLayout);
    }

    @Override
    protected void onItemClick(OnItemClickListener listener, PhotoViewHolder holder, int position) {
        listener.ShopOnItemClick(holder, position);
    }
}
