/*
 * Shows a two-column staggered grid of art thumbnails loaded page by page from a server, plus a
 * category picker that filters it. onCreateView builds the layout manager, the shared lists and
 * the grid adapters, then init wires the views and listeners, and the first Get_ArtList runs. Each
 * Get_ArtList copies the fragment's current page, size, distance, order, category and tags when it
 * is built, loads JSON off the UI thread, and appends its rows to home_artList_models in
 * onPostExecute, which the grid adapter shows. The group buttons run Get_Category to fill the
 * horizontal strip, and entries tapped there collect as chips in home_categoryDetail_models until
 * tv_ok joins them into the category query. Answers from the filter and search screens come back
 * through onActivityResult and restart the grid from page 1.
 */
package com.lorvilia.herren_dell1.gongnenailart.Fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.Activity.Search_Activity;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Home_Category_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Home_GridView_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Home_GridView_ListAdapter;
import com.lorvilia.herren_dell1.gongnenailart.Dialog.BottomSheetDialog;
import com.lorvilia.herren_dell1.gongnenailart.Model.Home_ArtList_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.Home_CategoryDetail_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.Home_Category_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.DeviceUtils;
import com.lorvilia.herren_dell1.gongnenailart.Util.HorizontalListView;
import com.lorvilia.herren_dell1.gongnenailart.Util.PreCachingLayoutManager;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;
import com.lorvilia.herren_dell1.gongnenailart.Util.SpacesItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every control registered in init, and onClick dispatches on the
 * view id.
 */
public class Fragment_Home extends Fragment implements View.OnClickListener {
    private HorizontalListView horizontalScrollView;
    private CustomRecyclerDecoration customRecyclerDecoration;
    private RecyclerView mRecyclerView;

    private Home_GridView_Adapter home_gridView_adapter;
    private Home_GridView_ListAdapter home_gridView_listAdapter;
    private Home_Category_Adapter home_category_adapter;
    private TagAdapter tagAdapter;
    /**
     * Chips the user has picked from the strip. tagAdapter wraps this same list object, so every
     * change to it must be followed by notifyDataChanged to redraw flowLayout.
     */
    private ArrayList<Home_CategoryDetail_Model> home_categoryDetail_models;
    /**
     * Entries of the one group shown in the horizontal strip. Get_Category refills it, and the
     * strip's click listener reads it by the tapped position.
     */
    private ArrayList<Home_Category_Model> home_category_models;
    /**
     * Art rows shown in the grid. Get_ArtList appends to it, and refresh, filter and search
     * results clear it.
     */
    private ArrayList<Home_ArtList_Model> home_artList_models;
    private List<Home_CategoryDetail_Model>[] lists;
    /**
     * Scratch list that is filled and emptied within the tv_ok click, only to build the joined
     * category string.
     */
    private ArrayList<String> selectList;
    private SharedPreferences sharedPreferences;
    private View dialog_view;
    private View blur;

    private TagFlowLayout flowLayout;
    private ViewGroup.LayoutParams flowLP;

    private FrameLayout frame_title;
    private LinearLayout ll_shape, ll_color, ll_design, ll_concept;
    private LinearLayout ll_category_select;
    private LinearLayout ll_search;
    private LinearLayout ll_search_none;
    private SwipeRefreshLayout swipe_layout;
    private LinearLayout ll_reset;
    private LinearLayout ll_search_none_reset;

    private PreCachingLayoutManager mLayoutManager;
    private int visibleItemCount, totalItemCount, pastVisibleItems;

    private TextView tv_ok;
    private LinearLayout ll_filter;
    private ImageView iv_top;
    private ImageView iv_box, iv_feather, iv_image, iv_layers;
    private SelectAdapter selectAdapter;

