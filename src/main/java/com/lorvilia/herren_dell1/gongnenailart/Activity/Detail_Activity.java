/*
 * Shows one nail art design, fetched from the server by its seq, with its images, its writer or
 * shop, its like and collection counts, and its comments. A logged-in user can like, collect,
 * comment on, reply to, edit, share or report it. onCreate reads the seq from a deep-link query or
 * an intent extra and starts Get_Art_Detail, and each like, unlike, collection removal and comment
 * request starts that load again once it succeeds, so the screen is redrawn from the server's
 * reply. The load fills its own lists in the background, copies them into the activity's lists on
 * the main thread, then rebuilds every adapter. Reply, edit and like state lives in activity
 * fields that onClick, onTextChanged, onActivityResult and the request tasks read and reset, while
 * shop and art values live in static fields shared by every instance of this screen.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Detail_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Plaza_Detail_Comment_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Plaza_Shop_Detail_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Dialog.Bottom_Detail_Collections_Dialog;
import com.lorvilia.herren_dell1.gongnenailart.Dialog.Bottom_Detail_Report_Dialog;
import com.lorvilia.herren_dell1.gongnenailart.Dialog.Bottom_Detail_Share_Dialog;
import com.lorvilia.herren_dell1.gongnenailart.Fragment.PageFragment;
import com.lorvilia.herren_dell1.gongnenailart.Model.Detail_ArtImage_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.Plaza_Detail_Comment_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.Plaza_Detail_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.Plaza_Shop_Detail_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;
import com.lorvilia.herren_dell1.gongnenailart.Util.HorizontalListView;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 플라자 아트 상세
 */
