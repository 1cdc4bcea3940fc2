/*
 * Renders a list of subscription plans, one per ViewPager2 page, with each page showing plan name,
 * price, duration and daily income, and a currency sign chosen from the stored country. Tapping a
 * plan's buy card opens a payment dialog. Choosing a country there fills the payment-method
 * spinner, and choosing a method fetches a receiving number from the payments server into the
 * dialog. Submitting sends the user's number, transaction id and plan details as a POST form. The
 * dialog views sit in adapter fields that are reassigned on each buy tap, so network callbacks
 * update the most recently opened dialog. Both requests share one lazily created Volley queue,
 * whose server base URL is read from the "payments" preference.
 */
package com.app.takabanao.Fr;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.takabanao.Adapter.CountryAdapter;
import com.app.takabanao.Adapter.PaymentAdapter;
import com.app.takabanao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each item is one plan row from the supplied list, bound into the subscription_plan layout held
 * by ImageViewHolder.
 */
public class SlideAdapter extends RecyclerView.Adapter<SlideAdapter.ImageViewHolder> {

    /**
     * Opened in the constructor; the adapter reads the keys "country", "email" and "payments" from
     * it.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;
    /**
     * Dialog views are stored as fields rather than locals so that requestNumberData and its
     * callbacks can reach them; every buy tap overwrites them with the new dialog's views.
     */
    TextView tvPlanOverView;

    Button btn_cancel,btn_update;
    ProgressBar progressbar;

    /**
     * Set to 1 when the first country entry is picked and 2 for the other. Its starting value 0
     * falls into the payment listener's else branch, which holds the India method names.
     */
    public int countryPosition = 0;
    EditText Ped_number,ed_transaction_id;
    TextView tv_number,tv_accountEmail,tv_des;

    /**
     * Holds the row of the latest bind only; each buy listener keeps its own copies of the row
     * values through the lambda's captured locals.
     */
    private HashMap<String,String> hashMap;

    /**
     * Replaced by the constructor argument; each map is read for the keys "plan", "time", "Price"
     * and "daily_income".
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arrayListPaymentNumber = new ArrayList<>();

    private ViewPager2 viewPager2;
    /**
     * Created on the first request and then reused by insertRequest and requestNumberData.
     */
    private RequestQueue volley;

    public SlideAdapter(ArrayList<HashMap<String, String>> arrayList,ViewPager2 viewPager2, Context context) {
        this.arrayList = arrayList;
        this.viewPager2 = viewPager2;
        this.context = context;

        // The preference file is named after the app_name string resource, so any other code that
        // uses that name shares these values.
        sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_plan, parent, false);
        return new ImageViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // An empty or unmatched country sets neither currency branch below, so a recycled holder
        // keeps whatever price text it showed before.
        String country = sharedPreferences.getString("country", "");

        hashMap = new HashMap<>();
        // The row from the list replaces the freshly created map, so the map from the previous
        // line is never used.
        hashMap = arrayList.get(position);
        String plan = hashMap.get("plan");
        String time = hashMap.get("time");
        String Price = hashMap.get("Price");
        String daily_income = hashMap.get("daily_income");

        holder.tv_plan.setText(plan);

        // The match uses contains, so for example country "Bangladesh" with Price "500" shows
        // "500৳".
        if (country.contains("Bangladesh")){
            holder.tv_price.setText(Price+"৳");
        }else if (country.contains("India")){
            holder.tv_price.setText(Price+"₹");
        }

        holder.tv_time.setText(time);

        if (country.contains("Bangladesh")){
            holder.tv_dailyIncome.setText(daily_income+"৳");
        }else if (country.contains("India")){
            holder.tv_dailyIncome.setText(daily_income+"₹");
        }



        // Only positions 0 to 4 get a colour, one each from pColor1 to pColor5; position 5 and
        // later keep the layout's or recycled view's background.
        if (position == 0){
            holder.viewBac.setBackgroundColor(ContextCompat.getColor(context,R.color.pColor1));
        }else if (position == 1){
            holder.viewBac.setBackgroundColor(ContextCompat.getColor(context,R.color.pColor2));
        }else if (position == 2){
            holder.viewBac.setBackgroundColor(ContextCompat.getColor(context,R.color.pColor3));
        }else if (position == 3){
            holder.viewBac.setBackgroundColor(ContextCompat.getColor(context,R.color.pColor4));
        }else if (position == 4){
            holder.viewBac.setBackgroundColor(ContextCompat.getColor(context,R.color.pColor5));
        }

