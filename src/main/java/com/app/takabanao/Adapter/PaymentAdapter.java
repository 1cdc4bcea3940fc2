/*
 * Backs a list or spinner of payment methods: each row is the payment_view layout showing the name
 * and icon held at the same index of two parallel arrays.
 */
package com.app.takabanao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.takabanao.R;

public class PaymentAdapter extends BaseAdapter {



    /**
     * getCount reads only this array's length, so paymentIcon needs an entry for every name or
     * binding the later rows fails with an index error.
     */
    String paymentMethodName[];
    int paymentIcon[];
    Context context;


    public PaymentAdapter(String[] paymentMethodName, int[] paymentIcon, Context context) {
        this.paymentMethodName = paymentMethodName;
        this.paymentIcon = paymentIcon;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paymentMethodName.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates payment_view anew for each position, leaving convertView unused, and binds the
     * icon, then the name, from the arrays at that index.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.payment_view, parent, false);

        ImageView pay_ic = view.findViewById(R.id.pay_ic);
        TextView pay_nme = view.findViewById(R.id.pay_nme);


        pay_ic.setImageResource(paymentIcon[position]);
        pay_nme.setText(paymentMethodName[position]);

        return view;
    }
}
