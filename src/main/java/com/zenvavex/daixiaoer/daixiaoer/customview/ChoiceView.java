/*
 * A panel that lets the user either pick tags in a flow layout or choose an amount on a scale,
 * then reports the choice through UpdateListener. Tag names are read once, at construction, from
 * the app-wide index config. Adapter positions, preselection and the OK handler's lookups all
 * follow that list's order, so they stay aligned only while the list is unchanged. showContent
 * picks the mode and shows the panel, and each button hides it and calls back for the current
 * mode.
 */
package com.zenvavex.daixiaoer.daixiaoer.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.customview.NumverInterface;
import com.zenvavex.daixiaoer.customview.flowlayout.FlowLayout;
import com.zenvavex.daixiaoer.customview.flowlayout.TagAdapter;
import com.zenvavex.daixiaoer.customview.flowlayout.TagFlowLayout;
import com.zenvavex.daixiaoer.customview.flowlayout.TagView;
import com.zenvavex.daixiaoer.network.bean.IndexConfigBean;
import com.zenvavex.daixiaoer.network.bean.TagBean;

import java.util.ArrayList;
import java.util.Set;

public class ChoiceView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mChoiceMoneyView;
    private RelativeLayout mChoiceTagView;
    private IndexConfigBean mIndexConfigBean;
    private TagAdapter mTagAdapter;
    /**
     * Mode set by the last showContent; it starts at 0, which is TYPE_TAGS.
     */
    private int mType;
    TagFlowLayout mTagFlowLayout;
    private TextView mLoanValue;
    NumverInterface mHorizonScrollView;


    /**
     * mTagNames drives preselection of tags in setSelectedItems.
     */
    String mTagIds = null;
    String mTagNames = null;
    int mMoney = 0;

    public static final int TYPE_TAGS = 0;
    public static final int TYPE_MONEY = 1;
    private UpdateListener mUpdateListener;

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
        initView();
    }

    private void initView() {
        // Without config or tags the adapter stays null and no scroll listener is set, so the
        // amount label is never updated and setSelectedItems does nothing.
        if (mIndexConfigBean == null || mIndexConfigBean.getTag() == null) {
            // 获取配置出错了
            return;
        }
        ArrayList<String> mTags = new ArrayList<String>();
        for (TagBean tagBean : mIndexConfigBean.getTag()) {
            mTags.add(tagBean.getName());
        }
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Adapter positions follow getTag() order, which setSelectedItems and the OK handler use
        // to turn a position back into a TagBean.
        mTagAdapter = new TagAdapter<String>(mTags) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_item,
                        mTagFlowLayout, false);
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
                // Copies the scale's current number into the label on every scroll step.
                mLoanValue.setText(mHorizonScrollView.getNumber() + "");
            }

            @Override
            public void onEndScroll() {

            }
        });
    }

    public void showContent(int type, int money, String tagIds, String tagNames) {
        mTagIds = tagIds;
        mTagNames = tagNames;
        mMoney = money;
        mType = type;
        // A type other than the two constants stores the arguments but leaves visibility
        // unchanged.
        switch (type) {
            case TYPE_TAGS: {
                mChoiceTagView.setVisibility(VISIBLE);
                mChoiceMoneyView.setVisibility(GONE);
                setVisibility(View.VISIBLE);
                // 设置选中项
                setSelectedItems();
                break;
            }
            case TYPE_MONEY: {
                mChoiceTagView.setVisibility(GONE);
                mChoiceMoneyView.setVisibility(VISIBLE);
                mHorizonScrollView.setCurScale(money);
                setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void setSelectedItems() {
        // 设置选中项
        if (!TextUtils.isEmpty(mTagNames) && mTagAdapter != null) {
            // A tag is checked when its name occurs anywhere in mTagNames as a substring, not by
            // exact match or id; flow-layout child i is taken as tag i.
            ArrayList<TagBean> mTags = mIndexConfigBean.getTag();
            for (int i = 0; i < mTags.size(); ++i) {
                if (mTagNames.contains(mTags.get(i).getName())) {
                    mTagFlowLayout.setChildChecked(i, (TagView) mTagFlowLayout.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons hide the panel first, then call the listener method for the mode last
        // passed to showContent.
        switch (view.getId()) {
            case R.id.button_cancel: {
                setVisibility(View.GONE);
                switch (mType) {
                    case TYPE_TAGS: {
                        mUpdateListener.onTagsCancel();
                        break;
                    }
                    case TYPE_MONEY: {
                        mUpdateListener.onMoneyCancel();
                        break;
                    }
                }
                break;
            }
            case R.id.button_ok: {
                setVisibility(View.GONE);
                switch (mType) {
                    case TYPE_TAGS: {
                        String tagName = null;
                        String tagId = null;
                        // Names and ids are joined with commas in the order the set iterates, and
                        // both stay null when nothing is selected; with tags A, B, C and positions
                        // 0 and 2 selected, the names are A and C joined by a comma.
                        Set<Integer> selectTags = mTagFlowLayout.getSelectedList();
                        for (Integer itemId : selectTags) {
                            // 选中列表
                            TagBean tagBean = mIndexConfigBean.getTag().get(itemId);
                            if (tagName == null) {
                                tagName = tagBean.getName();
                            } else {
                                tagName = tagName + "," + tagBean.getName();
                            }
                            if (tagId == null) {
                                tagId = tagBean.getId();
                            } else {
                                tagId = tagId + "," + tagBean.getId();
                            }
                        }
                        mUpdateListener.onUpdateTags(tagId, tagName);
                        break;
                    }
                    case TYPE_MONEY: {
                        // The amount is reported only when the label has text, and the value sent
                        // is the scale's number, not the parsed label.
                        String money = mLoanValue.getText().toString();
                        if (!TextUtils.isEmpty(money)) {
                            mUpdateListener.onUpdateMoney(mHorizonScrollView.getNumber());
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Must be set before a button is tapped, since onClick calls the listener without checking for
     * null.
     */
    public void setCallBack(UpdateListener callBack) {
        mUpdateListener = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // 消耗点击防止穿透
        return true;
    }

    /**
     * onUpdateMoney or onUpdateTags is called on OK, and the matching cancel method on Cancel.
     */
    public interface UpdateListener {
        void onUpdateMoney(int money);

        void onUpdateTags(String tagIds, String tagNames);

        void onMoneyCancel();

        void onTagsCancel();
    }
}