        // The lambda captures this binding's plan, Price, time and daily_income, so the dialog
        // shows and submits the plan that was tapped.
        holder.card_buy.setOnClickListener(view -> {

            String[] paymentmethod = { "Bkash", "Nagad", "Upay","Paytm","Phonepe","Google pay" };
            String[] paymentmethodBD = { "Bkash", "Nagad", "Upay" };
            String[] paymentmethodIndia = { "Paytm","Phonepe","Google pay" };

            int[] flags = { R.drawable.bkash_ic, R.drawable.nagad_ic, R.drawable.upay_ic, R.drawable.paytm_ic, R.drawable.phonepe_ic, R.drawable.g_pay_ic };
            int[] flagsvBD = { R.drawable.bkash_ic, R.drawable.nagad_ic, R.drawable.upay_ic };
            int[] flagsvIndia = { R.drawable.paytm_ic, R.drawable.phonepe_ic,R.drawable.g_pay_ic };

            String[] countryName = { "BD", "India" };
            int[] countryIcone = { R.drawable.bangladesh_ic, R.drawable.india_ic};


            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.plan_dialog);
            // The window is set to full width after show() so the dialog spans the screen while
            // its height wraps its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            dialog.show();
            btn_cancel=dialog.findViewById(R.id.btn_cancel);
            btn_update=dialog.findViewById(R.id.btn_update);
            Ped_number=dialog.findViewById(R.id.Ped_number);
            Spinner spinnerCountry = dialog.findViewById(R.id.spinnerCountry);
            Spinner spinner = dialog.findViewById(R.id.spinner);
            progressbar = dialog.findViewById(R.id.progressbar);
            tv_number=dialog.findViewById(R.id.tv_number);
            ImageView copyImg=dialog.findViewById(R.id.copyImg);
            tv_des=dialog.findViewById(R.id.tv_des);
            ed_transaction_id=dialog.findViewById(R.id.ed_transaction_id);
            tv_accountEmail=dialog.findViewById(R.id.tv_accountEmail);
            tvPlanOverView=dialog.findViewById(R.id.tvPlanOverView);


            // The country is read again at tap time, so the dialog reflects the preference as it
            // is now rather than as it was when the row was bound.
            String currentCountry = sharedPreferences.getString("country", "");
            if (currentCountry.contains("Bangladesh")){
                tv_des.setText(Price+"৳ Pay and sign with transaction id and number. Your account will be activated within some time.");
            }else if (currentCountry.contains("India")){
                tv_des.setText(Price+"₹ Pay and sign with transaction id and number. Your account will be activated within some time.");
            }

            String email = sharedPreferences.getString("email", "");
            tv_accountEmail.setText(email);

            if (currentCountry.contains("Bangladesh")){
                tvPlanOverView.setText(plan+"\nPrice "+Price+"৳"+"\nTime "+time+"\nDaily Income "+daily_income+"৳"+"\n");
            }else if (currentCountry.contains("India")){
                tvPlanOverView.setText(plan+"\nPrice "+Price+"₹"+"\nTime "+time+"\nDaily Income "+daily_income+"₹"+"\n");
            }




            CountryAdapter countryAdapter= new CountryAdapter(countryName ,countryIcone,context);
            spinnerCountry.setAdapter(countryAdapter);

           // A Spinner reports its initial selection once laid out, so opening the dialog selects
           // index 0 and loads the Bangladesh methods without any user action.
           spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    if (i==0){

                        countryPosition = 1;

                        Ped_number.setHint("bd");
                        PaymentAdapter paymentAdapter= new PaymentAdapter(paymentmethodBD ,flagsvBD,context);
                        spinner.setAdapter(paymentAdapter);
                    }else {
                        countryPosition = 2;
                        Ped_number.setHint("UPI ID");
                        PaymentAdapter paymentAdapter= new PaymentAdapter(paymentmethodIndia ,flagsvIndia,context);
                        spinner.setAdapter(paymentAdapter);
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The index is mapped to the method name sent to the server. These strings,
                    // not the spinner labels, reach the query; for example index 2 in the else
                    // branch sends "Google Pay".
                    if (countryPosition == 1){
                        if (i == 0){
                            requestNumberData("Bkash",Price);
                        }else if (i == 1){
                            requestNumberData("Nagad",Price);
                        }else if (i == 2){
                            requestNumberData("Upay",Price);

                        }

                    }else {
                        if (i == 0){
                            requestNumberData("Paytm",Price);
                        }else if (i == 1){
                            requestNumberData("Phonepe",Price);
                        }else if (i == 2){
                            requestNumberData("Google Pay",Price);

                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });



            // Copies the number shown in tv_number, as loaded by requestNumberData, so the user
            // can paste it into a payment app.
            copyImg.setOnClickListener(o ->{

                String number = tv_number.getText().toString().trim();

                // The number is empty until a number request succeeds with at least one row.
                if (!number.isEmpty()){
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text label", number);
                    clipboard.setPrimaryClip(clip);

                    // The toast repeats the copied number as confirmation.
                    Toast.makeText(context, ""+number, Toast.LENGTH_SHORT).show();

                    // Vibrate for 50 milliseconds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                    }

                }else {
                    Toast.makeText(context, "No Number Showing", Toast.LENGTH_SHORT).show();
                }




            });




            //button cancel
            btn_cancel.setOnClickListener(view1 -> {
                // Dismissing only closes this dialog; a number request still in flight will still
                // write into the dialog's views.
                dialog.dismiss();
            });

            //button update
            btn_update.setOnClickListener(view1 -> {

                // This is the user's own paying number or UPI ID, whose hint was set by the
                // country spinner.
                String number=Ped_number.getText().toString().trim();
                String accountEmail=tv_accountEmail.getText().toString().trim();
                String transaction_id=ed_transaction_id.getText().toString().trim();


                //input all edittext validation
                if (number.length()>0 && transaction_id.length()>0){
                    // Only the number and transaction id are checked for emptiness; the email is
                    // sent as shown. The dialog closes as soon as the request is queued, and the
                    // server's reply arrives later as a toast.
                    insertRequest(number, accountEmail,transaction_id,Price,plan,daily_income);
                    dialog.dismiss();

                }else {
                    Toast.makeText(context, "Input Value", Toast.LENGTH_SHORT).show();
                }

            });

        });








    }

    @Override
    public int getItemCount() {
        // One page per plan map in the list passed to the constructor.
        return arrayList.size();
    }

    /**
     * Looks up the plan views once per created view so that onBindViewHolder only sets text,
     * colour and the click listener.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView tv_plan,tv_price,tv_time,tv_dailyIncome;
        CardView card_buy;
        View viewBac;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_plan = itemView.findViewById(R.id.tv_plan);
            tv_price= itemView.findViewById(R.id.tv_price);
            tv_time= itemView.findViewById(R.id.tv_time);
            tv_dailyIncome= itemView.findViewById(R.id.tv_dailyIncome);
            card_buy= itemView.findViewById(R.id.card_buy);
            viewBac = itemView.findViewById(R.id.viewBac);
        }
    }


    /**
     * Posts one subscription request as form fields. The server's response body is shown verbatim
     * in a toast, and a failure shows the Volley error text.
     */
    private void insertRequest(String number,String email,String transaction_id,String price,String plan,String daily_earn) {
        // The stored "payments" base is used when present; otherwise the default host is used, and
        // the API path is appended to either.
        String url = sharedPreferences.getString("payments", "https://payments-host.example") + "/api/subscription_req.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Toast.makeText(context, ""+response, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Something Wrong"+error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this to build the form body. The ""+ prefix turns a null argument
                // into the text "null"; for example a row without "daily_income" sends
                // daily_earn=null.
                Map<String, String> map = new HashMap<>();
                map.put("number", ""+number);
                map.put("email", ""+email);
                map.put("transaction_id", ""+transaction_id);
                map.put("price", ""+price);
                map.put("plan", ""+plan);
                map.put("daily_earn", ""+daily_earn);
                // The reqPassword field carries the constant shown here on every subscription
                // request.
                map.put("reqPassword","YOUR_REQ_PASSWORD");

                return map;

            }
        };
        // The queue is built on first use and then shared with requestNumberData, so both requests
        // go through the same queue.
        if (volley == null) volley = Volley.newRequestQueue(context);
        volley.add(stringRequest);
    }

    /**
     * Fetches the receiving number for one payment method. Price is accepted but not placed in the
     * request.
     */
    public void requestNumberData(String method,String Price) {
        // The spinner stays visible until either the success or the error callback hides it.
        progressbar.setVisibility(View.VISIBLE);
        // Uri.encode makes method names with spaces safe in the query; for example "Google Pay"
        // becomes "Google%20Pay".
        String url = sharedPreferences.getString("payments", "https://payments-host.example") + "/api/get_payment_number.php?method=" + Uri.encode(method);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(JsonArrayRequest.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressbar.setVisibility(View.GONE);
                        Log.d("ResponseLog", "Response received: " + response.toString()); // Log the raw response

                        // An empty array is only logged, so tv_number keeps any number shown
                        // earlier.
                        if (response.length() == 0) {
                            Log.d("ResponseLog", "No data found for the given method.");
                        }

                        // Every row overwrites tv_number, so the last row wins; with three rows,
                        // the third row's number is the one displayed and copied.
                        for (int i = 0; i < response.length(); i++) {

                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String method = jsonObject.getString("method");
                                // getString throws when a key is absent, and the catch below
                                // rethrows that as an unchecked exception from inside the response
                                // callback.
                                String number = jsonObject.getString("number");
                                tv_number.setText(number);

                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }


                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle the error
                        Log.e("RequestError", "Error: " + error.getMessage());
                        progressbar.setVisibility(View.GONE);
                        // On failure, the payment description is replaced by this message, and the
                        // earlier price text is not restored.
                        tv_des.setText("Internet Problem");

                    }
                });

        // This is the same lazy creation as in insertRequest, so whichever request runs first
        // creates the shared queue.
        if (volley == null) volley = Volley.newRequestQueue(context);
        volley.add(jsonArrayRequest);
    }
}
