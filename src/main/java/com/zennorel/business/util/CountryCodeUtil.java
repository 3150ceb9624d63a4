/*
 * Turns the user's country into a telephone calling code. getCountryCode first settles on an ISO
 * country code, trying the SIM, then the mobile network, then the system locale. It then looks
 * that code up in a map that table builds once from CODES on first use. A country that can't be
 * found, or isn't in the table, gives DEFAULT_CODE.
 */
package com.zennorel.business.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The telephone country calling code of the user's country, digits only (e.g. "855").
 */
public class CountryCodeUtil {

    /** Calling code used when the country can't be told or isn't in the table (Cambodia). */
    private static final String DEFAULT_CODE = "855";

    /** ISO 3166 country code, then its calling code, pairs separated by commas. */
    private static final String CODES =
            "AD376,AE971,AF93,AG1,AI1,AL355,AM374,AO244,AR54,AS1,AT43,AU61,AW297,AZ994,"
            + "BA387,BB1,BD880,BE32,BF226,BG359,BH973,BI257,BJ229,BM1,BN673,BO591,BR55,BS1,"
            + "BT975,BW267,BY375,BZ501,CA1,CD243,CF236,CG242,CH41,CI225,CK682,CL56,CM237,"
            + "CN86,CO57,CR506,CU53,CV238,CY357,CZ420,DE49,DJ253,DK45,DM1,DO1,DZ213,EC593,"
            + "EE372,EG20,ER291,ES34,ET251,FI358,FJ679,FM691,FO298,FR33,GA241,GB44,GD1,GE995,"
            + "GF594,GH233,GI350,GL299,GM220,GN224,GP590,GQ240,GR30,GT502,GU1,GW245,GY592,"
            + "HK852,HN504,HR385,HT509,HU36,ID62,IE353,IL972,IN91,IQ964,IR98,IS354,IT39,JM1,"
            + "JO962,JP81,KE254,KG996,KH855,KI686,KM269,KN1,KP850,KR82,KW965,KY1,KZ7,LA856,"
            + "LB961,LC1,LI423,LK94,LR231,LS266,LT370,LU352,LV371,LY218,MA212,MC377,MD373,"
            + "ME382,MG261,MH692,MK389,ML223,MM95,MN976,MO853,MQ596,MR222,MS1,MT356,MU230,"
            + "MV960,MW265,MX52,MY60,MZ258,NA264,NC687,NE227,NG234,NI505,NL31,NO47,NP977,"
            + "NR674,NZ64,OM968,PA507,PE51,PF689,PG675,PH63,PK92,PL48,PR1,PS970,PT351,PW680,"
            + "PY595,QA974,RE262,RO40,RS381,RU7,RW250,SA966,SB677,SC248,SD249,SE46,SG65,"
            + "SI386,SK421,SL232,SM378,SN221,SO252,SR597,SS211,ST239,SV503,SY963,SZ268,TC1,"
            + "TD235,TG228,TH66,TJ992,TL670,TM993,TN216,TO676,TR90,TT1,TV688,TW886,TZ255,"
            + "UA380,UG256,US1,UY598,UZ998,VA39,VC1,VE58,VG1,VI1,VN84,VU678,WS685,YE967,"
            + "YT262,ZA27,ZM260,ZW263";

    /**
     * Null until the first lookup, and read or written only inside the synchronized table method.
     */
    private static Map<String, String> table;

    /**
     * Takes the country from the SIM card, else from the mobile network, else from the system
     * locale.
     */
    public static String getCountryCode(Context context) {
        String iso = null;
        // Without a telephony service both SIM and network are skipped and the locale is tried.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
            // An empty SIM country, for example with no SIM inserted, falls through to the network
            // country.
            if (TextUtils.isEmpty(iso)) {
                iso = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        // An empty locale country as well leaves nothing to look up, so the default is returned.
        if (TextUtils.isEmpty(iso)) {
            return DEFAULT_CODE;
        }
        // Upper-cased with a fixed locale so lowercase codes such as "kh" match the table key
        // "KH".
        String code = table().get(iso.toUpperCase(Locale.US));
        return code != null ? code : DEFAULT_CODE;
    }

    /**
     * Synchronized so that threads calling at the same time build one map and never read a
     * half-filled one.
     */
    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            for (String pair : CODES.split(",")) {
                // The first two characters are the key and the rest is the code: "KH855" becomes
                // "KH" to "855", and "US1" becomes "US" to "1".
                table.put(pair.substring(0, 2), pair.substring(2));
            }
        }
        return table;
    }
}
