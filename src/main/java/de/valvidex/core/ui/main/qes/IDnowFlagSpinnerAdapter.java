/*
 * Supplies a country spinner whose position 0 is an empty placeholder and whose later positions
 * show countries from a shared, sorted array. getCount adds one slot for the placeholder, and both
 * view methods return a placeholder view for position 0 and otherwise shift the position down by
 * one before indexing the array. The collapsed view shows only a flag, while the dropdown rows
 * show a flag and a name.
 */
package de.valvidex.core.ui.main.qes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.valvidex.core.data.Country;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.render.R;

import java.util.Arrays;

public class IDnowFlagSpinnerAdapter extends ArrayAdapter<Country> {

    private LayoutInflater layoutInflater;
    /**
     * Same array object as Country.allCountries, so the in-place sort in the static block reorders
     * that shared array for every other user of it.
     */
    public static Country[] countries;

    static {
        countries = Country.allCountries;

        Arrays.sort(countries, new Country.CountryComparator());
    }

    public IDnowFlagSpinnerAdapter(Context context) {
        super(context, R.layout.idnow_flag_spinner_item, countries);

        this.layoutInflater = LayoutInflater.from(context);
    }

    private View initialSelection(boolean dropdown) {
        View result;

        if (dropdown) {
            TextView tv = new TextView(getContext());

            // Zero height keeps the placeholder entry from taking visible space in the open
            // dropdown.
            tv.setHeight(0);
            result = tv;
        } else {
            result = layoutInflater.inflate(R.layout.idnow_flag_spinner_item, null);
        }

        return result;
    }


    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return initialSelection(true);
        }

        position = position - 1;

        View v = convertView;

        // A recycled placeholder TextView lacks the flag and name children, so it is replaced by a
        // freshly inflated row.
        if (v == null || v instanceof TextView) {
            v = layoutInflater.inflate(R.layout.idnow_flag_spinner_dropdown_item, null);
        }

        ((ImageView) v.findViewById(R.id.flag)).setImageResource(countries[position].flagResId);

        final TextView nameView = v.findViewById(R.id.name);
        nameView.setText(countries[position].name);
        IDnowCommonUtils.setTextViewFont(getContext(), nameView, "regular");

        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return initialSelection(false);
        }

        position = position - 1;

        View v = convertView;

        if (v == null || v instanceof TextView) {
            v = layoutInflater.inflate(R.layout.idnow_flag_spinner_item, null);
        }

        ((ImageView) v.findViewById(R.id.flag)).setImageResource(countries[position].flagResId);

        return v;
    }
}
