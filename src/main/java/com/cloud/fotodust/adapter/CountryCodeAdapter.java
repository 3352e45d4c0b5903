/*
 * Lists countries with flag, name and dialling code inside a picker dialog. Each constructor
 * records the Login, Forgot Password or Sign Up activity that owns the dialog. A tapped row is
 * reported to that activity, then the keyboard is hidden and the dialog closed. masterCountries
 * holds the full list and filtermasterCountries the rows on screen; both start as the same list,
 * and getFilter() replaces only the displayed one.
 */
package com.cloud.fotodust.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.userActivity.ForgotPasswordActivity;
import com.cloud.fotodust.activity.userActivity.LoginActivity;
import com.cloud.fotodust.activity.userActivity.SignUpActivity;
import com.cloud.fotodust.util.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder> {

    /**
     * Full, unfiltered list. The filter reads from it, and an empty query restores it.
     */
    private List<CountryCode> masterCountries;
    private Context context;
    private LoginActivity loginActivity;
    private ForgotPasswordActivity forgotPasswordActivity;
    private SignUpActivity signUpActivity;
    private Dialog dialog;
    private LayoutInflater inflater;
    /**
     * Rows currently shown. It starts out as the same list object as masterCountries and is
     * swapped for the filter's result in publishResults.
     */
    private List<CountryCode> filtermasterCountries;

    public CountryCodeAdapter(Context context, List<CountryCode> masterCountries, LoginActivity loginActivity, Dialog dialog) {
        this.context = context;
        this.masterCountries = masterCountries;
        this.filtermasterCountries = masterCountries;
        this.inflater = LayoutInflater.from(context);
        this.loginActivity = loginActivity;
        this.dialog = dialog;
    }
    public CountryCodeAdapter(Context context, List<CountryCode> masterCountries, ForgotPasswordActivity forgotPasswordActivity, Dialog dialog) {
        this.context = context;
        this.masterCountries = masterCountries;
        this.filtermasterCountries = masterCountries;
        this.inflater = LayoutInflater.from(context);
        this.forgotPasswordActivity = forgotPasswordActivity;
        this.dialog = dialog;
    }
    public CountryCodeAdapter(Context context, List<CountryCode> masterCountries, SignUpActivity signUpActivity, Dialog dialog) {
        this.context = context;
        this.masterCountries = masterCountries;
        this.filtermasterCountries = masterCountries;
        this.inflater = LayoutInflater.from(context);
        this.signUpActivity = signUpActivity;
        this.dialog = dialog;
    }
    @Override
    public CountryCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                inflater.inflate(R.layout.layout_recycler_country_tile, parent, false);

        return new CountryCodeViewHolder(v);
    }

    /**
     * setCountry draws null entries as a divider row, and such rows get no click listener.
     */
    @Override
    public void onBindViewHolder(CountryCodeViewHolder holder, final int i) {
        holder.setCountry(filtermasterCountries.get(i));

        if(filtermasterCountries.size() > i && filtermasterCountries.get(i) != null) {

            holder.getMainView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The activity is chosen in a fixed order: Forgot Password, then Sign Up,
                    // otherwise Login. Only the field set by the constructor that was used is
                    // non-null, so the Login constructor always takes the last branch. The size
                    // checks stop an out-of-range lookup if filtering has shrunk the list since
                    // this row was bound.
                    if(forgotPasswordActivity != null) {
                        if(filtermasterCountries != null && filtermasterCountries.size() > i)
                            forgotPasswordActivity.onUserTappedCountry(filtermasterCountries.get(i));
                    }
                   else  if(signUpActivity != null) {
                        if(filtermasterCountries != null && filtermasterCountries.size() > i)
                        signUpActivity.onUserTappedCountry(filtermasterCountries.get(i));
                    }
                    else {
                        if(filtermasterCountries != null && filtermasterCountries.size() > i)
                        loginActivity.onUserTappedCountry(filtermasterCountries.get(i));
                    }
                    // The keyboard is hidden and the dialog dismissed only when a real country was
                    // selected.
                    if(v != null && filtermasterCountries != null && filtermasterCountries.size() > i && filtermasterCountries.get(i) != null) {
                        InputMethodManager inputManager = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                }
            });
        } else {
            holder.getMainView().setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return filtermasterCountries.size();
    }

    /**
     * Each call returns a new Filter. performFiltering runs on the Filter's worker thread, and
     * publishResults runs on the main thread, where it swaps the displayed list.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<CountryCode> result;
                // An empty query shows the full master list again, including null divider entries.
                // A non-empty query drops null entries, so divider rows disappear while filtering.
                if (charString.isEmpty()) {
                    result = masterCountries;
                } else {

                    List<CountryCode> filteredList = new ArrayList<>();

                    for (CountryCode countryCode : masterCountries) {
                        // case-insensitive match on the country name
                        if (countryCode != null && String.valueOf(countryCode.getName()).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(countryCode);
                            }
                        }
                        result = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replacing the list and calling notifyDataSetChanged() rebinds every visible row
                // against the filtered entries.
                filtermasterCountries = (List<CountryCode>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    /**
     * Holds the row views and draws either a country entry or a divider.
     */
    class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout_main;
        TextView textView_name;
        View divider;

        ImageView imageViewFlag;
        LinearLayout linearFlagHolder;
        TextView textView_code;

        public CountryCodeViewHolder(View itemView) {
            super(itemView);
            relativeLayout_main = (RelativeLayout) itemView;
            textView_name = (TextView) relativeLayout_main.findViewById(R.id.textView_countryName);
            textView_code = (TextView) relativeLayout_main.findViewById(R.id.textView_code);
            imageViewFlag = (ImageView) relativeLayout_main.findViewById(R.id.image_flag);
            linearFlagHolder = (LinearLayout) relativeLayout_main.findViewById(R.id.linear_flag_holder);

            divider = relativeLayout_main.findViewById(R.id.preferenceDivider);

        }


        /**
         * For a country named India with name code "in" and phone code 91, the row reads "India
         * (IN)" and "+91". A null country hides the text and flag and shows only the divider.
         */
        public void setCountry(CountryCode country) {

            if(country != null) {
                divider.setVisibility(View.GONE);
                textView_name.setVisibility(View.VISIBLE);
                textView_code.setVisibility(View.VISIBLE);
                linearFlagHolder.setVisibility(View.VISIBLE);

                textView_name.setText(country.getName()+ " (" + country.getNameCode().toUpperCase() + ")");
                imageViewFlag.setImageResource(country.getFlagID());
                textView_code.setText("+" + country.getPhoneCode());


            } else {
                divider.setVisibility(View.VISIBLE);
                textView_name.setVisibility(View.GONE);
                textView_code.setVisibility(View.GONE);
                linearFlagHolder.setVisibility(View.GONE);

            }
        }
        public RelativeLayout getMainView() {
            return relativeLayout_main;
        }
    }
}