public class Detail_Activity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    //뷰
    private ImageView iv_share, iv_more, iv_back, iv_heart, expandedImage, iv_bookmark;
    private RelativeLayout ll_send;
    private LinearLayout ll_profile, ll_heart, ll_bookmark, ll_btn;
    private EditText et_comment;
    private TextView tv_whattimeago, tv_addr, tv_name, tv_tags, tv_like_count, tv_collection_count, tv_comment_no, tv_artcnt;
    private CircleImageView iv_logo;
    private View tv_dot;
    private HorizontalListView horizontalListView;
    private RecyclerView rv_comment;
    private ViewPager vp_detail;
    GongApplication gongApplication;

    InputMethodManager imm; //키보드 내렸다 올리는 거

    //플라자 아트 상세 데이터
    private ArrayList<Plaza_Detail_Model> plaza_detail_models;

    //플라자 업체 상세 데이터
    private ArrayList<Plaza_Shop_Detail_Model> plaza_shop_detail_models;

    //플라자 아트 상세 댓글 데이터
    private ArrayList<Plaza_Detail_Comment_Model> plaza_detail_comment_models;

    //아트 이미지 모델 데이터 - 그라데이션 리스트로 넘어갈 때 보내야 할 것
    private ArrayList<Detail_ArtImage_Model> detail_artImage_models;

    private LinearLayoutManager layoutManager;
    private Plaza_Detail_Comment_Adapter plaza_detail_comment_adapter;
    private Plaza_Shop_Detail_Adapter plaza_shop_detail_adapter;
    private Detail_Adapter detail_adapter;
    /**
     * Set on vp_detail in init with its own list, which starts empty. After each successful load,
     * Get_Art_Detail sets a new Detail_Adapter on the pager in its place, so this adapter only
     * serves until the first load finishes.
     */
    private PagerAdapter mPagerAdapter;

    //글라이드
    public RequestManager mGlideRequestmanager;

    //멤버들
    public Detail_Activity detail_activity;
    private SharedPreferences sharedPreferences;
    /**
     * seq is the art shown on this screen, read in onCreate and reused by every request. grpseq,
     * toid, toname, depth and nickname describe the comment being replied to. Comment_re sets
     * them, with depth "1". A successful post or edit, or erasing the mention in onTextChanged,
     * puts them back to "0" and "". myLike, myCollection and myCollectionSeq are rewritten by each
     * detail load, and comment_seq names the comment under edit.
     */
    String seq = "0", grpseq = "0", toid = "0", toname = "", depth = "0",
            myLike = "", myCollection = "", myCollectionSeq = "", nickname = "", comment_seq;

    //다른이 아트면 디폴트, 소속샵 아트면 업체로고와 이름 및 위치가 뜸
    static String name, custname, thumburl, collectcnt, likecnt, addr, whattimeago, logourl, artname, shop, tag, custno, shopno, part; //아트 디테일 넘어온 데이터

    /**
     * True while the box holds a comment loaded for editing by result 4000, and ll_send then sends
     * Patch_Comment instead of Post_Comment. It goes back to false after a successful
     * Patch_Comment, or when result 4000 comes back with empty content.
     */
    private boolean patch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        sharedPreferences = new SharedPreferences(this);
        mGlideRequestmanager = Glide.with(this);
        detail_activity = this;

        //버튼 체크
        ViewConfiguration config = ViewConfiguration.get(this);
        boolean menuKey = config.hasPermanentMenuKey();   // 폰에 메뉴키가 있냐를 bool 값으로 리턴
        boolean backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK); //bool 리턴값

        // Comes after setContentView, because assistActivity takes the first child of the content
        // frame, and that child only exists once the layout has been inflated.
        AndroidBug5497Workaround.assistActivity(this);

        // init must run before the load starts: Get_Art_Detail.onPreExecute notifies
        // mPagerAdapter, and init is what creates it.
        init();

        //딥링킹 작업
        if (getIntent().getData() != null) {
            // A deep link carries the art as a "seq" query parameter on the intent's data URI.
            // Other callers pass it as a "seq" string extra.
            seq = getIntent().getData().getQueryParameter("seq");
        } else {
            seq = getIntent().getStringExtra("seq");
        }
        Log.i("TEST", "상세페이지 seq : " + seq);

        // First load of the art. onRestart, results 5000 and 4000, and each successful like,
        // collection or comment request start the same load again with the same seq.
        new Get_Art_Detail(seq).execute();
        CollapsingToolbarLayout.LayoutParams param = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Runs once, from onCreate. It looks up every view and points the click listeners at this
     * activity's onClick and the text watcher at this activity. It also creates the four empty
     * lists that each load refills, and sets up the comment list, the image strip and the app bar
     * listener.
     */
    private void init() {
        vp_detail = findViewById(R.id.vp_detail);
        ll_btn = findViewById(R.id.ll_btn);
        ll_heart = findViewById(R.id.ll_heart);
        tv_tags = findViewById(R.id.tv_tags);
        tv_whattimeago = findViewById(R.id.tv_whattimeago);
        iv_logo = findViewById(R.id.iv_logo);
        tv_name = findViewById(R.id.tv_name);
        tv_addr = findViewById(R.id.tv_addr);
        tv_collection_count = findViewById(R.id.tv_collection_count);
        tv_like_count = findViewById(R.id.tv_like_count);
        horizontalListView = findViewById(R.id.horizontalListView);
        rv_comment = findViewById(R.id.rv_comment);
        tv_comment_no = findViewById(R.id.tv_comment_no);
        iv_share = findViewById(R.id.iv_share);
        iv_more = findViewById(R.id.iv_more);
        et_comment = findViewById(R.id.et_comment);
        ll_send = findViewById(R.id.ll_send);
        iv_heart = findViewById(R.id.iv_heart);
        iv_back = findViewById(R.id.iv_back);
        ll_bookmark = findViewById(R.id.ll_bookmark);
        iv_bookmark = findViewById(R.id.iv_bookmark);
        expandedImage = findViewById(R.id.expandedImage);
        tv_artcnt = findViewById(R.id.tv_artcnt);
        tv_dot = findViewById(R.id.tv_dot);
        ll_profile = findViewById(R.id.ll_profile);

        // Text in the comment box passes through CValue.specialCharacterFilter, both when it is
        // typed and when setText puts it there. Comment_re and result 4000 set text this way.
        et_comment.setFilters(new InputFilter[]{CValue.specialCharacterFilter});

        //플라자 아트 상세 데이터
        plaza_detail_models = new ArrayList<>();
        //플라자 업체 상세 데이터
        plaza_shop_detail_models = new ArrayList<>();
        //플라자 아트 상세 댓글
        plaza_detail_comment_models = new ArrayList<>();
        //아트 이미지 모델 데이터
        detail_artImage_models = new ArrayList<>();

        iv_share.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        ll_send.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_heart.setOnClickListener(this);
        ll_bookmark.setOnClickListener(this);
        expandedImage.setOnClickListener(this);
        ll_profile.setOnClickListener(this);
        et_comment.addTextChangedListener(this);

        layoutManager = new LinearLayoutManager(this);
        rv_comment.setLayoutManager(layoutManager);

        horizontalListView.setClipToPadding(false);

        // Opens the tapped image full size. position indexes plaza_shop_detail_models, which the
        // last finished load filled in the same order as the images. The like and collection
        // values sent along belong to the whole art and come from that last load.
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Detail_Activity.this, Picture_Detail_Activity.class);

                i.putExtra("image", plaza_shop_detail_models.get(position).getImage());
                i.putExtra("collectcnt", collectcnt);
                i.putExtra("likecnt", likecnt);
                i.putExtra("myLike", myLike);
                i.putExtra("myCollection", myCollection);
                i.putExtra("seq", plaza_shop_detail_models.get(position).getSeq());
                i.putExtra("myCollectionSeq", myCollectionSeq);
                startActivity(i);
            }
        });

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        vp_detail.setAdapter(mPagerAdapter);

        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Fades the button row ll_btn out when the app bar is fully collapsed, and back in once it
        // leaves that state. verticalOffset runs from 0 when expanded down to minus the total
        // scroll range. With a range of 600, an offset of -600 sums to 0 and fades the row out,
        // and a later offset of -550 fades it in. isShow lets the fade-in run once per collapse,
        // but the fade-out starts on every callback that still reports full collapse.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read on the first callback and kept, so a later change in the bar's
                // height is not picked up.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;

                    Animation fadeout = AnimationUtils.loadAnimation(Detail_Activity.this, R.anim.fade_out);
                    fadeout.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    ll_btn.startAnimation(fadeout);

                } else if (isShow) {
                    isShow = false;

                    Animation fadein = AnimationUtils.loadAnimation(Detail_Activity.this, R.anim.fade_in);
                    fadein.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    ll_btn.startAnimation(fadein);
                }
            }
        });
    }

    // 상태표시줄 높이 구하기
    private int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name. If the resource is missing,
        // the id is 0 and the result stays 0. Otherwise the pixel size is doubled, so a 24 px bar
        // gives 48.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId) * 2; // 2배로 넓힘
        }
        return result;
    }

    //클릭 이벤트
    @Override
    public void onClick(final View v) {
        // Each clickable view is routed here by its id. The like, collection and send branches
        // need a login and open Login_Activity otherwise. Their requests run as AsyncTasks, and
        // the results redraw the screen.
        switch (v.getId()) {
            case R.id.expandedImage:
                // Opens the cover image full size, with the counts and like and collection flags
                // from the last load. thumburl holds the last image's url, or "" when the art has
                // none.
                Intent picture_intent = new Intent(this, Picture_Detail_Activity.class);

                picture_intent.putExtra("image", thumburl);
                picture_intent.putExtra("collectcnt", collectcnt);
                picture_intent.putExtra("likecnt", likecnt);
                picture_intent.putExtra("myCollection", myCollection);
                picture_intent.putExtra("myLike", myLike);
                picture_intent.putExtra("seq", seq);
                startActivity(picture_intent);
                break;

            case R.id.iv_back:
                // A caller that passed a "plaza" extra gets result 3000 carrying this art's seq,
                // like flag and like count. Any other caller just sees the screen close.
                // onBackPressed does the same.
                if (getIntent().hasExtra("plaza")) {
                    Intent i = new Intent();
                    i.putExtra("seq", seq);
                    i.putExtra("likeyn", myLike);
                    i.putExtra("likecnt", likecnt);
                    setResult(3000, i);
                    finish();
                } else {
                    finish();
                }
                break;

            case R.id.iv_more:
                // The report sheet returns under 6000, and onActivityResult deletes the art
                // whenever that return carries data.
                Intent report_intent = new Intent(this, Bottom_Detail_Report_Dialog.class);
                report_intent.putExtra("artseq", seq);
                report_intent.putExtra("custno", custno);
                startActivityForResult(report_intent, 6000);
                break;

            case R.id.iv_share:
                Intent share_intent = new Intent(this, Bottom_Detail_Share_Dialog.class);
                share_intent.putExtra("share_kind", "art");

                // name is the shop name, and each load sets it to null when the art has no shop,
                // so the writer's name is shared instead.
                if (name == null) {
                    share_intent.putExtra("name", custname);
                } else {
                    share_intent.putExtra("name", name);
                }
                share_intent.putExtra("seq", seq);
                share_intent.putExtra("tags", artname);
                share_intent.putExtra("image", thumburl);
                share_intent.putExtra("likecnt", likecnt);
                // The count is the size of the local list, which each finished reload refills.
                share_intent.putExtra("commentcnt", String.valueOf(plaza_detail_comment_models.size()));
                startActivity(share_intent);
                break;

            case R.id.ll_bookmark:
                if (sharedPreferences.getisLogin()) {
                    // A selected bookmark means the last load reported the art as collected, so
                    // the tap removes it from the collection named by myCollectionSeq. Otherwise
                    // the collection sheet opens under 5000, and its return starts a reload.
                    if (iv_bookmark.isSelected()) {
                        new Delete_Collections_Art().execute();

                    } else {
                        Intent i = new Intent(this, Bottom_Detail_Collections_Dialog.class);
                        i.putExtra("artseq", seq);
                        startActivityForResult(i, 5000);
                    }
                } else {
                    startActivity(new Intent(this, Login_Activity.class));
                }
                break;

            case R.id.ll_heart:
                if (sharedPreferences.getisLogin()) {
                    // The heart's selected state decides between unlike and like. A failed request
                    // shows a toast; the server's reply is not checked otherwise.
                    if (iv_heart.isSelected()) {
                        new DELETE_Like().execute();
                    } else {
                        new Post_Like().execute();
                    }
                } else {
                    startActivity(new Intent(this, Login_Activity.class));
                }
                break;

            case R.id.ll_profile:
                // shop is filled by the detail fetch. "" sends the user to the writer's personal
                // profile, and anything else to the shop page. Before any load has succeeded it is
                // null, and the tap opens nothing.
                if (shop == null) {
                    break;
                }
                if (shop.equals("")) {
                    Intent profile_intent = new Intent(this, Personal_Profile_Activity.class);
                    profile_intent.putExtra("custno", custno);
                    startActivity(profile_intent);
                } else {
                    Intent i = new Intent(this, AroundShop_Detail_Activity.class);
                    i.putExtra("shopno", shopno);
                    startActivity(i);
                }

                break;

            case R.id.ll_send:
                // The keyboard is hidden first, even when the box is empty or the user is logged
                // out. Empty text sends nothing. patch chooses between editing comment_seq and
                // posting a new comment or reply.
                imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);

                if (sharedPreferences.getisLogin()) {
                    if (!et_comment.getText().toString().equals("")) {
                        if (patch) {
                            new Patch_Comment().execute();
                        } else {
                            new Post_Comment().execute();
                        }
                    }
                } else {
                    startActivity(new Intent(this, Login_Activity.class));
                }
                break;

            default:
                break;
        }
    }

    //beforeTextChanged //onTextChanged //afterTextChanged
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        s.toString().replace("@" + nickname + " ", "");

        if (!nickname.equals("")) {
            if (!s.toString().contains(nickname)) {
                if (nickname.length() == stripHtml(et_comment.getText().toString()).length()) {
                    // setText("") calls onTextChanged again while nickname is still set. The empty
                    // text has length 0, not the nickname's length, so the nested call changes
                    // nothing.
                    et_comment.setText("");
                    grpseq = "0";
                    toname = "0";
                    toid = "0";
                    nickname = "";
                    depth = "0";
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }

    //텍스트 태그 제거
    public String stripHtml(String html) {
        // Parses the text as HTML and returns only its visible text. Entities such as &amp; become
        // one character.
        Spanned sp = Html.fromHtml(html);
        return sp.toString();
    }

    @Override
    protected void onRestart() {
        // Reloads each time the activity comes back from being stopped, so counts and comments
        // changed on other screens are shown.
        super.onRestart();
        new Get_Art_Detail(seq).execute();
    }

    //어댑터에서 콜 할 메소드
    public void Comment_re(String grpseq, String toid, String toname, String nickname) {
        this.grpseq = grpseq;
        this.toid = toid;
        this.toname = toname;
        this.depth = "1";
        this.nickname = nickname;

        // setText triggers onTextChanged, but nickname is already set and the new text contains
        // it, so the watcher keeps reply mode.
        et_comment.setText(Html.fromHtml("<font color = '#26bebd'>@" + nickname + " </font>"));
        et_comment.setSelection(et_comment.length());
    }

    /**
     * Resizes the content view's first child to end at the bottom of the window's visible area
     * whenever a global layout moves that bottom. The layout so shrinks above the soft keyboard
     * and grows back when the keyboard hides. The listener stays attached for as long as the view
     * lives.
     */
    public static class AndroidBug5497Workaround {
        // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

        public static void assistActivity(Activity activity) {
            new AndroidBug5497Workaround(activity);
        }

        private View mChildOfContent;
        private int usableHeightPrevious;
        private FrameLayout.LayoutParams frameLayoutParams;

        /**
         * The content frame is cast to FrameLayout, and its first child's layout params are cast
         * to FrameLayout.LayoutParams. Those params are the ones whose height
         * possiblyResizeChildOfContent changes.
         */
        private AndroidBug5497Workaround(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        /**
         * Acts only when the visible bottom has moved since the last call. usableHeightPrevious
         * starts at 0, so the first layout pass always acts, and the relayout it requests does not
         * act again. Either branch sets the height to the root height minus the difference, which
         * is usableHeightNow. With a 1920 px root and a visible bottom of 1100, the difference of
         * 820 is over 480 and the height becomes 1100. When the bottom returns to 1920, the height
         * becomes 1920.
         */
        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

        /**
         * Bottom of the window's visible display frame in screen coordinates, which the keyboard
         * raises when it shows.
         */
        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return r.bottom;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5000: // 컬렉션 등록하고 왔을 때
                new Get_Art_Detail(seq).execute();
                break;

            case 6000: //아트 신고하고 왔을 때
                if (data != null) {
                    // Any returned data, with any result code, starts the deletion of this art. A
                    // sheet closed without data does nothing.
                    new DELETE_Art(seq).execute();
                }
                break;

            case 4000:
                // Result 4000 carries a comment's content and seq. Non-empty content loads that
                // comment into the box in edit mode, and empty content ends edit mode and reloads.
                // A sheet closed without a result returns no data and leaves the box alone.
                if (data == null) {
                    break;
                }
                if (!data.getStringExtra("content").equals("")) {
                    et_comment.setText(data.getStringExtra("content"));
                    comment_seq = data.getStringExtra("seq");
                    patch = true;
                } else {
                    patch = false;
                    new Get_Art_Detail(seq).execute();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Same result as the back icon: result 3000 for "plaza" callers, then finish.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("plaza")) {
            Intent i = new Intent();
            i.putExtra("seq", seq);
            i.putExtra("likeyn", myLike);
            i.putExtra("likecnt", likecnt);
            setResult(3000, i);
            finish();
        } else {
            finish();
        }
    }

    //api
    private class DELETE_Art extends AsyncTask<String, Void, String> {
        String artseq;

        /**
         * Deletes the art given here with an authenticated DELETE on ART_LIST/<seq>. The reply
         * body is only logged, and a non-null result is the status code.
         */
        public DELETE_Art(String artseq) {
            this.artseq = artseq;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                String my_url = CValue.ART_LIST + "/" + URLEncoder.encode(artseq, "UTF-8");
                URL url = new URL(my_url);
                Log.i("TEST", "아트삭제 url : " + my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("DELETE");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                // getInputStream throws IOException when the server answers with an error status.
                // Such answers end in the catch and return null, just like network failures.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "아트 삭제 결과 : " + response.toString());
                return String.valueOf(con.getResponseCode());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The screen closes once the art is deleted. A "plaza" caller gets type "delete" for
            // this seq. A failed request leaves the screen open.
            if (s == null) {
                Toast.makeText(Detail_Activity.this, "디자인을 삭제하지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (getIntent().hasExtra("plaza")) {
                Intent i = new Intent();
                i.putExtra("seq", seq);
                i.putExtra("type", "delete");
                setResult(3000, i);
                finish();
            } else {
                finish();
            }
        }
    }

    //서버에서 아트 상세 정보 가져오기
    private class Get_Art_Detail extends AsyncTask<String, Void, String> {
        /**
         * Loads the art named by seq and redraws the screen from it. This seq field shadows the
         * activity's, and onPostExecute passes it on to the pager and comment adapters. profileurl
         * is the writer's profile image. artcnt is the count shown in the "디자인…개" label, and a
         * shop's count replaces the top-level one.
         */
        private String seq, profileurl, artcnt = "";
        // Filled in the background. onPostExecute hands them to the screen's lists on the main
        // thread, so a load that runs beside another leaves the lists the adapters show alone.
        private ArrayList<Plaza_Detail_Comment_Model> comment_models = new ArrayList<>();
        private ArrayList<Plaza_Shop_Detail_Model> shop_detail_models = new ArrayList<>();
        private ArrayList<Plaza_Detail_Model> detail_models = new ArrayList<>();
        private ArrayList<Detail_ArtImage_Model> artImage_models = new ArrayList<>();

        public Get_Art_Detail(String seq) {
            this.seq = seq;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The pager adapter keeps its own list, separate from the screen's lists.
            // Its getItemPosition returns POSITION_NONE, so this notify drops every page it holds.
            mPagerAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // The seq goes straight after ART_DETAIL, and the query carries the same fixed
                // latitude and longitude values on every load.
                String my_url = CValue.ART_DETAIL + URLEncoder.encode(seq, "UTF-8") + "?&latitude=37.3968925&longitude=127.1119254";
                URL url = new URL(my_url);
                Log.i("TEST", "아트 url : " + my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Logged-in users send their own token, and others send CValue.BASE_TOKEN.
                if (sharedPreferences.getisLogin()) {
                    con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                } else {
                    con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                Log.e("DH", "아트 상세보기  : " + response.toString());
                in.close();

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // Both arrays must be present. getJSONArray throws otherwise, and the whole
                    // load then ends with null.
                    JSONArray commentArray = jsonObject.getJSONArray("comment");
                    JSONArray artimage = jsonObject.getJSONArray("artimage");
                    Log.i("DH", "댓글 결과 : " + commentArray);

                    //업체
                    String art = jsonObject.optString("art");
                    // shop and the other art and shop values are static fields, written here on
                    // the background thread and read by onPostExecute on the main thread. A
                    // missing "shop" key gives "", which is the no-shop case.
                    shop = jsonObject.optString("shop");

                    // Only "Y" selects the heart or the bookmark in onPostExecute. Any other
                    // value, including "" for a missing key, leaves them unselected.
                    myLike = jsonObject.optString("myLikeYn");
                    myCollection = jsonObject.optString("myCollectionYn");
                    myCollectionSeq = jsonObject.optString("myCollectionSeq");
                    artcnt = jsonObject.optString("artcnt");

                    // If "art" is missing, optString gives "" and this throws JSONException. The
                    // catch then skips the comments and images, and the load counts as failed.
                    JSONObject artObject = new JSONObject(art);
                    collectcnt = artObject.optString("collectcnt");
                    likecnt = artObject.optString("likecnt");
                    custname = artObject.optString("writer");
                    artname = artObject.optString("artname");
                    profileurl = artObject.optString("profileurl"); //아트 쓴 사람 프로필
                    custno = artObject.optString("custno"); //아트 쓴 사람 고유 번호


                    // The shop fields are static: clear them, so an art without a shop shows none.
                    whattimeago = null;
                    name = null;
                    addr = null;
                    if (!shop.equals("")) {
                        JSONObject shopObject = new JSONObject(shop);

                        // logourl and shopno are not cleared for an art without a shop. They are
                        // read only when shop is non-empty, and in that case this block has just
                        // set them.
                        whattimeago = shopObject.optString("whattimeago");
                        logourl = shopObject.optString("logourl");
                        name = shopObject.optString("name");
                        addr = shopObject.optString("addr");
                        // A shop's artcnt replaces the top-level value read above.
                        artcnt = shopObject.optString("artcnt");
                        shopno = shopObject.optString("shopno");
                    }

                    ArrayList<String> tags = new ArrayList<>();

                    // Comments keep the server's order. Each model's toid comes from the "fromid"
                    // key, and these locals shadow the activity's reply fields of the same names.
                    for (int x = 0; x < commentArray.length(); x++) {
                        JSONObject jsonObj = commentArray.getJSONObject(x);
                        String seq = jsonObj.optString("seq");
                        String content = jsonObj.optString("content");
                        String nickname = jsonObj.optString("nickname");
                        String depth = jsonObj.optString("depth");
                        String whattimeago = jsonObj.optString("whattimeago");
                        String profile = jsonObj.optString("profile");
                        String toid = jsonObj.optString("fromid");
                        String toname = jsonObj.optString("toname");

                        Plaza_Detail_Comment_Model plaza_detail_comment_model = new Plaza_Detail_Comment_Model(content, profile, whattimeago, nickname, seq, depth, toid, toname);
                        comment_models.add(plaza_detail_comment_model);
                    }
                    // Each image url goes into three lists in the same order, so one position
                    // means the same image in all of them. thumburl ends holding the last image's
                    // url. With no images, it is "".
                    thumburl = "";
                    if (artimage.length() != 0) {
                        for (int y = 0; y < artimage.length(); y++) {
                            JSONObject jsonObj = artimage.getJSONObject(y);

                            thumburl = jsonObj.optString("url");

                            Plaza_Detail_Model plaza_detail_model = new Plaza_Detail_Model(thumburl);
                            detail_models.add(plaza_detail_model);

                            Detail_ArtImage_Model detail_artImage_model = new Detail_ArtImage_Model(thumburl);
                            artImage_models.add(detail_artImage_model);


                            Plaza_Shop_Detail_Model plaza_shop_detail_model = new Plaza_Shop_Detail_Model(thumburl);
                            shop_detail_models.add(plaza_shop_detail_model);
                        }
                    }
                    // Reached only when the whole reply has parsed. A JSONException skips this
                    // return and the method ends with null.
                    return String.valueOf(con.getResponseCode());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed request or an unreadable reply leaves the screen as it was.
            if (s == null) {
                Toast.makeText(Detail_Activity.this, "디자인을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The only place the screen's lists change after init. clear followed by addAll keeps
            // the same list objects, so the image click handler and the share comment count read
            // the new content.
            plaza_detail_comment_models.clear();
            plaza_detail_comment_models.addAll(comment_models);
            plaza_shop_detail_models.clear();
            plaza_shop_detail_models.addAll(shop_detail_models);
            plaza_detail_models.clear();
            plaza_detail_models.addAll(detail_models);
            detail_artImage_models.clear();
            detail_artImage_models.addAll(artImage_models);

            // Skipped when the art has no images, so the cover keeps whatever it showed before.
            if (!thumburl.equals("")) {
                mGlideRequestmanager.load(thumburl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(expandedImage);
            }

            // No shop: the image strip is hidden and the circle shows the writer's profile image
            // over a default background. When the writer has no profile image, the circle shows
            // the art's last image instead.
            if (shop.equals("")) { // 다른이의 아트 디폴트
                horizontalListView.setVisibility(View.GONE);
                iv_logo.setBackgroundResource(R.drawable.shopmore_mypic_none);

                if (profileurl.equals("")) {
                    mGlideRequestmanager.load(thumburl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_logo);
                } else {
                    mGlideRequestmanager.load(profileurl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_logo);
                }

                tv_name.setText(custname);
                tv_dot.setVisibility(View.GONE);

                // An empty count is shown as "0", so the label reads "디자인0개". A count of "12"
                // would read "디자인12개".
                if (artcnt.equals("")) {
                    artcnt = "0";
                }
            } else {  // 소속샵 있을때
                // For a shop with a count of "0", the dot next to the name is hidden.
                if (artcnt.equals("0")) {
                    tv_dot.setVisibility(View.GONE);
                    artcnt = "0";
                }

                // The placeholder shows while the logo loads, and the same drawable shows if the
                // load fails.
                mGlideRequestmanager
                        .load(logourl)
                        .placeholder(R.drawable.more_shop_none)
                        .error(R.drawable.more_shop_none)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_logo);

                tv_name.setText(name);
            }

            //태그
            if (artname.equals("null")) {
                artname = "";
            }

            if (myLike.equals("Y")) {
                iv_heart.setSelected(true);
            } else {
                iv_heart.setSelected(false);
            }
            if (myCollection.equals("Y")) {
                iv_bookmark.setSelected(true);
            } else {
                iv_bookmark.setSelected(false);
            }

            tv_whattimeago.setText(whattimeago);
            tv_addr.setText(addr);
            tv_tags.setText(artname);
            tv_tags.setTextColor(detail_activity.getResources().getColor(R.color.text_color));
            tv_collection_count.setText(collectcnt);
            tv_like_count.setText(likecnt);
            tv_artcnt.setText("디자인" + artcnt + "개");

            //그라데이션 리스트
            detail_adapter = new Detail_Adapter(detail_activity, plaza_detail_models, collectcnt, likecnt, myCollection, myLike, seq, myCollectionSeq);
            vp_detail.setAdapter(detail_adapter);

            detail_adapter.notifyDataSetChanged();

            //플라자 업체 디테일
            plaza_shop_detail_adapter = new Plaza_Shop_Detail_Adapter(detail_activity, plaza_shop_detail_models);
            horizontalListView.setAdapter(plaza_shop_detail_adapter);
            plaza_shop_detail_adapter.notifyDataSetChanged();

            //플라자 댓글 디테일
            plaza_detail_comment_adapter = new Plaza_Detail_Comment_Adapter(detail_activity, plaza_detail_comment_models, seq, shop);
            rv_comment.setAdapter(plaza_detail_comment_adapter);
            plaza_detail_comment_adapter.notifyDataSetChanged();

            // tv_comment_no shows only when the reply had an empty comment array.
            if (plaza_detail_comment_models.size() == 0) {
                tv_comment_no.setVisibility(View.VISIBLE);
            } else {
                tv_comment_no.setVisibility(View.GONE);
            }
        }
    }

    private class DELETE_Like extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Removes the user's like with a DELETE on ART_LIST/<seq>/likes, which carries seq
                // in the path and again as a query value.
                String encodedSeq = URLEncoder.encode(seq, "UTF-8");
                String my_url = CValue.ART_LIST + "/" + encodedSeq + "/likes?seq=" + encodedSeq;
                URL url = new URL(my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("DELETE");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "좋아요 결과 : " + response.toString());

                // The reply is parsed only as a check. A parse failure is logged and does not
                // change the returned status code.
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return String.valueOf(con.getResponseCode());

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                Toast.makeText(Detail_Activity.this, "좋아요를 취소하지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The heart is deselected at once, then the reload sets it again from the server's
            // myLikeYn.
            iv_heart.setSelected(false);
            new Get_Art_Detail(seq).execute();
        }
    }

    //서버에 좋음 등록하기
    private class Post_Like extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Same endpoint as DELETE_Like, but with POST. The reply body is only logged.
                String encodedSeq = URLEncoder.encode(seq, "UTF-8");
                String my_url = CValue.ART_LIST + "/" + encodedSeq + "/likes?seq=" + encodedSeq;
                URL url = new URL(my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "좋아요 결과 : " + response.toString());
                return String.valueOf(con.getResponseCode());

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                Toast.makeText(Detail_Activity.this, "좋아요를 하지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The heart is selected at once, and the reload that follows sets it again from
            // myLikeYn.
            iv_heart.setSelected(true);
            new Get_Art_Detail(seq).execute();
        }
    }

    //서버에 내 컬렉션 에서 삭제하기
    private class Delete_Collections_Art extends AsyncTask<String, Void, String> {
        String image = "", name = "";
        JSONArray list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // The bookmark is selected only after a load reported myCollectionYn "Y", and that
                // same load set myCollectionSeq, which names the collection in this path.
                String my_url = CValue.COLLECTIONS + "/" + URLEncoder.encode(myCollectionSeq, "UTF-8") + "/art/" + URLEncoder.encode(seq, "UTF-8");
                URL url = new URL(my_url);
                Log.e("DH", "컬렉션 아트등록 삭제 : " + my_url.toString());

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("DELETE");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                // The response code is read after the body.
                Log.e("DH", "컬렉션 아트등록 삭제 : " + response.toString() + "코드 : " + con.getResponseCode());
                return String.valueOf(con.getResponseCode());

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                Toast.makeText(Detail_Activity.this, "소장함에서 빼지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The bookmark is cleared at once, and the reload then sets it again from
            // myCollectionYn.
            iv_bookmark.setSelected(false);
            new Get_Art_Detail(seq).execute();
        }
    }

    /**
     * Fragment pager over its own image list. Each page is a PageFragment for one image, built
     * with the activity's counts and flags as they are at the moment getItem runs.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Detail_ArtImage_Model> detail_artImage_models = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getItemCount() {
            return detail_artImage_models == null ? 0 : detail_artImage_models.size();
        }

        /**
         * A null list adopts the given list itself. Otherwise the contents are copied into the
         * existing list, so later changes to items are not seen.
         */
        public void addItems(ArrayList<Detail_ArtImage_Model> items) {
            if (detail_artImage_models == null) this.detail_artImage_models = items;
            else {
                this.detail_artImage_models.clear();
                this.detail_artImage_models.addAll(items);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.create(detail_artImage_models.get(position).getImage(), collectcnt, likecnt, myCollection, myLike);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return detail_artImage_models.size();
        }
    }

    //서버에 댓글 수정하기
    private class Patch_Comment extends AsyncTask<String, Void, String> {
        private String email, password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Sends the box's text and comment_seq as query values in a PATCH to
                // ART_LIST/<seq>/comment. The text is read on the background thread when the task
                // runs. Result 4000 sets comment_seq together with patch, so it is present
                // whenever ll_send starts this task.
                String my_url = CValue.ART_LIST + "/" + URLEncoder.encode(seq, "UTF-8") + "/comment?" + "content=" + URLEncoder.encode(et_comment.getText().toString(), "UTF-8") +
                        "&seq=" + URLEncoder.encode(comment_seq, "UTF-8");
                URL url = new URL(my_url);
                Log.i("TEST", "댓글 url : " + my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("PATCH");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "댓글 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return String.valueOf(con.getResponseCode());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed request keeps the text and the edit state, so it can be sent again.
            if (s == null) {
                Toast.makeText(Detail_Activity.this, "댓글을 고치지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The edit and reply state is reset once the request has succeeded. With nickname
            // already "", the setText("") below passes the onTextChanged guard.
            new Get_Art_Detail(seq).execute();
            grpseq = "0";
            toname = "0";
            toid = "0";
            nickname = "";
            depth = "0";
            et_comment.setText("");
            // Clearing comment_seq and patch returns ll_send to posting new comments.
            comment_seq = "";
            patch = false;
        }
    }

    private class Post_Comment extends AsyncTask<String, Void, String> {
        private String email, password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Posts the text along with the reply fields, each URL-encoded into the query
                // string. A top-level comment sends grpseq, toid and depth as "0". After
                // Comment_re they name the target comment, and depth is "1".
                String my_url = CValue.ART_LIST + "/" + URLEncoder.encode(seq, "UTF-8") + "/comment?" + "content=" + URLEncoder.encode(et_comment.getText().toString(), "UTF-8") +
                        "&grpseq=" + URLEncoder.encode(grpseq, "UTF-8") + "&toid=" + URLEncoder.encode(toid, "UTF-8") +
                        "&toname=" + URLEncoder.encode(toname, "UTF-8") + "&depth=" + URLEncoder.encode(depth, "UTF-8");
                URL url = new URL(my_url);
                Log.i("TEST", "댓글 url : " + my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "댓글 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return String.valueOf(con.getResponseCode());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed request keeps the text and the reply state, so it can be sent again.
            if (s == null) {
                Toast.makeText(Detail_Activity.this, "댓글을 올리지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The reload reads none of the reply fields, so starting it before they are reset has
            // no effect on it. With nickname already "", the setText("") below passes the
            // onTextChanged guard.
            new Get_Art_Detail(seq).execute();
            grpseq = "0";
            toname = "0";
            toid = "0";
            nickname = "";
            depth = "0";
            et_comment.setText("");
        }
    }
}
