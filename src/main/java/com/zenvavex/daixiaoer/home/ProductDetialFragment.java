/*
 * Shows a loan form in one of two modes, chosen by the "id" argument. With no id (-1) it loads the
 * user's saved profile and estimate. Otherwise it loads one product's details, pass rate and
 * strategy link. In both modes the reply fills the identity fields and two tag groups (information
 * and occupation), whose string lists are stored as view tags. uploadUserInfo later reads those
 * tags back to turn selected indices into text before submitting. Every request is wrapped in the
 * listener's onLoding/endLoding pair, and the location line is filled separately by onViewRefresh
 * through a location lookup followed by an area request.
 */
package com.zenvavex.daixiaoer.home;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.ActivityListener;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.customview.flowlayout.FlowLayout;
import com.zenvavex.daixiaoer.customview.flowlayout.TagAdapter;
import com.zenvavex.daixiaoer.customview.flowlayout.TagFlowLayout;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.IdcardBean;
import com.zenvavex.daixiaoer.network.bean.ProductDeatilBean;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;
import com.zenvavex.daixiaoer.utils.WebPathUtil;

import java.util.ArrayList;
import java.util.Set;

public class ProductDetialFragment extends BaseFragment {

    /**
     * View references are bound once in onCreateView and used by the callbacks; they are only
     * valid while the view exists.
     */
    private TextView estimate_rate;
    private TextView estimate_money;
    private View id_estimate_view;
    private View produtc_info_view;
    private TextView max_loan_value;
    private TextView max_loan_term;
    private TextView apply_num;
    private TextView odds;
    private TextView need;
    private TextView raiders;
    private View raiders_layout;
    private ProgressBar deatil_process;
    private TextView progress_number;
    private EditText name;
    private EditText card_number;
    private TagFlowLayout information;
    private TextView position;
    private TagFlowLayout occupation;
    private View occupation_layout;
    private TextView contract, apply;
    private LinearLayout mIdTitle, mIdContent;
    private CheckBox mInsuranceCheckbox;
    private LinearLayout mInsuranceLayout;
    private TextView mInsuranceTitle;

    /**
     * -1 selects the general profile mode; any other value is a product id sent to
     * getProductDetail.
     */
    private int id = -1;
    private String to_title;
    /**
     * Set only by the product detail callback; the local variable of the same name in the profile
     * branch does not touch it, so it stays null in profile mode.
     */
    ProductDeatilBean bean;

    //用户期望贷款金额
    private String mExceptMoney;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Passing false leaves attaching the inflated layout to the container to the fragment
        // machinery.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_detail, container, false);

        //用户信息
        id_estimate_view = view.findViewById(R.id.id_estimate_view);
        estimate_money = (TextView) view.findViewById(R.id.estimate_money);
        estimate_rate = (TextView) view.findViewById(R.id.estimate_rate);

        //产品信息
        produtc_info_view = view.findViewById(R.id.produtc_info_view);
        max_loan_value = (TextView) view.findViewById(R.id.max_loan_value);
        max_loan_term = (TextView) view.findViewById(R.id.max_loan_term);
        apply_num = (TextView) view.findViewById(R.id.apply_num);
        odds = (TextView) view.findViewById(R.id.odds);
        need = (TextView) view.findViewById(R.id.need);
        raiders = (TextView) view.findViewById(R.id.raiders);
        raiders_layout = view.findViewById(R.id.raiders_layout);
        deatil_process = (ProgressBar) view.findViewById(R.id.deatil_process);
        progress_number = (TextView) view.findViewById(R.id.progress_number);

        name = (EditText) view.findViewById(R.id.name_edit);
        card_number = (EditText) view.findViewById(R.id.card_number_edit);

        information = (TagFlowLayout) view.findViewById(R.id.information);
        position = (TextView) view.findViewById(R.id.position);
        // Taps on the location line go to the fragment's own click handling, where onClickback
        // opens the location settings.
        position.setOnClickListener(this);
        occupation = (TagFlowLayout) view.findViewById(R.id.occupation);
        occupation_layout = view.findViewById(R.id.occupation_layout);
        contract = (TextView) view.findViewById(R.id.contract);
        apply = (TextView) view.findViewById(R.id.apply);
        mIdTitle = (LinearLayout) view.findViewById(R.id.id_title);
        mIdContent = (LinearLayout) view.findViewById(R.id.id_content);
        mInsuranceCheckbox = (CheckBox) view.findViewById(R.id.insurance_checkbox);
        mInsuranceTitle = (TextView) view.findViewById(R.id.insurance_title);
        mInsuranceLayout = (LinearLayout) view.findViewById(R.id.insurance_layout);

