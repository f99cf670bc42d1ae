/*
 * Draws a grid of photos from a list of Image_Model, showing a check mark on each selected photo.
 * The list is the caller's own object and is also returned as is by getmPhotoList, so the caller
 * changes selection in place and then notifies the adapter. Clicks go through the protected
 * onItemClick hook to OnItemClick, and nothing happens until a listener is set.
 */
package com.lorvilia.herren_dell1.gongnenailart.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvilia.herren_dell1.gongnenailart.Model.Image_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <  프로필 갤러리 어댑터  > 사진 그리드, 선택된 사진에는 체크 표시. 클릭은 OnItemClick 으로 넘긴다.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PhotoViewHolder> {

    private Context mContext;
    /**
     * Not copied: the caller keeps the same list and changes its flags directly.
     */
    private List<Image_Model> mPhotoList;
    private int itemLayout;
    private OnItemClickListener onItemClickListener;

    public GalleryAdapter(Context context, List<Image_Model> photoList, int itemLayout) {
        this.mContext = context;
        this.mPhotoList = photoList;
        this.itemLayout = itemLayout;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<Image_Model> getmPhotoList() {
        return mPhotoList;
    }

    /**
     * 선택된 사진들 (리스트 순서)
     */
    public List<Image_Model> getSelectedPhotoList() {
        // A new list on each call; changing it leaves the adapter's list untouched.
        List<Image_Model> selected = new ArrayList<>();
        for (Image_Model photo : mPhotoList) {
            if (photo.isSelected()) {
                selected.add(photo);
            }
        }
        return selected;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        Image_Model photo = mPhotoList.get(position);
        // centerCrop fills each grid cell; a path that fails to load shows the x drawable.
        Glide.with(mContext).load(photo.getPath()).centerCrop().error(R.drawable.x).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_photo);
        // The check mark is set from the flag on every bind, so a recycled view never keeps
        // another photo's check.
        holder.iv_check.setVisibility(photo.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the tap happens rather than taken from bind time,
                    // so it still points at the right photo after the list has been redrawn.
                    onItemClick(onItemClickListener, holder, holder.getAdapterPosition());
                }
            }
        });
    }

    // 프로필 갤러리는 OnItemClick 으로 넘긴다.
    protected void onItemClick(OnItemClickListener listener, PhotoViewHolder holder, int position) {
        // A subclass can override this hook to send the click to a different listener method.
        listener.OnItemClick(holder, position);
    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        ImageView iv_check;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            iv_check = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
}
