package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvilia.herren_dell1.gongnenailart.R;

/**
 * 아트 사진 크게 보기
 * The art detail screens open it with the tapped image and the art's counts and my like /
 * collection flags, all as string extras.
 */
public class Picture_Detail_Activity extends Activity implements View.OnClickListener {

    //뷰
    private ImageView iv_picture, iv_close, iv_heart, iv_bookmark;
    private TextView tv_like_count, tv_collection_count;

    //상세에서 넘어온 데이터
    private String image, collectcnt, likecnt, myLike, myCollection, seq, myCollectionSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_detail);

        image = getIntent().getStringExtra("image");
        collectcnt = getIntent().getStringExtra("collectcnt");
        likecnt = getIntent().getStringExtra("likecnt");
        myLike = getIntent().getStringExtra("myLike");
        myCollection = getIntent().getStringExtra("myCollection");
        // The art and the collection that holds it; the strip and the pager put them as well.
        seq = getIntent().getStringExtra("seq");
        myCollectionSeq = getIntent().getStringExtra("myCollectionSeq");

        iv_picture = findViewById(R.id.iv_picture);
        iv_close = findViewById(R.id.iv_close);
        iv_heart = findViewById(R.id.iv_heart);
        iv_bookmark = findViewById(R.id.iv_bookmark);
        tv_like_count = findViewById(R.id.tv_like_count);
        tv_collection_count = findViewById(R.id.tv_collection_count);

        Glide.with(this).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_picture);

        tv_like_count.setText(likecnt);
        tv_collection_count.setText(collectcnt);
        iv_heart.setSelected("Y".equals(myLike));
        iv_bookmark.setSelected("Y".equals(myCollection));

        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
