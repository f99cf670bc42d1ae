package com.lorvilia.herren_dell1.gongnenailart.Util;

import com.lorvilia.herren_dell1.gongnenailart.Adapter.GalleryAdapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Shop_GalleryAdapter;

/**
 * 갤러리 사진 클릭 리스너. 프로필 갤러리(GalleryAdapter)는 OnItemClick, 샵 갤러리(Shop_GalleryAdapter)는
 * ShopOnItemClick 으로 불린다.
 */
public interface OnItemClickListener {

    void OnItemClick(GalleryAdapter.PhotoViewHolder photoViewHolder, int position);

    void ShopOnItemClick(Shop_GalleryAdapter.PhotoViewHolder photoViewHolder, int position);
}
