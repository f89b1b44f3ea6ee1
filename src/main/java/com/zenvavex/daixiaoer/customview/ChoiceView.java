/*
 * Shows a panel that lets the user either pick several tags from the app's index configuration or
 * choose a loan amount on a scale. init inflates both panes and fetches the configuration from
 * DXEAppState once, and initView fills the tag flow layout and wires the scale to the amount
 * label. showContent selects a mode and preselects tags or the scale position. The OK and Cancel
 * buttons hide the panel and report through the UpdateListener set with setCallBack, using the
 * mode stored by the last showContent call.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.customview.flowlayout.FlowLayout;
import com.zenvavex.daixiaoer.customview.flowlayout.TagAdapter;
import com.zenvavex.daixiaoer.customview.flowlayout.TagFlowLayout;
import com.zenvavex.daixiaoer.customview.flowlayout.TagView;
import com.zenvavex.daixiaoer.network.bean.IndexConfigBean;
import com.zenvavex.daixiaoer.network.bean.TagBean;

import java.util.ArrayList;
import java.util.Set;

public class ChoiceView extends LinearLayout implements View.OnClickListener {
    /**
     * Modes for showContent; mType keeps the last one so onClick knows which callback to fire.
     */
    public static final int TYPE_TAGS = 0;
    public static final int TYPE_MONEY = 1;
    TagFlowLayout mTagFlowLayout;
    NumverInterface mHorizonScrollView;
    private UpdateListener mUpdateListener;
    String mTagIds = null;
    String mTagNames = null;
    int mMoney = 0;
    private TagAdapter mTagAdapter;
    private RelativeLayout mChoiceTagView;
    private LinearLayout mChoiceMoneyView;
    private int mType;
    private TextView mLoanValue;
    private Context mContext;
    private IndexConfigBean mIndexConfigBean;

    public ChoiceView(Context context) {
        super(context);
        init(context);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.fragment_choice_dialog, this);
        mContext = context;
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.id_dialog_flowlayout);
        mHorizonScrollView = (NumverInterface) findViewById(R.id.id_dialog_horizontalScale);
        mChoiceTagView = (RelativeLayout) findViewById(R.id.choice_tag_Vew);
        mChoiceMoneyView = (LinearLayout) findViewById(R.id.choice_money_Vew);
        mLoanValue = (TextView) findViewById(R.id.loan_value);
        mIndexConfigBean = DXEAppState.getInstance().getIndexConfigBean();
        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
        this.initView();
    }

    private void initView() {
        // Without a tag list nothing is set up here, including the scale listener, so scrolling
        // then never updates the amount label.
        if (mIndexConfigBean != null && mIndexConfigBean.getTag() != null) {
            final ArrayList<String> mTags = new ArrayList<>();
            for (TagBean bean : mIndexConfigBean.getTag()) {
                mTags.add(bean.getName());
            }
            final LayoutInflater mInflater = LayoutInflater.from(mContext);
            // Adapter positions follow the order of getTag(), which setSelectedItems and onClick
            // rely on to map positions back to TagBean entries.
            mTagAdapter = new TagAdapter<String>(mTags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tag_item, mTagFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            };
            mTagFlowLayout.setAdapter(mTagAdapter);
            mHorizonScrollView.setOnScrollListener(new NumverInterface.OnScrollListener() {

                @Override
                public void onStartScroll() {
                }

                @Override
                public void onScaleScroll() {
                    // Mirrors the current scale value in the label while scrolling.
                    mLoanValue.setText("" + mHorizonScrollView.getNumber());
                }

                @Override
                public void onEndScroll() {
                }
            });
        }

    }

    /**
     * Stores the given values and shows the matching pane; any other type changes nothing visible
     * but still overwrites mType.
     */
    public void showContent(int type, int money, String tagIds, String tagNames) {
        this.mTagIds = tagIds;
        this.mTagNames = tagNames;
        this.mMoney = money;
        this.mType = type;
        switch (type) {
            case TYPE_TAGS:
                this.mChoiceTagView.setVisibility(VISIBLE);
                this.mChoiceMoneyView.setVisibility(GONE);
                this.setVisibility(VISIBLE);
                setSelectedItems();
                break;
            case TYPE_MONEY:
                this.mChoiceTagView.setVisibility(GONE);
                this.mChoiceMoneyView.setVisibility(VISIBLE);
                mHorizonScrollView.setCurScale(money);
                this.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    private void setSelectedItems() {
        // mTagAdapter is only created when the configuration has tags, so this check also keeps
        // mIndexConfigBean non-null below.
        if (!TextUtils.isEmpty(mTagNames) && mTagAdapter != null) {
            ArrayList<TagBean> mTags = mIndexConfigBean.getTag();
            for (int i = 0; i < mTags.size(); i++) {
                // A tag is checked when its name occurs anywhere in the comma-joined mTagNames
                // string, and child i is taken to be the view for tag i.
                if (mTagNames.contains(mTags.get(i).getName())) {
                    mTagFlowLayout.setChildChecked(i,(TagView) mTagFlowLayout.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        String tagId = null;
        String tagName = null;
        switch (v.getId()) {
            case R.id.button_cancel:
                this.setVisibility(GONE);
                // mUpdateListener must have been set through setCallBack before either button is
                // pressed.
                switch (mType) {
                    case TYPE_TAGS:
                        mUpdateListener.onTagsCancel();
                        break;
                    case TYPE_MONEY:
                        mUpdateListener.onMoneyCancel();
                        break;
                }
                break;
            case R.id.button_ok:
                this.setVisibility(GONE);
                switch (mType) {
                    case TYPE_TAGS:
                        Set<Integer> selectTags = mTagFlowLayout.getSelectedList();
                        // Joins the names and ids of the selected positions in the set's iteration
                        // order: selecting tags 0 and 2, named A and C with ids 1 and 3, reports
                        // "1,3" and "A,C", while an empty selection reports null for both.
                        for (Integer itemId : selectTags) {
                            TagBean tagBean = mIndexConfigBean.getTag().get(itemId);
                            if (tagName == null) {
                                tagName = tagBean.getName();
                            } else {
                                tagName += "," + tagBean.getName();
                            }
                            if (tagId == null) {
                                tagId = tagBean.getId();
                            }else{
                                tagId += "," + tagBean.getId();
                            }
                        }
                        mUpdateListener.onUpdateTags(tagId,tagName);
                        break;
                    case TYPE_MONEY:
                        String money = mLoanValue.getText().toString();
                        // The label only decides whether the callback fires; the amount sent is
                        // read from the scale itself.
                        if (!TextUtils.isEmpty(money)) {
                            mUpdateListener.onUpdateMoney(mHorizonScrollView.getNumber());
                        }
                        break;
                }
                break;
        }
    }

    public void setCallBack(UpdateListener callBack) {
        this.mUpdateListener = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps on the panel's empty areas from reaching the views
        // behind it.
        return true;
    }

    /**
     * Implemented by the host to receive the chosen tags or amount, or to learn that the matching
     * mode was cancelled.
     */
    public interface UpdateListener {

        void onUpdateTags(String tagsId, String tagName);

        void onUpdateMoney(int money);

        void onTagsCancel();

        void onMoneyCancel();
    }
}
