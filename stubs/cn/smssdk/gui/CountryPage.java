// Stand-in for the SMSSDK country picker: a list dialog over SMSSDK's table that answers with the chosen country.
package cn.smssdk.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mob.tools.FakeActivity;

import java.util.HashMap;

import cn.smssdk.SMSSDK;

public class CountryPage {
    private String countryId;
    private HashMap<String, String> rules;

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCountryRuls(HashMap<String, String> rules) {
        this.rules = rules;
    }

    public void showForResult(Context context, Intent intent, final FakeActivity resultListener) {
        final String[][] countries = SMSSDK.COUNTRIES;
        String[] names = new String[countries.length];
        int checked = -1;
        for (int i = 0; i < countries.length; i++) {
            names[i] = countries[i][1] + " +" + countries[i][2];
            if (countries[i][0].equals(countryId)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context).setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (rules == null) {
                    rules = new HashMap<String, String>();
                    for (String[] country : countries) {
                        rules.put(country[2], country[4]);
                    }
                }
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("page", 1);
                data.put("id", countries[which][0]);
                data.put("rules", rules);
                resultListener.onResult(data);
            }
        }).show();
    }
}
