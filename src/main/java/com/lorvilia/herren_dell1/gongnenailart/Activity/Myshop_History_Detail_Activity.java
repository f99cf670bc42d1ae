/*
 * Shows the detail of one past nail-art sale: the shop and sale numbers from the launching intent
 * form the request path, and a background task fetches that sale as JSON. The task reads the
 * "artimage" entries, the "shop" payment amounts and the "detailList" lines into fields.
 * onPostExecute then uses those fields to fill the text views, the three image slots and the
 * adapter's list. Totals are summed in the background and only formatted on the main thread. A
 * null task result means the request failed and ends in a toast.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.MyShop_History_Detail_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Model.MyShop_History_Detail_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.MyShop_Histroy_Detail_ArtImage_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myshop_History_Detail_Activity extends Activity {
    private RecyclerView lv_art_detail;
    private MyShop_History_Detail_Adapter adapter;
    private ArrayList<MyShop_History_Detail_Model> myShop_history_detail_models;
    private RelativeLayout ll_back;
    private TextView tv_chargeName, tv_shop_name, tv_art_date, tv_pay_kind, tv_sum, tv_discount_sum, tv_final_sum, tv_art_name;
    /**
     * Read once from the intent in onCreate and placed, as they are, into the request path of
     * Get_art_detail.
     */
    private String shopno, artno;
    /**
     * Written by the task in doInBackground and read in onPostExecute; AsyncTask makes these
     * background writes visible on the main thread.
     */
    String shopname, saledate, pay, chargeName;
    private ImageView iv_art_iamge1, iv_art_iamge2, iv_art_iamge3;
    /**
     * Filled in JSON order by the background task and read only in onPostExecute, which shows at
     * most the first three entries.
     */
    private ArrayList<MyShop_Histroy_Detail_ArtImage_Model> imageurl;
    /**
     * Each amount is taken with optInt, so a missing key gives 0 and that payment kind is left out
     * of the pay text.
     */
    int membershipamt, cashamt, cardamt, ticketamt;
    GongApplication gongApplication;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshop_history_detail);

        shopno = getIntent().getStringExtra("shopno");
        artno = getIntent().getStringExtra("artno");

        myShop_history_detail_models = new ArrayList<MyShop_History_Detail_Model>();
        imageurl = new ArrayList<MyShop_Histroy_Detail_ArtImage_Model>();
        // The adapter keeps this list instance. The task's onPostExecute appends to it and calls
        // notifyDataSetChanged, so the list must not be replaced by a new one.
        adapter = new MyShop_History_Detail_Adapter(this, myShop_history_detail_models);
        init();
        // Started after init so the RecyclerView already has its adapter when results arrive; one
        // task runs for each onCreate.
        new Get_art_detail().execute();
    }

    private void init() {
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_chargeName = (TextView) findViewById(R.id.tv_chargeName);
        tv_art_date = (TextView) findViewById(R.id.tv_art_date);
        tv_pay_kind = (TextView) findViewById(R.id.tv_pay_kind);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_discount_sum = (TextView) findViewById(R.id.tv_discount_sum);
        tv_final_sum = (TextView) findViewById(R.id.tv_final_sum);
        tv_art_name = (TextView) findViewById(R.id.tv_art_name);

        lv_art_detail = (RecyclerView) findViewById(R.id.lv_art_detail);
        iv_art_iamge1 = (ImageView) findViewById(R.id.iv_art_iamge1);
        iv_art_iamge2 = (ImageView) findViewById(R.id.iv_art_iamge2);
        iv_art_iamge3 = (ImageView) findViewById(R.id.iv_art_iamge3);

        ll_back = (RelativeLayout) findViewById(R.id.ll_back);

        // A vertical linear list, one row for each detailList entry.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lv_art_detail.setLayoutManager(layoutManager);
        lv_art_detail.setAdapter(adapter);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //시술이력 상세 api
    private class Get_art_detail extends AsyncTask<String, Void, String> {

        /**
         * Holds the raw image array while it is being parsed; the parsed models go into the
         * activity's imageurl list.
         */
        JSONArray artimageList;
        /**
         * Detail lines collect here off the main thread and are added to the adapter's list only
         * in onPostExecute.
         */
        private ArrayList<MyShop_History_Detail_Model> lines = new ArrayList<MyShop_History_Detail_Model>();
        /**
         * Start at 0 for each task instance and add up kindamt and discount over all detail lines.
         */
        private int sum, discount_sum;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                URL obj;
                // The path has the form MYSHOP/{shopno}/sale/{artno}.
                String my_url = CValue.MYSHOP + "/" + shopno + "/sale" + "/" + artno;
                obj = new URL(my_url);

                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("GET");
                // The same token header is sent with every request in this document.
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                // An HTTP error status makes getInputStream throw IOException. The task then
                // returns null, and onPostExecute shows a failure message instead of 0 totals.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                // readLine drops line breaks; the JSON still parses because the lines are simply
                // joined.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "시술내역 상세 : " + response.toString());
                try {
                    // detailList is fetched first, so if it is missing the JSONException skips
                    // images, shop data and lines. The raw body is still returned, and the screen
                    // then shows 0 totals and no rows.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    JSONArray detailList = jsonObject.getJSONArray("detailList");
                    // The image array is optional; without it all three image views keep their
                    // layout content.
                    if (jsonObject.has("artimage")) {
                        artimageList = jsonObject.getJSONArray("artimage");
                        for (int i = 0; i < artimageList.length(); i++) {
                            JSONObject jsonObj = artimageList.getJSONObject(i);
                            String image = jsonObj.optString("thumburl");
                            String seq = jsonObj.optString("seq");
                            String imgno = jsonObj.optString("imgno");
                            MyShop_Histroy_Detail_ArtImage_Model myShop_histroy_detail_artImage_model =
                                    new MyShop_Histroy_Detail_ArtImage_Model(image, seq, imgno);
                            imageurl.add(myShop_histroy_detail_artImage_model);
                        }
                    }
                    // "shop" is read as a string and parsed again as its own object.
                    String shop = jsonObject.optString("shop");
                    JSONObject shopObject = new JSONObject(shop);
                    membershipamt = shopObject.optInt("membershipamt");
                    cashamt = shopObject.optInt("cashamt");
                    saledate = shopObject.optString("saledate");
                    shopname = shopObject.optString("shopName");
                    cardamt = shopObject.optInt("cardamt");
                    chargeName = shopObject.optString("chargeName");
                    ticketamt = shopObject.optInt("ticketamt");

                    // Example: kindamt 30000 and 20000 with discounts 0 and -5000 give sum 50000
                    // and discount_sum -5000.
                    for (int j = 0; j < detailList.length(); j++) {
                        JSONObject jsonObj = detailList.getJSONObject(j);
                        String procName = jsonObj.optString("procName");
                        int kindamt = jsonObj.optInt("kindamt");
                        int discount = jsonObj.optInt("discount");
                        MyShop_History_Detail_Model myShop_history_detail_model =
                                new MyShop_History_Detail_Model(procName, kindamt, discount);
                        lines.add(myShop_history_detail_model);

                        sum += kindamt;
                        discount_sum += discount;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The returned text only signals success to onPostExecute; the parsed data travels
                // in the fields.
                return String.valueOf(response);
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
            // Back was pressed before the answer came: there is nothing to show it in.
            if (isDestroyed()) return;
            if (s == null) {
                Toast.makeText(Myshop_History_Detail_Activity.this, "시술내역을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Appends to the list instance the adapter holds, then notifyDataSetChanged at the end
            // redraws it.
            myShop_history_detail_models.addAll(lines);
            ArrayList<String> arrayList = new ArrayList<String>();
            // Names are added in a fixed order (card, membership, cash, ticket), whatever order
            // the amounts had in the JSON.
            if (cardamt > 0) {
                arrayList.add("카드");
            }
            if (membershipamt > 0) {
                arrayList.add("정액권");
            }
            if (cashamt > 0) {
                arrayList.add("현금");
            }
            if (ticketamt > 0) {
                arrayList.add("티켓");
            }
            String[] array = arrayList.toArray(new String[arrayList.size()]);
            // Arrays.toString joins with ", ", so card 10000 and cash 5000 give "카드, 현금"; with no
            // positive amount the text is empty.
            pay = Arrays.toString(array).replace("[", "").replace("]", "");
            tv_sum.setText(CValue.Comma_won(String.valueOf(sum)) + "원");
            // A positive total is labelled as an added charge in red; zero or negative is labelled
            // as a discount in sky blue. Example: -5000 becomes "-5,000원 할인" if Comma_won keeps
            // the sign.
            if (discount_sum > 0) {
                tv_discount_sum.setText(CValue.Comma_won(String.valueOf(discount_sum)) + "원 추가");
                tv_discount_sum.setTextColor(Color.parseColor("#ff6b6b"));
            } else {
                tv_discount_sum.setText(CValue.Comma_won(String.valueOf(discount_sum)) + "원 할인");
                tv_discount_sum.setTextColor(getResources().getColor(
                        R.color.sky_blue));
            }

            tv_shop_name.setText(shopname);
            tv_art_date.setText(saledate);
            tv_chargeName.setText(chargeName);
            tv_pay_kind.setText(pay);
            // The final amount is sum plus discount_sum, so a negative discount lowers it: 50000 +
            // (-5000) = 45000.
            tv_final_sum.setText(CValue.Comma_won(String.valueOf(sum + discount_sum)) + "원");

            // Images fill the three slots in list order; with more than three only the first three
            // are shown. A failed load shows myshop_nonearea.
            if (imageurl.size() != 0) {
                if (imageurl.size() == 1) {
                    Glide.with(Myshop_History_Detail_Activity.this).load(imageurl.get(0).getUrl()).error(R.drawable.myshop_nonearea)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_art_iamge1);
                } else if (imageurl.size() == 2) {
                    Glide.with(Myshop_History_Detail_Activity.this).load(imageurl.get(0).getUrl()).error(R.drawable.myshop_nonearea)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_art_iamge1);
                    Glide.with(Myshop_History_Detail_Activity.this).load(imageurl.get(1).getUrl()).error(R.drawable.myshop_nonearea)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_art_iamge2);
                } else if (imageurl.size() >= 3) {
                    Glide.with(Myshop_History_Detail_Activity.this).load(imageurl.get(0).getUrl()).error(R.drawable.myshop_nonearea)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_art_iamge1);
                    Glide.with(Myshop_History_Detail_Activity.this).load(imageurl.get(1).getUrl()).error(R.drawable.myshop_nonearea)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_art_iamge2);
                    Glide.with(Myshop_History_Detail_Activity.this).load(imageurl.get(2).getUrl()).error(R.drawable.myshop_nonearea)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_art_iamge3);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
