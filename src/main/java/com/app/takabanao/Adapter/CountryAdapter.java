/*
 * Supplies a list or spinner with one row per entry of two parallel arrays, each row inflated from
 * the payment_view layout and filled with the name and icon found at the same index.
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

public class CountryAdapter extends BaseAdapter {


    /**
     * The length of this array alone sets the row count, so countryIcon must hold at least as many
     * entries or binding the extra positions throws an index error.
     */
    String countryName[];
    int countryIcon[];
    Context context;


    public CountryAdapter(String[] countryName, int[] countryIcon, Context context) {
        this.countryName = countryName;
        this.countryIcon = countryIcon;
        this.context = context;
    }

    @Override
    public int getCount() {
        return countryName.length;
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
     * Builds each row by inflating payment_view and setting its label and icon from both arrays at
     * position; convertView is not used.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.payment_view, parent, false);

        TextView pay_nme = view.findViewById(R.id.pay_nme);
        ImageView pay_ic = view.findViewById(R.id.pay_ic);


        pay_nme.setText(countryName[position]);
        pay_ic.setImageResource(countryIcon[position]);

        return view;
    }
}