    /**
     * Paging state for the next Get_ArtList. page grows by one per scroll-triggered fetch. size is
     * 100 at start and on refresh, 12 after a category, filter or search change, and 10000 on the
     * no-result reset.
     */
    private int page = 1, size = 100;
    /**
     * Filter values sent as query parameters. Each starts empty and stays set across page loads,
     * so later pages use the same filter.
     */
    private String distance = "", order = "", category = "", tags = "";
    /**
     * True while a fetch started by scrolling runs, so further scroll events start no other.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        dialog_view = inflater.inflate(R.layout.dialog_filter, container, false);
        sharedPreferences = new SharedPreferences(getActivity());
        mLayoutManager = new PreCachingLayoutManager(2, StaggeredGridLayoutManager.VERTICAL, 600);
        mLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mLayoutManager.setExtraLayoutSpace(DeviceUtils.getScreenHeight(getActivity()));

        // The lists must exist before the adapters are built and before init runs, because the
        // adapters hold these objects and the listeners in init read them.
        home_artList_models = new ArrayList<>();
        home_category_models = new ArrayList<>();
        selectList = new ArrayList<>();
        // Both grid adapters wrap the same home_artList_models object, so clearing or appending to
        // it changes what either one shows.
        home_gridView_adapter = new Home_GridView_Adapter(getActivity(), home_artList_models);
        home_gridView_listAdapter = new Home_GridView_ListAdapter(getActivity(), home_artList_models);

        init(v);
        // The first load uses page 1, size 100 and all filters empty.
        new Get_ArtList(page, size, distance, order, category, tags).execute();

        return v;
    }

    /**
     * Looks up the views, configures the grid, registers this fragment for clicks, and installs
     * the scroll, refresh, strip and chip listeners. It is called once from onCreateView after the
     * lists and adapters exist.
     */
    private void init(View v) {
        mRecyclerView = v.findViewById(R.id.recyclerview);
        horizontalScrollView = v.findViewById(R.id.horizontalScrollView);
        ll_shape = v.findViewById(R.id.ll_shape);
        ll_color = v.findViewById(R.id.ll_color);
        ll_design = v.findViewById(R.id.ll_design);
        ll_concept = v.findViewById(R.id.ll_concept);
        flowLayout = v.findViewById(R.id.flowlayout);
        frame_title = v.findViewById(R.id.frame_title);
        ll_category_select = v.findViewById(R.id.ll_category_select);
        tv_ok = v.findViewById(R.id.tv_ok);
        blur = v.findViewById(R.id.blur);
        ll_filter = v.findViewById(R.id.ll_filter);
        iv_top = v.findViewById(R.id.iv_top);
        iv_box = v.findViewById(R.id.iv_box);
        iv_feather = v.findViewById(R.id.iv_feather);
        iv_image = v.findViewById(R.id.iv_image);
        iv_layers = v.findViewById(R.id.iv_layers);
        ll_search = v.findViewById(R.id.ll_search);
        swipe_layout = v.findViewById(R.id.swipe_layout);
        ll_reset = v.findViewById(R.id.ll_reset);
        ll_search_none = v.findViewById(R.id.ll_search_none);
        ll_search_none_reset = v.findViewById(R.id.ll_search_none_reset);


        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(2, 1, 1, true));
        // Keeps up to 600 off-screen item views cached and allows up to 20 recycled views of view
        // type 1 in the pool.
        mRecyclerView.setItemViewCacheSize(600);
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(1, 20);
        mRecyclerView.setAdapter(home_gridView_adapter);
        // With no item animator, appended pages and cleared lists redraw without change
        // animations.
        mRecyclerView.setItemAnimator(null);

