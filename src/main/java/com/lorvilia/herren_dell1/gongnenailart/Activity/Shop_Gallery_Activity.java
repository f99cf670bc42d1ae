/*
 * Lets the user pick photos from the device's external image store and hands them back to the
 * calling screen. onCreate binds the views, then queries MediaStore for every image path, wraps
 * each in an unselected Image_Model and shows them in a three-column grid through
 * Shop_GalleryAdapter. Taps flip each model's selected flag up to the caller's "count" limit,
 * while tv_ok's selected state tracks whether OK may be used. OK returns the selected models under
 * "images" with RESULT_OK; back finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.Adapter.GalleryAdapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Shop_GalleryAdapter;
import com.lorvilia.herren_dell1.gongnenailart.Model.Image_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.GalleryManager;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;
import com.lorvilia.herren_dell1.gongnenailart.Util.GridDividerDecoration;
import com.lorvilia.herren_dell1.gongnenailart.Util.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Shop_Gallery_Activity extends Activity implements View.OnClickListener {

    private RecyclerView recyclerGallery;

    private Shop_GalleryAdapter galleryAdapter;
    private GalleryManager mGalleryManager;
    private TextView tv_ok;
    private RelativeLayout ll_back,ll_ok;
    private int gallery_count = 0;

    GongApplication gongApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_gallery);

        initLayout();

        init();
    }


    private void initLayout() {
        recyclerGallery = (RecyclerView) findViewById(R.id.recyclerGallery);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        ll_ok = (RelativeLayout)findViewById(R.id.ll_ok);
        ll_back = (RelativeLayout)findViewById(R.id.ll_back);
        ll_ok.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    private void init() {

        initRecyclerGallery();

    }

    private List<Image_Model> initGalleryPathList() {
        return getAllPhotoPathList();
    }
    /**
     * 안드로이드 디바이스의 모든 이미지 가져오기
     */
    public List<Image_Model> getAllPhotoPathList() {
        List<Image_Model> photoList = new ArrayList<>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
        };

        // No selection or sort order is passed, so every external image comes back in the
        // provider's default order; only the DATA column, the file path, is read into each model.
        Cursor cursor = getContentResolver().query(uri, projection, null,
                null, null);
        int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {

            Image_Model photoVO = new Image_Model(
                    cursor.getString(columnIndexData),
                    false
            );

            photoList.add(photoVO);
        }

        cursor.close();

        return photoList;
    }



    /**
     * 선택된 갤러리 리스트를 리턴시켜주고 Activity 종료
     */
    private void selectDone() {
        // Logs each chosen path and returns the list as a Serializable extra, so the caller reads
        // it with getSerializableExtra("images").
        Intent intent = new Intent();
        List<Image_Model> selectedPhotoList = galleryAdapter.getSelectedPhotoList();
        for (int i = 0; i < selectedPhotoList.size(); i++) {
            Log.i("", ">>> selectedPhotoList   :  " + selectedPhotoList.get(i).getPath());
        }
        intent.putExtra("images", (Serializable) selectedPhotoList);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }


    /**
     * 갤러리 RecyclerView 초기화 및 Listener 정의
     */
    private void initRecyclerGallery() {
        // Items use R.layout.item_photo, taps go to mOnItemClickListener below, and the grid has
        // three columns with divider_recycler_gallery between cells.
        galleryAdapter = new Shop_GalleryAdapter(Shop_Gallery_Activity.this, initGalleryPathList(), R.layout.item_photo);
        galleryAdapter.setOnItemClickListener(mOnItemClickListener);
        recyclerGallery.setAdapter(galleryAdapter);
        recyclerGallery.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerGallery.setItemAnimator(new DefaultItemAnimator());
        recyclerGallery.addItemDecoration(new GridDividerDecoration(getResources(), R.drawable.divider_recycler_gallery));

    }

    /**
     * 갤러리 리스트 OnItemClickListener
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        // The GalleryAdapter callback, left empty on this screen.
        @Override
        public void OnItemClick(GalleryAdapter.PhotoViewHolder photoViewHolder, int position) {

        }

        @Override
        public void ShopOnItemClick(Shop_GalleryAdapter.PhotoViewHolder photoViewHolder, int position) {

            Image_Model photoVO = galleryAdapter.getmPhotoList().get(position);

            // When nothing is selected, the tapped photo becomes selected and OK is enabled.
            // Otherwise, tapping a selected photo clears it and disables OK once none is left, and
            // tapping an unselected one adds it to the selection while fewer than "count" are
            // selected.
            if (galleryAdapter.getSelectedPhotoList().size() == 0) {

                photoVO.setSelected(true);
                gallery_count =1;

                tv_ok.setSelected(true);
            } else {

                if (photoVO.isSelected() == true) {
                    gallery_count =0;
                    photoVO.setSelected(false);
                    // Read after the deselect so OK stays enabled while other photos are still
                    // selected.
                    tv_ok.setSelected(galleryAdapter.getSelectedPhotoList().size() > 0);
                } else if (galleryAdapter.getSelectedPhotoList().size() < getIntent().getIntExtra("count", 3)) {

                    photoVO.setSelected(true);

                }
            }

            // photoVO is the object taken from the same list, so set writes it back in place;
            // notifyDataSetChanged then redraws every cell with its new mark.
            galleryAdapter.getmPhotoList().set(position, photoVO);
            galleryAdapter.notifyDataSetChanged();

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.ll_back:
                finish();
                break;

            case R.id.ll_ok:
                // tv_ok's selected state is the enable flag kept by ShopOnItemClick, so OK with
                // nothing chosen does nothing.
                if(tv_ok.isSelected()){
                    selectDone();
                }
                break;
        }
    }
}
