/*
 * Shows one shop's usage history in three lists (art sales, membership transactions, ticket
 * transactions), plus the ticket count and membership balance. onCreateView reads the "shopno"
 * argument and builds each list, adapter and layout manager. It then starts Get_MyShop_History,
 * which GETs the shop's history with the token header and parses it off the UI thread into
 * task-local lists and two balance fields. onPostExecute copies those into the fragment's lists,
 * sets the texts, notifies the adapters and shows the empty view when all three arrays are absent
 * or empty. The three "more" buttons raise a count and give each list a new adapter over the same
 * data.
 */
package com.lorvilia.herren_dell1.gongnenailart.Fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilia.herren_dell1.gongnenailart.Adapter.MyShop_History_ArtList_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.MyShop_History_Membership_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.MyShop_History_Ticket_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Model.MyShop_History_ArtList_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.MyShop_History_Membership_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.MyShop_History_Ticket_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Shop_History extends Fragment implements View.OnClickListener {

    private TextView tv_ticket_price, tv_ticket_num, tv_art_history_more, tv_ticket_more, tv_membership_more;
    private RecyclerView rv_art_history, rv_ticket_price, rv_ticket_history;
    private LinearLayout ll_no_history;
    private ArrayList<MyShop_History_ArtList_Model> myShop_history_artList_models;
    private MyShop_History_ArtList_Adapter myShop_history_artList_adapter;
    private ArrayList<MyShop_History_Membership_Model> myShop_history_membership_models;
    private MyShop_History_Membership_Adapter myShop_history_membership_adapter;
    private ArrayList<MyShop_History_Ticket_Model> myShop_history_ticket_models;
    private MyShop_History_Ticket_Adapter myShop_history_ticket_adapter;
    private SharedPreferences sharedPreferences;
    /**
     * shopno comes from the arguments. The two balances are written by the task's background work
     * and read in onPostExecute.
     */
    private String shopno, ticket_num, ticket_price;
    /**
     * Starting counts handed to the three adapters. Each "more" tap adds 5, so art goes 5→10→15,
     * membership 4→9→14 and tickets 2→7→12.
     */
    private int size = 5;
    private int mem_size = 4;
    private int ticket_size = 2;
    private ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shop_history, container, false);
        // getArguments() must be non-null here. If the key is missing, shopno is null and the URL
        // becomes MYSHOP + "/null/hist".
        shopno = getArguments().getString("shopno");
        sharedPreferences = new SharedPreferences(getActivity());

        init(v);

        // The task's onPostExecute appends into these lists, so they must exist before it is
        // started below.
        myShop_history_artList_models = new ArrayList<>();
        myShop_history_artList_adapter = new MyShop_History_ArtList_Adapter(getActivity(), myShop_history_artList_models,size,shopno);

        myShop_history_membership_models = new ArrayList<>();
        myShop_history_membership_adapter = new MyShop_History_Membership_Adapter(getActivity(), myShop_history_membership_models,mem_size);

        myShop_history_ticket_models = new ArrayList<>();
        myShop_history_ticket_adapter = new MyShop_History_Ticket_Adapter(getActivity(), myShop_history_ticket_models,ticket_size);

        rv_art_history.setAdapter(myShop_history_artList_adapter);
        rv_ticket_price.setAdapter(myShop_history_membership_adapter);
        rv_ticket_history.setAdapter(myShop_history_ticket_adapter);

        // Each RecyclerView gets its own LinearLayoutManager, because one manager instance cannot
        // be attached to two RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_art_history.setLayoutManager(layoutManager);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        rv_ticket_price.setLayoutManager(lm);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv_ticket_history.setLayoutManager(llm);

        // Started only after the adapters are attached, since onPostExecute notifies the adapter
        // fields directly.
        new Get_MyShop_History(shopno).execute();

        return v;
    }

    private void init(View v) {
        tv_ticket_price = (TextView) v.findViewById(R.id.tv_ticket_price);
        tv_ticket_num = (TextView) v.findViewById(R.id.tv_ticket_num);
        rv_art_history = (RecyclerView) v.findViewById(R.id.rv_art_history);
        rv_ticket_price = (RecyclerView) v.findViewById(R.id.rv_ticket_price);
        rv_ticket_history = (RecyclerView) v.findViewById(R.id.rv_ticket_history);
        tv_art_history_more = (TextView) v.findViewById(R.id.tv_art_history_more);
        tv_membership_more = (TextView) v.findViewById(R.id.tv_membership_more);
        tv_ticket_more = (TextView) v.findViewById(R.id.tv_ticket_more);
        ll_no_history = (LinearLayout) v.findViewById(R.id.ll_no_history);
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);

        tv_art_history_more.setOnClickListener(this);
        tv_membership_more.setOnClickListener(this);
        tv_ticket_more.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_art_history_more:
                size = size + 5;
                // Replaces the adapter instead of changing the old one. The model list is shared,
                // so loaded rows stay, and if the load is still running, onPostExecute notifies
                // whichever adapter is current.
                myShop_history_artList_adapter = new MyShop_History_ArtList_Adapter(getActivity(), myShop_history_artList_models,size,shopno);
                rv_art_history.setAdapter(myShop_history_artList_adapter);

                Log.i("DH", "어뎁터 사이즈 : " + myShop_history_artList_adapter.getItemCount());


                break;
            case R.id.tv_membership_more:
                // Adds 5 even though the membership count starts at 4, so it is never a multiple
                // of 5.
                mem_size = mem_size + 5;
                myShop_history_membership_adapter = new MyShop_History_Membership_Adapter(getActivity(), myShop_history_membership_models,mem_size);
                rv_ticket_price.setAdapter(myShop_history_membership_adapter);

                break;
            case R.id.tv_ticket_more:
                ticket_size = ticket_size + 5;
                myShop_history_ticket_adapter = new MyShop_History_Ticket_Adapter(getActivity(), myShop_history_ticket_models,ticket_size);
                rv_ticket_history.setAdapter(myShop_history_ticket_adapter);

                break;
        }
    }

    private class Get_MyShop_History extends AsyncTask<String, Void, String> {
        /**
         * Kept as fields so onPostExecute can test for emptiness. They stay null unless all three
         * section objects parse.
         */
        private JSONArray list;
        private JSONArray listmb;
        private JSONArray listticket;
        /**
         * Filled on the background thread and only added to the fragment's lists in onPostExecute,
         * on the UI thread.
         */
        private ArrayList<MyShop_History_ArtList_Model> arts = new ArrayList<>();
        private ArrayList<MyShop_History_Membership_Model> mbships = new ArrayList<>();
        private ArrayList<MyShop_History_Ticket_Model> tickets = new ArrayList<>();
        private String seq;
        public Get_MyShop_History(String seq) {
            this.seq = seq;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            HttpURLConnection con = null;
            try {
                // For example, shopno "12" gives MYSHOP + "/12/hist".
                String my_url = CValue.MYSHOP + "/" + seq +"/hist";

                URL url = new URL(my_url);

                Log.i("TEST", "마이샵 url : " + my_url);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());


                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("TEST", "이용내역 : " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // optString returns "" for a missing key, so the views would then read just
                    // "장" and whatever CValue.Comma_won makes of "".
                    ticket_num = jsonObject.optString("ticketBal");
                    ticket_price = jsonObject.optString("mbshipBal");

                    // getJSONObject throws if any section is missing. The catch then skips every
                    // loop, so no rows are added, though the balances above are already set.
                    JSONObject listProc = jsonObject.getJSONObject("listProc");
                    JSONObject listMbship = jsonObject.getJSONObject("listMbship");
                    JSONObject listTicket = jsonObject.getJSONObject("listTicket");


                    list = listProc.getJSONArray("list");
                    listmb = listMbship.getJSONArray("list");
                    listticket = listTicket.getJSONArray("list");

                    // Builds one model per entry in response order, reading fields with optString
                    // so a missing field becomes "".
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonObj = list.getJSONObject(i);
                        String saletotal = jsonObj.optString("saletotal");
                        String saleno = jsonObj.optString("saleno");
                        String content = jsonObj.optString("content");
                        MyShop_History_ArtList_Model myShop_history_artList_model = new MyShop_History_ArtList_Model(saletotal, saleno, content);
                        arts.add(myShop_history_artList_model);
                    }

                    for (int y = 0; y < listmb.length(); y++) {
                        JSONObject jsonobj = listmb.getJSONObject(y);
                        String kind = jsonobj.optString("kind");
                        String tranamt = jsonobj.optString("tranamt");
                        String memo = jsonobj.optString("memo");
                        String settlekind = jsonobj.optString("settlekind");
                        String dueDate = jsonobj.optString("dueDate");
                        String procdate = jsonobj.optString("procdate");
                        MyShop_History_Membership_Model myShop_history_membership_model = new MyShop_History_Membership_Model(kind,tranamt,memo,settlekind,dueDate,procdate);

                        mbships.add(myShop_history_membership_model);
                    }

                    // Ticket entries carry the same six fields as membership entries but become
                    // ticket models.
                    for (int k = 0; k < listticket.length(); k++) {
                        JSONObject jsonobj = listticket.getJSONObject(k);
                        String kind = jsonobj.optString("kind");
                        String tranamt = jsonobj.optString("tranamt");
                        String memo = jsonobj.optString("memo");
                        String settlekind = jsonobj.optString("settlekind");
                        String dueDate = jsonobj.optString("dueDate");
                        String procdate = jsonobj.optString("procdate");

                        Log.e("TEST", "티켓: : : :" + kind);
                        MyShop_History_Ticket_Model myShop_history_ticket_model = new MyShop_History_Ticket_Model(kind,tranamt,memo,settlekind,dueDate,procdate);
                        tickets.add(myShop_history_ticket_model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body is returned even when parsing failed, so onPostExecute takes the
                // success path with whatever was parsed.
                return String.valueOf(response);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on every caught failure, releasing the connection either
                // way.
                if (con != null) con.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Stops here if the fragment was detached during the request, since the views and
            // context are gone.
            if(getActivity() == null) return;
            // result is null when the request failed: nothing is shown as history.
            if(result == null) {
                Toast.makeText(getActivity(), "이용내역을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Appends rather than replaces. The task runs once per onCreateView and always into
            // freshly created lists.
            myShop_history_artList_models.addAll(arts);
            myShop_history_membership_models.addAll(mbships);
            myShop_history_ticket_models.addAll(tickets);
            tv_ticket_num.setText(ticket_num + "장");
            // The raw balance string goes through CValue.Comma_won before the unit is appended.
            tv_ticket_price.setText(CValue.Comma_won(ticket_price) + "원");
            myShop_history_artList_adapter.notifyDataSetChanged();
            myShop_history_membership_adapter.notifyDataSetChanged();
            myShop_history_ticket_adapter.notifyDataSetChanged();

            // lists stay null when parsing failed
            if((list==null||list.length()==0)&&(listmb==null||listmb.length()==0)&&(listticket==null||listticket.length()==0)){
                ll_no_history.setVisibility(View.VISIBLE);
            }
        }
    }
}