        ll_shape.setOnClickListener(this);
        ll_color.setOnClickListener(this);
        ll_design.setOnClickListener(this);
        ll_concept.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        ll_filter.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        blur.setOnClickListener(this);
        ll_reset.setOnClickListener(this);
        ll_search_none_reset.setOnClickListener(this);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = mLayoutManager.getItemCount();
                int visibleItemCount = mLayoutManager.getChildCount();
                // A staggered grid reports one last-visible position per column, so the largest
                // one is taken. For example, {97, 99} gives 99.
                int[] lastVisibleItemPositions = mLayoutManager.findLastVisibleItemPositions(null);
                int lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);

                Log.d("DEBUG", totalItemCount + "total");
                Log.d("DEBUG", visibleItemCount + "visible");
                Log.d("DEBUG", lastVisibleItemPosition + "last");


                // Requests the next page once the furthest visible position reaches the last
                // loaded item. For example, with 100 items loaded and the last visible item at 99,
                // 100 <= 100 holds and page 2 is requested, unless that fetch is still running.
                if (!loading && totalItemCount <= lastVisibleItemPosition + 1) {
                    loading = true;
                    page++;
                    new Get_ArtList(page, size, distance, order, category, tags).execute();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Recomputes the decoration offsets once scrolling stops. Under
                    // GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS, items can change column, so their
                    // spacing has to be recomputed for the new column.
                    mRecyclerView.invalidateItemDecorations();
                }
            }
        });

        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the grid and reloads page 1 with size 100 and the current filters. The
                // spinner stops in Get_ArtList's onPostExecute.
                home_artList_models.clear();
                page = 1;
                size = 100;
                new Get_ArtList(page, size, distance, order, category, tags).execute();
            }
        });


        // The chip list is created here and not in onCreateView. It must exist before tagAdapter
        // wraps it and before flowLayout gets that adapter.
        home_categoryDetail_models = new ArrayList<>();
        selectAdapter = new SelectAdapter(home_categoryDetail_models);
        tagAdapter = new com.lorvilia.herren_dell1.gongnenailart.Adapter.TagAdapter(getActivity(), home_categoryDetail_models);
        flowLayout.setAdapter(tagAdapter);

        horizontalScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adds the tapped strip entry as a selected chip, first removing any chip with the
                // same content so each content appears once. For example, chips [B, A] and a tap
                // on B remove index 0, leaving [A], then append B, giving [A, B].
                ll_category_select.setVisibility(View.VISIBLE);

                for (int i = 0; i < home_categoryDetail_models.size(); i++) {
                    if (home_categoryDetail_models.get(i).getContent().equals(home_category_models.get(position).getContent())) {
                        removeSelect(i);
                    }
                }

                Home_CategoryDetail_Model home_categoryDetail_model = new Home_CategoryDetail_Model();
                home_categoryDetail_model.setContent(home_category_models.get(position).getContent());
                home_categoryDetail_model.setSelected(true);
                home_categoryDetail_models.add(home_categoryDetail_model);
                tagAdapter.notifyDataChanged();
            }
        });

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Log.d("TEST", "" + home_categoryDetail_models.get(position).getContent());
                // Tapping a chip removes it from the picked list and redraws the flow layout.
                removeSelect(position);
                return true;
            }
        });

    }

    /**
     * Removes the chip at position and refreshes flowLayout. position must be a valid index in
     * home_categoryDetail_models.
     */
    private void removeSelect(int position) {
        home_categoryDetail_models.remove(position);
        tagAdapter.notifyDataChanged();
    }

    /**
     * Returns the largest entry of the array by taking the first value and keeping any larger one.
     * For example, {7, 9} gives 9. An empty array gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each group button highlights its icon, requests that group's entries for the strip,
            // hides the title bar, and shows the strip and the blur overlay. The chip row
            // reappears only when chips were already picked.
            case R.id.ll_shape:
                Selected_Image(iv_box);

                home_category_models.clear();
                new Get_Category("형태").execute();
                frame_title.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.VISIBLE);
                blur.setVisibility(View.VISIBLE);
                if (home_categoryDetail_models.size() != 0) {
                    ll_category_select.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_color:
                Selected_Image(iv_feather);

                home_category_models.clear();
                new Get_Category("컬러").execute();
                frame_title.setVisibility(View.GONE);

                horizontalScrollView.setVisibility(View.VISIBLE);
                blur.setVisibility(View.VISIBLE);
                if (home_categoryDetail_models.size() != 0) {
                    ll_category_select.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_design:
                Selected_Image(iv_image);

                home_category_models.clear();
                new Get_Category("디자인").execute();
                frame_title.setVisibility(View.GONE);

                horizontalScrollView.setVisibility(View.VISIBLE);
                blur.setVisibility(View.VISIBLE);
                if (home_categoryDetail_models.size() != 0) {
                    ll_category_select.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_concept:
                Selected_Image(iv_layers);

                home_category_models.clear();
                new Get_Category("컨셉").execute();
                frame_title.setVisibility(View.GONE);

                horizontalScrollView.setVisibility(View.VISIBLE);
                blur.setVisibility(View.VISIBLE);
                if (home_categoryDetail_models.size() != 0) {
                    ll_category_select.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_ok:
                // Applies the picked chips as the category filter, restarts at page 1 with size
                // 12, closes the picker and clears the icon highlights. The chips themselves stay
                // in place for the next opening.
                for (int i = 0; i < home_categoryDetail_models.size(); i++) {
                    Log.d("TEST", "클릭된 것 : " + home_categoryDetail_models.get(i).getContent());
                    selectList.add(home_categoryDetail_models.get(i).getContent());
                }
                page = 1;
                size = 12;
                frame_title.setVisibility(View.VISIBLE);
                ll_category_select.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.GONE);
                blur.setVisibility(View.GONE);
                // Builds category from the joined list text. For example, List.toString gives "[A,
                // B]", and dropping the first and last characters leaves "A, B", which Get_ArtList
                // URL-encodes. With no chips, this gives "[]" and then an empty string.
                category = selectList.toString().substring(1, selectList.toString().length() - 1);
                new Get_ArtList(page, size, distance, order, category, tags).execute();
                selectList.clear();
                // This clear runs before the task's onPostExecute can append rows, because that
                // callback is posted to the UI thread, which is still inside this click handler.
                home_artList_models.clear();
                mRecyclerView.scrollTo(0, 0);

                iv_box.setSelected(false);
                iv_layers.setSelected(false);
                iv_image.setSelected(false);
                iv_feather.setSelected(false);
                break;
            // Tapping the overlay closes the picker without applying anything. The picked chips
            // and the current category are kept.
            case R.id.blur:
                frame_title.setVisibility(View.VISIBLE);
                ll_category_select.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.GONE);
                blur.setVisibility(View.GONE);

                iv_box.setSelected(false);
                iv_layers.setSelected(false);
                iv_image.setSelected(false);
                iv_feather.setSelected(false);
                break;
            case R.id.ll_filter:
                // Opens the filter screen with the current distance and order. Its answer comes
                // back to onActivityResult under request code 3000.
                Intent intent = new Intent(getActivity(), BottomSheetDialog.class);
                intent.putExtra("distance", distance);
                intent.putExtra("order", order);
                startActivityForResult(intent, 3000);
                break;
            case R.id.iv_top:
                mRecyclerView.smoothScrollToPosition(0);
                break;
            case R.id.ll_reset:
                // Clears every picked chip without changing the category already applied to the
                // grid.
                home_categoryDetail_models.clear();
                tagAdapter.notifyDataChanged();
                break;
            case R.id.ll_search:
                // The search screen answers under request code 4000 with a tags extra.
                Intent search_intent = new Intent(getActivity(), Search_Activity.class);
                startActivityForResult(search_intent, 4000);
                break;

            case R.id.ll_search_none_reset:
                // Drops every filter and reloads from page 1 with size 10000.
                page = 1;
                size = 10000;
                distance = "";
                order = "";
                category = "";
                tags = "";
                new Get_ArtList(page, size, distance, order, category, tags).execute();
                break;
        }
    }

    /**
     * Highlights exactly one of the four group icons by deselecting all four and then selecting
     * the given one.
     */
    private void Selected_Image(ImageView selected_image) {
        iv_box.setSelected(false);
        iv_layers.setSelected(false);
        iv_image.setSelected(false);
        iv_feather.setSelected(false);

        selected_image.setSelected(true);
    }

    /**
     * Fetches one page of art rows using filter values copied at construction, so changes to the
     * fragment's fields during the request do not affect it. Rows are gathered in list and joined
     * to the grid on the UI thread.
     */
    private class Get_ArtList extends AsyncTask<String, Void, String> {
        private ArrayList<Home_ArtList_Model> list = new ArrayList<>();
        private int page;
        private int size;
        private String distance;
        private String order;
        private String category;
        private String tags;

        public Get_ArtList(int page, int size, String distance, String order, String category, String tags) {
            this.page = page;
            this.size = size;
            this.distance = distance;
            this.order = order;
            this.category = category;
            this.tags = tags;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Category and tags are URL-encoded because they can hold commas, spaces or
                // non-ASCII text, as the joined chip string does. Distance and order go into the
                // query as they are.
                String encodedCategory = URLEncoder.encode(category, "UTF-8");

                // Latitude and longitude are read from the app's stored preferences when the
                // request is made.
                String my_url = CValue.ART_LIST + "?page=" + page + "&size=" + size + "&distance=" + distance + "&order=" + order + "&tag=" + URLEncoder.encode(tags, "UTF-8") + "&category=" + encodedCategory + "&latitude=" + sharedPreferences.getLatitude() + "&longitude=" + sharedPreferences.getLongitude() + "&mainyn=Y";

                URL url = new URL(my_url);

                Log.i("TEST", "아트 url : " + my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Each request carries the GD-Auth-Token header with CValue.BASE_TOKEN.
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                // getInputStream throws IOException on an error status or a network failure. That
                // is caught below and leaves list empty.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                StringBuffer response = new StringBuffer();

                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();


                try {
                    // Expects a JSON object whose list array holds entries with seq and thumburl.
                    // optString gives an empty string for a missing key, so such an entry is still
                    // added.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    JSONArray courseJsonArray = jsonObject.getJSONArray("list");

                    for (int i = 0; i < courseJsonArray.length(); i++) {
                        JSONObject jsonObj = courseJsonArray.getJSONObject(i);
                        String seq = jsonObj.optString("seq");
                        String image_url = jsonObj.optString("thumburl");
                        Home_ArtList_Model home_artList_model = new Home_ArtList_Model(image_url, seq);
                        // Runs on the background thread, so the page is kept apart. It joins the
                        // grid's list only in onPostExecute on the UI thread.
                        list.add(home_artList_model);
                    }
                    // The result string is not used. onPostExecute reads the list field instead.
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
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
            // Runs on the UI thread. It appends this page, clears loading so scrolling can request
            // the next page, shows the empty-result panel only when the grid holds nothing at all,
            // and stops the refresh spinner. A failed request still clears loading with an empty
            // list.
            home_artList_models.addAll(list);
            loading = false;

            if(home_artList_models.size() == 0) {
                ll_search_none.setVisibility(View.VISIBLE);
            } else {
                ll_search_none.setVisibility(View.GONE);
            }

            home_gridView_adapter.notifyDataSetChanged();
            swipe_layout.setRefreshing(false);
        }
    }


    /**
     * Loads the whole category list and keeps only the entries whose detaildesc equals the given
     * group name, for the horizontal strip.
     */
    private class Get_Category extends AsyncTask<String, Void, String> {

        private ArrayList<Home_Category_Model> list = new ArrayList<>();
        private String title;

        public Get_Category(String title) {
            this.title = title;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Empties the strip's list on the UI thread; onPostExecute refills it.
            home_category_models.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String my_url = CValue.ART_CATEGORY;

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);
                // Sends the request and reads the status code before the body stream is opened.
                con.getResponseCode();
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuffer response = new StringBuffer();

                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    JSONArray courseJsonArray = jsonObject.getJSONArray("list");

                    for (int i = 0; i < courseJsonArray.length(); i++) {
                        JSONObject jsonObj = courseJsonArray.getJSONObject(i);
                        // detaildesc is compared with title to pick the group. detaildesc2 becomes
                        // the model's content, and each model starts unselected.
                        String category = jsonObj.optString("detaildesc");
                        String content = jsonObj.optString("detaildesc2");

                        Log.i("TEST", "category : " + category + " content : " + content);

                        boolean isSelected = false;

                        if (title.equals(category)) {
                            Home_Category_Model home_category_model = new Home_Category_Model(category, content, isSelected);
                            list.add(home_category_model);
                        }
                    }
                    // Returns the title so onPostExecute can pass it to the new strip adapter.
                    // After a failure it returns null, and the strip is built from an empty list.
                    return title;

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
            // Skips the update when the fragment is no longer attached, because the adapter is
            // built from getActivity.
            if(getActivity() == null) return;
            // Only the group fetched last stays in the strip's list.
            home_category_models.clear();
            home_category_models.addAll(list);
            // A new adapter is created on each load and set on the strip, so the strip always
            // shows the group fetched last.
            home_category_adapter = new Home_Category_Adapter(getActivity(), home_category_models, s);
            home_category_adapter.notifyDataSetChanged();
            horizontalScrollView.setAdapter(home_category_adapter);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles answers from the filter screen, which return under 3000 with distance and order,
        // and from the search screen, which return under 4000 with tags. A non-empty answer clears
        // the grid and reloads from page 1 with size 12.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 3000:
                if (data != null) {
                    distance = data.getStringExtra("distance");
                    order = data.getStringExtra("order");

                    // Reloads when either value is non-empty. For example, distance "" with order
                    // set still reloads. When both are empty, the grid stays as it is, although
                    // the fields now hold the empty values for later pages.
                    if (!distance.equals("") || !order.equals("")) {
                        home_artList_models.clear();
                        page = 1;
                        size = 12;
                        new Get_ArtList(page, size, distance, order, category, tags).execute();
                    }
                }
                break;
            case 4000:
                if (data != null) {
                    tags = data.getStringExtra("tags");
                    // Only non-empty tags reload. Empty tags are stored and take effect on the
                    // next fetch.
                    if(!tags.equals("")) {
                        home_artList_models.clear();
                        page = 1;
                        size = 12;
                        new Get_ArtList(page, size, distance, order, category, tags).execute();
                    }
                }
                break;
        }
    }


    //카테고리 선택 어댑터(하단) --------------------------------------------------------------------------------------------------------------

    private class SelectAdapter extends BaseAdapter {

        /**
         * Holds the list object it is given, so changes made through the fragment's list are
         * visible here.
         */
        private List<Home_CategoryDetail_Model> select_lists;

        public SelectAdapter(List<Home_CategoryDetail_Model> lists) {
            select_lists = lists;
        }

        public void setLists(List<Home_CategoryDetail_Model> lists) {
            select_lists = lists;
        }

        public List<Home_CategoryDetail_Model> getLists() {
            return select_lists;
        }

        @Override
        public int getCount() {
            return select_lists.size();
        }

        @Override
        public Object getItem(int position) {
            return select_lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row and its ViewHolder when convertView is given. Otherwise it inflates
            // item_home_category_tag and stores a ViewHolder with its text view in the view's tag.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = Fragment_Home.this.getLayoutInflater().inflate(R.layout.item_home_category_tag, null);
                viewHolder = new ViewHolder();
                viewHolder.tagView = convertView.findViewById(R.id.tv_category_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Home_CategoryDetail_Model filter = select_lists.get(position);
            viewHolder.tagView.setText(filter.getContent());

            return convertView;
        }
    }

    /**
     * Caches a row's text view so getView avoids findViewById when a row is reused.
     */
    private class ViewHolder {
        TextView tagView;
    }

    /**
     * Gives grid items spacing. The column at span index 0 gets the full spacing on the left and
     * spacing/spanCount on the right, and other columns get the reverse. For example, with spacing
     * 12 and spanCount 2, the left item gets left 12 and right 6, and the right item gets left 6
     * and right 12. With includeEdge false, no offsets are set.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // item column
            int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

            if (includeEdge) {
                if (spanIndex == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / spanCount;
                } else {
                    outRect.left = spacing / spanCount;
                    outRect.right = spacing;
                }

                // Only the first spanCount adapter positions, the first row, get top spacing, so
                // rows below are separated by the bottom spacing alone.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            }
        }
    }

    /**
     * Adds margin above and to the left of every item, with nothing on the right or bottom.
     */
    public class CustomRecyclerDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public CustomRecyclerDecoration(int margin) {
            this.margin = margin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = margin;
            outRect.left = margin;
        }
    }
}
