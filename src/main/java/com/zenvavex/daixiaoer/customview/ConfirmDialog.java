/*
 * Dialog that asks the user to confirm a name and an identity number before continuing. The
 * constructor keeps the values, and they are only put on screen in onCreate: each is inserted into
 * a format string resource and rendered as HTML. A tip text is coloured with the app's primary
 * colour. Both buttons share one listener that forwards the click to the optional re-edit or
 * confirm callback.
 */
package com.zenvavex.daixiaoer.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;

/**
 * 用户姓名和身份证号码确认dialog
 */

public class ConfirmDialog extends Dialog {
    private String mIdName;

    private String mIdNo;

    private TextView mConfirmName;

    private TextView mConfirmIdno;

    private Button mReEditButton;

    private Button mConfirmButton;

    private View.OnClickListener mReeditListener;

    private View.OnClickListener mConfirmListener;

    /**
     * Looks the callbacks up at click time, so they can be set before or after the dialog is
     * shown; when a callback is missing, the button does nothing here.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.reedit_button:
                    if (mReeditListener != null) {
                        mReeditListener.onClick(view);
                    }
                    break;
                case R.id.confirrm_button:
                    if (mConfirmListener != null) {
                        mConfirmListener.onClick(view);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    public ConfirmDialog(Context context, String idName, String idno) {
        super(context);
        this.mIdName = idName;
        this.mIdNo = idno;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        mConfirmName = (TextView) findViewById(R.id.confirm_name);
        mConfirmIdno = (TextView) findViewById(R.id.confirm_idno);
        setColorIdInfo(mConfirmName, R.string.confirm_idname, mIdName);
        setColorIdInfo(mConfirmIdno, R.string.confirm_idno, mIdNo);
        mReEditButton = (Button) findViewById(R.id.reedit_button);
        mConfirmButton = (Button) findViewById(R.id.confirrm_button);
        mReEditButton.setOnClickListener(mListener);
        mConfirmButton.setOnClickListener(mListener);
        TextView confirmTip = (TextView) findViewById(R.id.confirm_tip);
        String textContent = getContext().getResources().getString(R.string.confirm_tip_text);
        // drop the alpha byte to get an #RRGGBB color for the html text
        String color = Integer.toHexString(getContext().getResources().getColor(R.color.colorPrimary));
        // For a primary colour of 0xFF3F51B5, toHexString gives "ff3f51b5" and this line yields
        // "#3f51b5".
        color = "#" + color.substring(2, color.length());
        // The tip resource is a format string whose placeholder receives the colour, so the HTML
        // markup in it can use that colour.
        String confirmText = String.format(textContent, color);
        Spanned colorContent = null;
        // The two-argument fromHtml exists from API 24; older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            colorContent = Html.fromHtml(confirmText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            colorContent = Html.fromHtml(confirmText);
        }
        confirmTip.setText(colorContent);
    }


    /**
     * Fills the resource's format placeholder with fillText first, then parses the whole result as
     * HTML, so the resource's markup is shown styled around the value.
     */
    private void setColorIdInfo(TextView view, int resId, String fillText) {
        String textContent = getContext().getResources().getString(resId);
        String confirmText = String.format(textContent, fillText);
        Spanned colorContent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            colorContent = Html.fromHtml(confirmText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            colorContent = Html.fromHtml(confirmText);
        }
        view.setText(colorContent);
    }


    public void setReEditListener(View.OnClickListener listener) {
        mReeditListener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }
}
