/*
 * Shared constants for the app: server base URLs, the API version from the build config,
 * preference and intent keys, on/off switch strings, and fragment indices that fragments pass to
 * ActivityListener.JumpFragment. It also has one helper that fills a status label with the text
 * and color for an application result code.
 */
package com.zenvavex.daixiaoer.base;

import android.content.Context;
import android.widget.TextView;

import com.zenvavex.daixiaoer.BuildConfig;
import com.zenvavex.daixiaoer.R;

public class Constant {
    public static final String BASE_URL = "https://www.service.example";
    public static final String BASE_URL1 = "http://mirror.service.example";
    public static final String API_VERSION = BuildConfig.API_VERSION;
    public static final String WELCOME_KEY = "welcome";
    public static final String KEY_USERNAME = "key_user_name";
    public static final String KEY_EXCEPT_MONEY = "except_money";
    public static final String KEY_LOGIN_TOKEN = "key_token";
    public static final String KEY_LOGIN_UID = "key_uid";
    public static final String KEY_CARD_AD_SHOW = "key_card_ad_show";
    public static final String KEY_TOLOAN_AD_SHOW = "key_toloan_ad_show";
    public static final String KEY_INDEX_AD_SHOW = "key_index_ad_show";
    public static final String KEY_HAS_NEW_MESSAGE = "key_has_new_message";
    public static final String KEY_CLICKED_MESSAGE = "key_clicked_message";
    public static final String KEY_NEW_FUNCITON_SHOW = "key_new_funciton_show";
    /**
     * Not final, unlike the keys above, so other code can reassign these at runtime; every reader
     * sees the current shared value.
     */
    public static String TOKEN_KEY = "test";
    public static String DEVICE_ID = "test";
    public static String UMENG_CHANNEL = "default_channel";
    public static final String GET_SPECIAL_TYPE = "special_typestyle3";
    public static final String TYPE_LOAN = "type_loan";
    public static final String TYPE_XINYONGKA = "xinyongka";
    public static final String UPDATE_KEY = "update_key";
    public static final String KEY_CLICK_LIST = "key_click_list";
    public static final String SWITCH_ON = "on";
    public static final String SWITCH_OFF = "off";

    /**
     * Two distinct result codes, 1 and 0, which callers compare against.
     */
    public static final int RESULT_BUSINESS_CODE = 1;
    public static final int RESULT_ACCUMLATION_CODE = 0;

    /**
     * Fragment indices run from 0 to 42 with no repeats, so each one names exactly one screen for
     * JumpFragment. A new screen needs an unused value.
     */
    public static final int FRAGMENT_INDEX = 0;
    public static final int FRAGMENT_MY = 1;
    public static final int FRAGMENT_LOGIN = 2;
    public static final int FRAGMENT_WEBVIEW = 3;
    public static final int FRAGMENT_FEEDBACK = 4;
    public static final int FRAGMENT_HELP = 5;
    public static final int FRAGMENT_ABOUT = 6;
    public static final int FRAGMENT_HELP_DETAILS = 7;
    public static final int FRAGMENT_WELCOME = 8;
    public static final int FRAGMENT_FIND = 9;
    public static final int FRAGMENT_START = 10;
    public static final int FRAGMENT_SPLASH = 11;
    public static final int FRAGMENT_TOOLS = 12;
    public static final int FRAGMENT_TAX = 13;
    public static final int FRAGMENT_MORTGAGE = 14;
    public static final int FRAGMENT_ACCUMLATION_RATE = 15;
    public static final int FRAGMENT_BUSINESS_RATE = 16;
    public static final int FRAGMENT_CALENDAR = 17;
    public static final int FRAGMENT_ACCUMULATION_CALCULATION = 18;
    public static final int FRAGMENT_CREDIT_REPORT = 19;
    public static final int FRAGMENT_CREDIT_REPORT_RESULT = 20;
    public static final int FRAGMENT_CASHOUT = 21;
    public static final int FRAGMENT_DEBIT_LIST = 22;
    public static final int FRAGMENT_DEBIT_ADD = 23;
    public static final int FRAGMENT_BANK_LIST = 24;
    public static final int FRAGMENT_RECEIVABLES = 25;
    public static final int FRAGMENT_IDCARD = 26;
    public static final int FRAGMENT_CREDIT_ADD = 27;
    public static final int FRAGMENT_CREDIT_LIST = 28;
    public static final int FRAGMENT_CASHOUT_VERIFY = 29;
    public static final int FRAGMENT_CASHOUT_RESULT = 30;
    public static final int FRAGMENT_ACCOUNT = 31;
    public static final int FRAGMENT_CARD = 32;
    public static final int FRAGMENT_CARD_TYPE = 33;
    public static final int FRAGMENT_PRODUCT_DETAIL = 34;
    public static final int FRAGMENT_RECEIVABLES_DETAILS = 35;
    public static final int FRAGMENT_WEBVIEW_RECOMMEND = 36;

    public static final int FRAGMENT_CARD_RAIDERS = 37;

    public static final int FRAGMENT_TOLOAN = 38;

    public static final int FRAGMENT_MESSAGE = 39;

    public static final int FRAGMENT_LOAN_WEBVIEW = 40;

    public static final int FRAGMENT_AUTHENTICATION = 41;
    public static final int FRAGMENT_GAOTONGGUO = 42;


    /**
     * Maps a result code to a label: 1 gives the "application succeeded" text in the success
     * color, 2 gives the "application failed" text in the fail color. Any other value, such as 0
     * or 3, falls to the default "in progress" text and color. The context supplies the color
     * resources.
     */
    public static void setStatus(Context context, TextView status, int result) {
        int color;
        String s;
        switch (result) {
            case 1:
                s = "申请成功";
                color = context.getResources().getColor(R.color.status_success);
                break;
            case 2:
                s = "申请失败";
                color = context.getResources().getColor(R.color.status_fail);
                break;
            default:
                s = "申请中";
                color = context.getResources().getColor(R.color.status_ing);
                break;
        }
        status.setText(s);
        status.setTextColor(color);

    }
}
