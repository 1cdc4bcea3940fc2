/*
 * Hosts the home screen: a three-image banner slider plus cards and buttons that each open another
 * screen. The two quiz buttons write the static BanglaQuiz.value before starting the same
 * activity. The video, quiz and spin cards go through subscriptionCheckReq, which posts the stored
 * email to the backend and opens the target only when the reply's status contains "active";
 * otherwise premiumAleartDialog appears, and its yes button swaps in PlanFr. Shared preferences
 * opened in onCreateView supply the email and backend base for every check.
 */
package com.app.takabanao.Fr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.takabanao.Ac.BanglaQuiz;
import com.app.takabanao.Ac.CodeGenerator;
import com.app.takabanao.Ac.FreePointAc;
import com.app.takabanao.Ac.OfferAc;
import com.app.takabanao.Ac.QuizAc;
import com.app.takabanao.Ac.ReferalAc;
import com.app.takabanao.Ac.SpinAc;
import com.app.takabanao.Ac.VideoTaskAc;
import com.app.takabanao.Ac.WithDraw_Ac;
import com.app.takabanao.R;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Fr extends Fragment {

    CardView card_telegram, card_spin, card_quiz, card_withdraw, card_videoTask, card_offer, card_task, card_referer;
    ImageSlider imageSlider;
    Button btn_englishQuiz, btn_banglaQuiz;
    ProgressBar progressBarP;

    /**
     * Returned as-is by subscriptionCheckReq; this class never assigns it after initialisation.
     */
    public String statusV = "";

    //  SharedPreference
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    public Home_Fr() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_, container, false);

        imageSlider = view.findViewById(R.id.image_slider);
        card_telegram = view.findViewById(R.id.card_telegram);
        btn_englishQuiz = view.findViewById(R.id.btn_englishQuiz);
        btn_banglaQuiz = view.findViewById(R.id.btn_banglaQuiz);
        card_spin = view.findViewById(R.id.card_spin);
        card_quiz = view.findViewById(R.id.card_quiz);
        card_withdraw = view.findViewById(R.id.card_withdraw);
        card_videoTask = view.findViewById(R.id.card_videoTask);
        card_offer = view.findViewById(R.id.card_offer);
        card_task = view.findViewById(R.id.card_task);
        card_referer = view.findViewById(R.id.card_referer);
        progressBarP = view.findViewById(R.id.progressBarP);

        // SharedPreference
        sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        /// Image Slider Calling

        createSlider();

        // Generate Random Code

        String randomCode =  CodeGenerator.generateRandomCode(5);

        // Logs a five-character code from CodeGenerator on each view creation; the code is not
        // stored or sent anywhere in this class.
        Log.d("randomCode", randomCode);

        // Both quiz buttons start BanglaQuiz and differ only in the static value written first, 1
        // here and 2 for the English button, so the value must be set before startActivity.
        btn_banglaQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BanglaQuiz.value = 1;
                startActivity(new Intent(getActivity(), BanglaQuiz.class));
            }
        });

        btn_englishQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BanglaQuiz.value = 2;
                startActivity(new Intent(getActivity(), BanglaQuiz.class));
            }
        });

        card_referer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ReferalAc.class));
            }
        });

        card_telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invite link is opened through a generic ACTION_VIEW intent rather than a
                // specific app.
                String telegramLink = "https://t.me/+ExampleInvite";

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(telegramLink));

                // Starts the viewer only when some installed app resolves the intent, because
                // startActivity would otherwise throw ActivityNotFoundException; a toast is shown
                // instead.
                if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                    view.getContext().startActivity(intent);
                } else {
                    // Show a message indicating that no application can handle the intent
                    Toast.makeText(view.getContext(), "No application can handle this request.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        card_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), FreePointAc.class));

            }
        });

        card_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), OfferAc.class));
            }
        });


        // Video, quiz and spin are gated: the click only starts an asynchronous subscription
        // check, and the activity opens later from the response listener, not here.
        card_videoTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                subscriptionCheckReq(VideoTaskAc.class);
            }
        });
        card_quiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                subscriptionCheckReq(QuizAc.class);
            }
        });

        card_spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                subscriptionCheckReq(SpinAc.class);
            }
        });

        card_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Withdraw, like task, offer and referral, opens directly with no subscription
                // check.
                startActivity(new Intent(getActivity(), WithDraw_Ac.class));
            }
        });

        return view;
    }


    /// Create Image Slider Method

    private void createSlider() {
        // Slides use bundled drawables with captions and appear in the order they are added.
        ArrayList<SlideModel> imageList = new ArrayList<>();

        imageList.add(new SlideModel(R.drawable.slider_1, "Study 1", null));
        imageList.add(new SlideModel(R.drawable.slider_2, "Study 2", null));
        imageList.add(new SlideModel(R.drawable.slider_3, "Study 3", null));


        imageSlider.setImageList(imageList, ScaleTypes.FIT);
    }

    /**
     * Shows the progress bar, posts the email and a fixed request password to
     * checkSubscription.php under the stored backend base (a built-in default base when none is
     * saved), and returns at once. The outcome arrives on the main thread in one of the two
     * listeners, and both hide the bar again.
     */
    private String subscriptionCheckReq(Class clas) {
        progressBarP.setVisibility(View.VISIBLE);

        // An email that was never saved is sent as an empty string.
        String email = sharedPreferences.getString("email", "");

        String url = sharedPreferences.getString("backend", "https://backend.example") + "/api/checkSubscription.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            progressBarP.setVisibility(View.GONE);
            Log.d("SubscriptionResponse", response);
            try {

                // Expects a JSON array whose first object holds status, date and plan; a missing
                // key or malformed body raises JSONException, which is caught with no action, so
                // the only visible effect is the hidden progress bar.
                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                String status = jsonObject.getString("status");
                String date = jsonObject.getString("date");
                String plan = jsonObject.getString("plan");

                // The test is a substring match, not equality, and chooses between opening the
                // requested activity and offering the premium dialog for it.
                if (status.contains("active")) {
                    startActivity(new Intent(getActivity(), clas));
                } else {
                    premiumAleartDialog(clas);
                }


            } catch (JSONException e) {
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarP.setVisibility(View.GONE);
                // Shows Volley's error text to the user and logs it; the request is not retried
                // and no screen opens.
                Toast.makeText(getContext(), "" + error.toString(), Toast.LENGTH_SHORT).show();
                Log.d("SubscriptionError", error.toString());
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("email", email);
                map.put("reqPassword", "YOUR_REQ_PASSWORD");

                return map;
            }
        };
        // A new request queue is created on each call, so every tap starts its own queue.
        Volley.newRequestQueue(getContext()).add(stringRequest);
        return statusV;
    }

    /**
     * Builds a cancelable, full-width dialog from premium_dialog; the buttons are looked up after
     * setContentView, since only then do they exist in the dialog.
     */
    private void premiumAleartDialog(Class classs) {

        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.premium_dialog);
        dialog.show();

        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlanFr planFr = new PlanFr();
                // Replaces the activity's whole content area with a new PlanFr and adds the
                // transaction to the back stack, so Back returns to this screen.
                getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, planFr).addToBackStack(null).commit();

                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


}
