// Stand-in for the SMSSDK class of the same name: a small country table; verification codes are only recorded and logged.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.Random;

public class SMSSDK {
    /** id, name, dialling code, MCC, phone number rule */
    public static final String[][] COUNTRIES = {
            {"42", "中国", "86", "460", "^1[3-9]\\d{9}$"},
            {"43", "香港", "852", "454", "^[5-9]\\d{7}$"},
            {"44", "澳门", "853", "455", "^6\\d{7}$"},
            {"45", "台湾", "886", "466", "^9\\d{8}$"},
            {"46", "美国", "1", "310", "^\\d{10}$"},
    };

    private static Context context;

    public static void initSDK(Context context, String appKey, String appSecret) {
        SMSSDK.context = context.getApplicationContext();
    }

    public static String[] getCountryByMCC(String mcc) {
        return find(3, mcc);
    }

    public static String[] getCountry(String id) {
        return find(0, id);
    }

    private static String[] find(int column, String value) {
        for (String[] country : COUNTRIES) {
            if (country[column].equals(value)) {
                return new String[]{country[1], country[2]};
            }
        }
        return null;
    }

    /** Keeps the code under "country:phone" in the preferences "smssdk" instead of sending it. */
    public static void getVerificationCode(String country, String phone) {
        String code = String.valueOf(1000 + new Random().nextInt(9000));
        context.getSharedPreferences("smssdk", Context.MODE_PRIVATE).edit().putString(country + ":" + phone, code).apply();
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
    }
}
