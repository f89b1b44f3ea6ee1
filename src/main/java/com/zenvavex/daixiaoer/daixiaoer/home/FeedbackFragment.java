/*
 * Collects a feedback text and submits it. A TextWatcher keeps a live character counter out of 200
 * and switches the submit button background between its unselected and active drawables. A submit
 * click rejects empty input; otherwise it sends the text, shows the server message and goes back
 * only when the code is 200.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;

public class FeedbackFragment extends BaseFragment {

    private EditText editText;
    private TextView feedback_sumit;
    private TextView number;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        view.findViewById(R.id.feedback_sumit).setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.feedback_edit);
        feedback_sumit = (TextView) view.findViewById(R.id.feedback_sumit);
        number = (TextView) view.findViewById(R.id.feedback_number);
        editText.addTextChangedListener(mTextWatcher);
        return view;
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.my_feedback);
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {
        switch (view.getId()) {
            case R.id.feedback_sumit://提交
                // Empty input stops here with a toast and sends no request.
                if (editText.getText().length() < 1) {
                    toast("你输入的字数不足1位！", Toast.LENGTH_SHORT);
                    return;
                }
                listener.onLoding();
                RetrofitService.getInstance().getFeedbackList(editText.getText().toString(), new CallBack() {
                    @Override
                    public <T> void onSucess(int code, String msg, T object) {
                        // The server message is shown for every response, but the screen closes
                        // only on code 200, so a rejected submission keeps the text for another
                        // try.
                        toast(msg, Toast.LENGTH_SHORT);
                        listener.endLoding();
                        if (code == 200) {
                            listener.onBack();
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        // On failure only the loading indicator is ended; no message is shown and
                        // the text is kept.
                        listener.endLoding();
                    }
                });
                break;
        }
    }

    @Override
    public void onViewRefresh() {

    }

    TextWatcher mTextWatcher = new TextWatcher() {
        // Holds the text seen in onTextChanged, which runs before afterTextChanged, so
        // afterTextChanged can read its length.
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the current length against 200, so 5 characters give "5/200"; past
            // 200 a toast warns and the text is left as typed.
            number.setText(temp.length() + "/200");
            if (temp.length() > 200) {
                toast("你输入的字数已经达到了限制！", Toast.LENGTH_SHORT);
            }
            // Empty text shows the unselected background; any text gives the active one.
            if (temp.length() == 0) {
                feedback_sumit.setBackgroundDrawable(getResources().getDrawable(R.drawable.submit_unselect));
            } else {
                feedback_sumit.setBackgroundDrawable(getResources().getDrawable(R.drawable.submit_button_pre));
            }
        }
    };

    @Override
    public boolean onBackPress() {
        return false;
    }
}
