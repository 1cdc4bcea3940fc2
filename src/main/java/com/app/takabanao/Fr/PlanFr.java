/*
 * Shows either the buyer's current plan or a swipeable carousel of five fixed plans. onCreateView
 * fills arrayList with plan maps, hands it to SlideAdapter on the ViewPager2 with peek-and-scale
 * paging, then calls subscriptionCheckReq, which posts the stored email to the backend. When the
 * reply's status contains "active" and its date lies no more than 180 days from today, the
 * carousel is hidden and card_myPlan shows plan, status, price, daily earning, country and start
 * date; otherwise the carousel is shown. Shared preferences supply the email and backend base and
 * are opened before the request.
 */
package com.app.takabanao.Fr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.takabanao.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanFr extends Fragment {

    /**
     * Carousel rows, each a map keyed plan, time, Price (capital P) and daily_income. It is filled
     * on every onCreateView, so each time the view is recreated on the same instance, five more
     * rows are appended.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Scratch reference reused by makeSubscriptionData; a new map is created before each plan, so
     * the list entries stay distinct objects.
     */
    private HashMap<String, String> hashMap;

    ViewPager2 viewPager2;

    TextView tv_plan, tv_status, tv_time, tv_price, tv_dailyEarn, tv_country;

    CardView card_myPlan;

    // Days since the subscription date
    private long diffInDays;

    //  SharedPreference
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public PlanFr() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_plan, container, false);

        viewPager2 = view.findViewById(R.id.viewPager2);
        tv_plan = view.findViewById(R.id.tv_plan);
        tv_status = view.findViewById(R.id.tv_status);
        tv_time = view.findViewById(R.id.tv_time);
        card_myPlan = view.findViewById(R.id.card_myPlan);
        tv_price = view.findViewById(R.id.tv_price);
        tv_dailyEarn = view.findViewById(R.id.tv_dailyEarn);
        tv_country = view.findViewById(R.id.tv_country);


        // SharedPreference
        sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Method Calling
        makeSubscriptionData();

        if (arrayList != null) {
            SlideAdapter slideAdapter = new SlideAdapter(arrayList, viewPager2, getContext());
            viewPager2.setAdapter(slideAdapter);
            viewPager2.setOffscreenPageLimit(3);

            // Turning off child and padding clipping lets neighbouring pages draw inside the side
            // padding, so they peek in at both edges.
            viewPager2.setClipChildren(false);
            viewPager2.setClipToPadding(false);

            viewPager2.setClipToPadding(false);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int widht_size = displayMetrics.widthPixels;
            // Side padding is a seventh of the screen width: a 1080 px wide screen gives 154 px on
            // each side, leaving the centre page about 772 px, plus 40 px at the bottom.
            int padding_size = widht_size / 7;

            viewPager2.setPadding(padding_size, 0, padding_size, 40);
            viewPager2.setOffscreenPageLimit(3);
            // Child 0 of ViewPager2 is its inner RecyclerView; this removes the overscroll glow at
            // the first and last plan.
            viewPager2.getChildAt(0).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

            CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
            // Pages are spaced 40 px apart first, then scaled vertically by their distance from
            // the centre.
            compositePageTransformer.addTransformer(new MarginPageTransformer(40));

            compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {

                    // A centred page (position 0) scales to 0.99, a page half a step away (±0.5)
                    // to 0.92, and a page one step away (±1) to 0.85.
                    float r = 1 - Math.abs(position);
                    page.setScaleY(0.85f + r * 0.14f);
                }
            });

            viewPager2.setPageTransformer(compositePageTransformer);

            viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                }
            });

        }

        // Runs after the carousel is built, so the carousel is ready to show and can be swapped
        // for the plan card when the reply arrives.
        subscriptionCheckReq();

        return view;
    }


    /**
     * Appends five plans in carousel order, all with a 6 Month term and prices rising from 1000 to
     * 20000, all values kept as strings.
     */
    private void makeSubscriptionData() {

        hashMap = new HashMap<>();
        hashMap.put("plan", "Plan 1");
        hashMap.put("time", "6 Month");
        hashMap.put("Price", "1000");
        hashMap.put("daily_income", "35");
        arrayList.add(hashMap);

        hashMap = new HashMap<>();
        hashMap.put("plan", "Plan 2");
        hashMap.put("time", "6 Month");
        hashMap.put("Price", "3000");
        hashMap.put("daily_income", "90");
        arrayList.add(hashMap);

        hashMap = new HashMap<>();
        hashMap.put("plan", "Plan 3");
        hashMap.put("time", "6 Month");
        hashMap.put("Price", "5000");
        hashMap.put("daily_income", "170");
        arrayList.add(hashMap);

        hashMap = new HashMap<>();
        hashMap.put("plan", "Plan 4");
        hashMap.put("time", "6 Month");
        hashMap.put("Price", "10000");
        hashMap.put("daily_income", "335");
        arrayList.add(hashMap);

        hashMap = new HashMap<>();
        hashMap.put("plan", "Plan 5");
        hashMap.put("time", "6 Month");
        hashMap.put("Price", "20000");
        hashMap.put("daily_income", "670");
        arrayList.add(hashMap);
    }


    /**
     * Posts the stored email and a fixed request password to checkSubscription.php under the saved
     * backend base, or a built-in default base when none is saved. The views change only inside
     * the response listener, and no progress indicator is shown while the request runs.
     */
    private void subscriptionCheckReq() {
        String email = sharedPreferences.getString("email", "");

        String url = sharedPreferences.getString("backend", "https://backend.example") + "/api/checkSubscription.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            Log.d("SubscriptionResponse", response);
            try {

                // Reads the first object of the returned array; all six keys must be present,
                // since a missing one raises JSONException and the catch leaves the views as they
                // were.
                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                String status = jsonObject.getString("status");
                String date = jsonObject.getString("date");
                String plan = jsonObject.getString("plan");
                String amount = jsonObject.getString("amount");
                String daily_earn = jsonObject.getString("daily_earn");
                String country = jsonObject.getString("country");

                Date c = Calendar.getInstance().getTime();
                // Today is formatted and reparsed with the same pattern as the stored date, so
                // neither value carries a time of day before they are subtracted.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String formattedDate = df.format(c);


                try {
                    Date prevDate = df.parse(date);
                    Date currDate = df.parse(formattedDate);

                    // Math.abs makes a future date count the same as a past one, and the
                    // conversion truncates: a gap of 200 days yields 200, which fails the 180-day
                    // test below and shows the carousel.
                    long diffInMillies = Math.abs(currDate.getTime() - prevDate.getTime());
                    diffInDays = TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS);

                    Log.d("myDate", "Difference in days: " + diffInDays);

                } catch (ParseException e) {
                    Log.d("myDate", "ParseException: " + e.getMessage());
                }

                // Both conditions must hold, a status containing "active" as a substring and a gap
                // of at most 180 days; anything else shows the carousel and hides the plan card.
                if (status.contains("active") && diffInDays <= 180) {
                    viewPager2.setVisibility(View.GONE);
                    card_myPlan.setVisibility(View.VISIBLE);

                    tv_plan.setText("You Buy " + plan);
                    tv_status.setText(status);

                    // Any country name containing "Bangladesh" gets the taka sign, and every other
                    // country gets the rupee sign; the same rule is applied again to the daily
                    // earning.
                    if (country.contains("Bangladesh")) {
                        tv_price.setText(amount + "৳");

                    } else {
                        tv_price.setText(amount + "₹");
                    }

                    tv_country.setText(country);

                    if (country.contains("Bangladesh")) {
                        tv_dailyEarn.setText(daily_earn + "৳");
                    } else {
                        tv_dailyEarn.setText(daily_earn + "₹");
                    }
                    // Re-parses the date with an English locale and prints the full month name,
                    // the day without padding and the year; if parsing fails, tv_time keeps its
                    // layout text.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM d y", Locale.ENGLISH);
                    try {
                        Date Ddate = inputFormat.parse(date);

                        String customTimeDate = outputFormat.format(Ddate);
                        tv_time.setText(customTimeDate);

                    } catch (ParseException e) {
                    }

                } else {
                    viewPager2.setVisibility(View.VISIBLE);
                    card_myPlan.setVisibility(View.GONE);
                }


            } catch (JSONException e) {
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors appear as a toast with Volley's error text and are
                // logged; the views keep their current state.
                Toast.makeText(getContext(), "" + error.toString(), Toast.LENGTH_SHORT).show();
                Log.d("SubscriptionError", error.toString());
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Sent form-encoded in the POST body when Volley builds the request.
                Map<String, String> map = new HashMap<>();
                map.put("email", email);
                map.put("reqPassword", "YOUR_REQ_PASSWORD");

                return map;
            }
        };
        // Each call creates its own request queue for this single request.
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }

}
