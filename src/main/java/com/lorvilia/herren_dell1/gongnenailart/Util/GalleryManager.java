/*
 * Queries the MediaStore for every external image, newest first, and turns the file path of each
 * row into an unselected Image_Model.
 */
package com.lorvilia.herren_dell1.gongnenailart.Util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorvilia.herren_dell1.gongnenailart.Model.Image_Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 디바이스의 사진 목록을 MediaStore 에서 가져온다. 최근에 추가된 사진이 앞에 온다.
 */
public class GalleryManager {

    private Context mContext;

    public GalleryManager(Context context) {
        mContext = context;
    }

    /**
     * 안드로이드 디바이스의 모든 이미지 가져오기 (선택 안 된 상태). 조회가 안 되면 빈 리스트.
     */
    public List<Image_Model> getAllPhotoPathList() {
        List<Image_Model> photoList = new ArrayList<>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
        };

        // The query sorts by DATE_ADDED descending, so the most recently added photo is first in
        // the list.
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null,
                null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives back the empty list instead of failing.
        if (cursor == null) {
            return photoList;
        }
        // getColumnIndexOrThrow throws if the column is absent; DATA is in the projection, so the
        // lookup finds it.
        int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            // DATE_ADDED is in the projection, but only the DATA path is read from each row.
            photoList.add(new Image_Model(cursor.getString(columnIndexData), false));
        }
        cursor.close();

        return photoList;
    }
}
