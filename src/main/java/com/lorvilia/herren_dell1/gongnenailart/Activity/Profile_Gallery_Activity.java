/*
 * Lets the user pick one photo from the device as a profile picture and returns its path in the
 * "image" extra. The photo list comes from GalleryManager, is drawn as a three-column grid by
 * GalleryAdapter, and is shared by reference with the item listener. Each tap changes the photos'
 * selected flags and tv_ok's selected state. The OK button then reads both. A default empty
 * "image" result is set in onCreate, so any exit that skips OK still returns that extra.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

/**
 * 프로필 사진 고르기 (한 장). 확인하면 고른 사진의 경로를 "image" 로 돌려준다.
 * 고르지 않고 나가면 "image" 는 "" (Join_Activity 는 결과 코드를 보지 않고 "image" 만 읽는다).
 */
public class Profile_Gallery_Activity extends Activity implements View.OnClickListener {

    private RecyclerView recyclerGallery;

    private GalleryAdapter galleryAdapter;
    private GalleryManager mGalleryManager;
    /**
     * Its selected state is the flag that a photo is chosen: the item listener sets it and onClick
     * reads it before returning a path.
     */
    private TextView tv_ok;
    private RelativeLayout ll_back, ll_ok;

    GongApplication gongApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_gallery);

        recyclerGallery = (RecyclerView) findViewById(R.id.recyclerGallery);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        ll_ok = (RelativeLayout) findViewById(R.id.ll_ok);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        ll_ok.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        // 뒤로 나가도 "image" 가 빈 값으로 돌아가게
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra("image", ""));

        mGalleryManager = new GalleryManager(this);
        // The adapter keeps this same list object, so the item listener below changes the flags of
        // the photos the grid draws, and notifyDataSetChanged redraws the check marks from them.
        galleryAdapter = new GalleryAdapter(Profile_Gallery_Activity.this, mGalleryManager.getAllPhotoPathList(), R.layout.item_photo);
        galleryAdapter.setOnItemClickListener(mOnItemClickListener);
        recyclerGallery.setAdapter(galleryAdapter);
        recyclerGallery.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerGallery.setItemAnimator(new DefaultItemAnimator());
        recyclerGallery.addItemDecoration(new GridDividerDecoration(getResources(), R.drawable.divider_recycler_gallery));
    }

    /**
     * 갤러리 리스트 OnItemClickListener : 한 장만 선택. 선택된 사진을 다시 누르면 해제.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClick(GalleryAdapter.PhotoViewHolder photoViewHolder, int position) {
            Image_Model photoVO = galleryAdapter.getmPhotoList().get(position);
            // The new state is worked out before all flags are cleared, so tapping the chosen
            // photo again turns it off. For example, with A chosen: tapping A gives select=false
            // and nothing stays chosen, while tapping B gives select=true and only B stays chosen.
            boolean select = !photoVO.isSelected();
            for (Image_Model photo : galleryAdapter.getmPhotoList()) {
                photo.setSelected(false);
            }
            photoVO.setSelected(select);
            // This keeps tv_ok selected exactly when one photo is selected.
            tv_ok.setSelected(select);
            galleryAdapter.notifyDataSetChanged();
        }

        @Override
        public void ShopOnItemClick(Shop_GalleryAdapter.PhotoViewHolder photoViewHolder, int position) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.ll_ok:
                // With nothing chosen, the tap does nothing and the screen stays open.
                if (tv_ok.isSelected()) {
                    Intent intent = new Intent();
                    // Because the listener leaves at most one photo selected, and tv_ok is
                    // selected only when one is, the selected list here holds exactly one photo.
                    // Setting RESULT_OK replaces the empty default result set in onCreate.
                    intent.putExtra("image", galleryAdapter.getSelectedPhotoList().get(0).getPath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