        //保险条款
        String privateContract = getResources().getString(R.string.insurance_content);
        SpannableString priString = new SpannableString(privateContract);
        // Underlined, colored link inside the insurance text that opens the insurer's rule page in
        // a web view screen through JumpActivity.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.insurance_content_clor));
            }

            @Override
            public void onClick(View widget) {
                Bundle mBundle = new Bundle();
                mBundle.putString("redirect_url", "https://www.insurer.example/ShopV2/Protocol/activerule");
                mBundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                listener.startActivity(JumpActivity.class, mBundle);
            }
        };
        // Only the part from the first occurrence of that character to the end of the string is
        // clickable; the text before it stays plain.
        priString.setSpan(span, privateContract.indexOf("查"), privateContract.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mInsuranceTitle.setText(priString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        mInsuranceTitle.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // id and to_title are assigned here, before the super call; initTop and onStart branch on
        // them.
        id = getArguments().getInt("id", -1);
        to_title = getArguments().getString("title", "");
        mExceptMoney = getArguments().getString("expect_money", null);
        // The argument takes precedence; otherwise the stored "except_money" value is used, and
        // "1000" if nothing was stored.
        if (mExceptMoney == null) {
            mExceptMoney = ShareDataUtils.getString(getContext(), "except_money", "1000");
        }
        super.onActivityCreated(savedInstanceState);
        //合同文案
        String privateContract = getResources().getString(R.string.user_private_contract);
        SpannableString priString = new SpannableString(privateContract);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.recommend_desc_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户隐私协议");
                bundle.putString("redirect_url", WebPathUtil.getWebPath(1));
                listener.JumpFragment(Constant.FRAGMENT_WEBVIEW, bundle);
            }
        };
        // The whole agreement string is one link, appended after any text already in the view, and
        // it opens the privacy agreement web page inside the current screen.
        priString.setSpan(span, 0, privateContract.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contract.append(priString);
        contract.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored flash a pressed link would otherwise show.
        contract.setHighlightColor(getResources().getColor(R.color.transparent));
        // Both modes below end this loading state in success and failure callbacks alike.
        listener.onLoding();
        // Occupation allows one selection, which matches uploadUserInfo sending a single
        // occupation string.
        occupation.setMaxSelectCount(1);
        // Profile mode hides the insurance and product sections, shows the estimate and agreement,
        // and wires apply at once.
        if (id == -1) {
            mInsuranceLayout.setVisibility(View.GONE);
            information.setMaxSelectCount(-1);
            contract.setVisibility(View.VISIBLE);
            id_estimate_view.setVisibility(View.VISIBLE);
            produtc_info_view.setVisibility(View.GONE);
            raiders_layout.setVisibility(View.GONE);
            apply.setText("急速借贷");
            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadUserInfo();
                }
            });
            RetrofitService.getInstance().getUserInfo(new CallBack() {
                @Override
                public <T> void onSucess(int code, String msg, T object) {
                    if (code == 200 && object instanceof ProductDeatilBean) {
                        // This local shadows the field, so uploadUserInfo's profile path never
                        // uses the field.
                        ProductDeatilBean bean = (ProductDeatilBean) object;
                        if (bean.getDeploy() != null) {
                            estimate_money.setText(bean.getDeploy().getMoney());
                            estimate_rate.setText(bean.getDeploy().getOdds());
                            if (!TextUtils.isEmpty(bean.getDeploy().getArea())) {
                                position.setText(bean.getDeploy().getArea());
                            }
                        }
                        updateIdInfo(bean.getCard());
                        updateTags(bean.getDeploy(), bean.getInfo(), bean.getJob());
                    }
                    listener.endLoding();
                }

                @Override
                public void onFailure(int code, String error) {
                    listener.endLoding();
                }
            });
        } else {
            information.setMaxSelectCount(-1);
            contract.setVisibility(View.INVISIBLE);
            id_estimate_view.setVisibility(View.GONE);
            produtc_info_view.setVisibility(View.VISIBLE);
            // Product mode hides the estimate and shows product info; apply is wired only once the
            // detail arrives.
            RetrofitService.getInstance().getProductDetail(id, new CallBack() {
                @Override
                public <T> void onSucess(int code, String msg, T object) {
                    if (code == 200 && object instanceof ProductDeatilBean) {
                        bean = (ProductDeatilBean) object;
                        if (bean.getDetail() != null) {
                            // Concatenating with an empty string turns the value into text before
                            // it is displayed.
                            max_loan_value.setText("" + bean.getDetail().getLoan_money_max());
                            max_loan_term.setText(String.format("贷款期限 %1$s", bean.getDetail().getLoan_term()));
                            apply_num.setText(String.format("申请人数 %1$s", bean.getDetail().getApply_num()));
                            odds.setText(String.format("通过率 %1$s", bean.getDetail().getOdds() + "%"));
                            need.setText(bean.getDetail().getApply_condition());

                            // The strategy row is shown only when a URL exists.
                            if (TextUtils.isEmpty(bean.getDetail().getStrategy_url())) {
                                raiders_layout.setVisibility(View.GONE);
                            } else {
                                raiders_layout.setVisibility(View.VISIBLE);
                                // The URL is kept on the view tag and read back in the click
                                // handler, so a later response can change the target without
                                // re-creating the listener.
                                raiders.setTag(bean.getDetail().getStrategy_url());
                                raiders.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("redirect_url", (String) v.getTag());
                                        mBundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                                        listener.startActivity(JumpActivity.class, mBundle);
                                    }
                                });
                            }
                            // Wiring apply only inside the detail check guarantees bean and
                            // bean.getDetail() are non-null when uploadUserInfo reaches its
                            // product branch.
                            apply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    uploadUserInfo();
                                }
                            });
                        }
                        if (bean.getDeploy() != null) {
                            progress_number.setText(bean.getDeploy().getOdds() + "%");
                            // Rounds the pass rate half up for the progress bar, e.g. "72.6" gives
                            // 73.1 and then 73, while "72.4" gives 72.9 and then 72.
                            float rate = Float.valueOf(bean.getDeploy().getOdds());
                            int rate_int = (int) (rate + 0.5);
                            deatil_process.setProgress(rate_int);
                        }
                        updateIdInfo(bean.getCard());
                        updateTags(bean.getDeploy(), bean.getInfo(), bean.getJob());
                    } else if (code == -1) {
                        listener.onFinish();
                    }
                    listener.endLoding();
                }

                @Override
                public void onFailure(int code, String error) {
                    listener.endLoding();
                }
            });
        }
    }


    /**
     * Builds both tag groups from the response lists, marking entries the saved deploy data
     * already contains. The lists are copied and stored as view tags for uploadUserInfo.
     */
    private void updateTags(final ProductDeatilBean.Deploy deploys, ArrayList<String> infos, ArrayList<String> jobs) {
        final LayoutInflater mInflater = LayoutInflater.from(getContext());
        ArrayList<String> mInformations = new ArrayList<>();
        for (String tag : infos) {
            mInformations.add(tag);
        }
        TagAdapter<String> informationAdapter = new TagAdapter<String>(mInformations) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) mInflater.inflate(R.layout.tag_item, information, false);
                textView.setText(s);
                return textView;
            }

            @Override
            public boolean setSelected(int position, String s) {
                if (deploys == null || deploys.getInfo() == null) {
                    return super.setSelected(position, s);
                }
                if (deploys.getInfo().contains(s)) {
                    return true;
                } else {
                    return super.setSelected(position, s);
                }
            }
        };
        // The tag holds the exact list behind the adapter, so selected positions index the same
        // strings.
        information.setTag(mInformations);
        information.setAdapter(informationAdapter);

        ArrayList<String> mOccupations = new ArrayList<>();
        for (String tag : jobs) {
            mOccupations.add(tag);
        }
        TagAdapter<String> occupationAdapter = new TagAdapter<String>(mOccupations) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) mInflater.inflate(R.layout.tag_item, occupation, false);
                textView.setText(s);
                return textView;
            }

            @Override
            public boolean setSelected(int position, String s) {
                // Only the tag equal to the saved job string is reported true.
                if (deploys != null && s.equals(deploys.getJob())) {
                    return true;
                } else {
                    return super.setSelected(position, s);
                }
            }
        };
        occupation.setTag(mOccupations);
        occupation.setAdapter(occupationAdapter);
    }

    /**
     * Fills name and ID number when card data exists; attested cards also become non-focusable and
     * use the accent color so they read as fixed values.
     */
    private void updateIdInfo(IdcardBean card) {
        if (card != null) {
            if (card.getIs_attestation()) {
                name.setFocusable(false);
                card_number.setFocusable(false);
                name.setTextColor(getResources().getColor(R.color
                        .colorAccent_text));
                card_number.setTextColor(getResources().getColor(R.color
                        .colorAccent_text));
            }
            name.setText(card.getReal_name());
            card_number.setText(card.getCard_number());
        }
    }

    /**
     * Collects the form into strings and submits it. On success, profile mode opens the loan list
     * ordered by pass rate, while product mode opens the product and goes back.
     */
    private void uploadUserInfo() {
        listener.onLoding();
        Set<Integer> setInformations = information.getSelectedList();
        ArrayList<String> informations = (ArrayList<String>) information.getTag();
        String informationString = "";
        // With one selection the string is that item alone; with several, each item is put in
        // front followed by a comma. For example, selections a, b, c give "a," then "b,a," then
        // "c,b,a,".
        for (Integer itemId : setInformations) {
            if (informations != null) {
                if (setInformations.size() == 1) {
                    informationString = informations.get(itemId);
                } else {
                    informationString = informations.get(itemId) + "," + informationString;
                }
            }
        }
        // Removes the trailing comma left by the multi-selection branch, so "c,b,a," becomes
        // "c,b,a". A single item with no comma is untouched.
        if (informationString.contains(",")) {
            int last = informationString.lastIndexOf(",");
            informationString = informationString.substring(0, last);
        }
        String occupationString = "";
        Set<Integer> occupationSet = occupation.getSelectedList();
        ArrayList<String> occupations = (ArrayList<String>) occupation.getTag();
        // If several indices were selected, the last one iterated would win, but occupation is
        // limited to one selection.
        for (Integer itemId : occupationSet) {
            if (occupations != null) {
                occupationString = occupations.get(itemId);
            }
        }

        String nameStr = name.getText().toString();
        String idNo = card_number.getText().toString();
        // Name and ID number are required. The loading state is ended before returning so the
        // indicator does not stay up.
        if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(idNo)) {
            toast("请先填写身份证信息", Toast.LENGTH_SHORT);
            listener.endLoding();
            return;
        }

        // The insurance checkbox is sent as 1 or 0, and the expected amount is the value resolved
        // in onActivityCreated.
        RetrofitService.getInstance().addUserInfo(
                nameStr,
                idNo,
                informationString,
                position.getText().toString(),
                occupationString,
                mInsuranceCheckbox.isChecked() ? 1 : 0,
                mExceptMoney,//期望金额
                new CallBack() {
                    @Override
                    public <T> void onSucess(int code, String msg, T object) {
                        if (code == 200) {
                            // Branches on the fragment's mode, not on the response content.
                            if (id == -1) {
                                Bundle mBundle = new Bundle();
                                mBundle.putBoolean("is_top_show", false);
                                mBundle.putString("loan_order", "odds");
                                mBundle.putString("loan_order_title", "通过率");
                                mBundle.putInt("type", Constant.FRAGMENT_TOLOAN);
                                listener.startActivity(JumpActivity.class, mBundle);
                            } else {
                                // bean is non-null here because this branch can only be reached
                                // through the apply listener set in the product detail callback.
                                listener.openProduct(bean.getDetail(), true);
                                listener.onBack();
                            }
                        }
                        listener.endLoding();
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        listener.endLoding();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only product mode logs an analytics event, named after the product title plus "_show".
        if (id != -1) {
            MobclickAgent.onEvent(getContext(), to_title + "_show");
        }
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        // Profile mode uses a fixed title; product mode uses the title passed in the arguments.
        if (id == -1) {
            title.setText("提升通过率");
        } else {
            title.setText(to_title);
        }
    }

    @Override
    public void initPrompt(RelativeLayout mPromptView, ImageView icon, TextView promptTitle, RelativeLayout retry) {

    }


    @Override
    public void onClickback(View v) {
        // Dispatches by view id; the position case shows a tip and opens the system location
        // settings.
        switch (v.getId()) {
            case R.id.insurance_title: {
                Bundle mBundle = new Bundle();
                mBundle.putString("redirect_url", "https://www.insurer.example/ShopV2/Protocol/activerule");
                mBundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                listener.startActivity(JumpActivity.class, mBundle);
                break;
            }
            case R.id.position: {
                Toast.makeText(getContext(), R.string.no_gps_permisson_tip, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The new-task flag is added to the settings intent, which is then started through
                // the hosting activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onViewRefresh() {
        // Resets the location line to a loading message before asking the host for coordinates.
        position.setTextColor(getResources().getColor(R.color.colorPrimary_text));
        position.setText("位置加载中");
        listener.getLocation(false, new ActivityListener.LocationBack() {
            @Override
            public void success(String latitude, String longitude) {
                // Coordinates are sent as one "latitude,longitude" string; the reply object is
                // used as the area name.
                RetrofitService.getInstance().getUserArea(latitude + "," + longitude, new CallBack() {
                    @Override
                    public <T> void onSucess(int code, String msg, T object) {
                        // the fragment may already be detached when the answer arrives
                        if (!ProductDetialFragment.this.isAdded()) {
                            return;
                        }
                        if (code == 200) {
                            position.setTextColor(getResources().getColor(R.color.colorPrimary_text));
                            position.setText((String) object);
                        } else {
                            position.setTextColor(getResources().getColor(R.color.recommend_desc_color));
                            position.setText("未开启权限，点击开启");
                        }
                    }

                    // A failed area request changes nothing, so the line keeps the loading message
                    // set above.
                    @Override
                    public void onFailure(int code, String error) {
                    }
                });
            }

            @Override
            public void fail(int code, String msg) {
                // The same attachment check guards the location failure path before touching
                // resources.
                if (ProductDetialFragment.this.isAdded()) {
                    position.setTextColor(getResources().getColor(R.color.recommend_desc_color));
                    position.setText("未开启权限，点击开启");
                }
            }
        });
    }
}
