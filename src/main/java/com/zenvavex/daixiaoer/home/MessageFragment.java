package com.zenvavex.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.MessageBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MessageFragment extends BaseFragment{
    private RecyclerView mMessageList;
    private ListAdapter mAdapter;
    private ArrayList<MessageBean> mMessageDatas;
    private boolean mHasNewMessage = false;
    private String mClickedMsg = ",";
    private int mNewMsgNum = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_layout,container,false);
        mMessageList = (RecyclerView)view.findViewById(R.id.message_list);
        mMessageList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ListAdapter();
        mMessageList.setAdapter(mAdapter);
        mClickedMsg = ShareDataUtils.getString(getContext(),"key_clicked_message",",");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        RetrofitService.getInstance().getMessageList(new CallBack() {
            @Override
            public <T> void onSucess(int response_code, String message, T response) {
                if (response_code == 200) {
                    mMessageDatas = (ArrayList<MessageBean>) response;
                    initMsgState();
                    mAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(int response_code, String error_msg) {
            }
        });
        MobclickAgent.onEvent(getContext(),"消息中心展示");
    }
    private void initMsgState(){
        mNewMsgNum = 0;
        for(MessageBean bean:mMessageDatas){
            if(!mClickedMsg.contains(","+bean.getId()+",")){
                ShareDataUtils.setBoolean(getContext(),"key_has_new_message",true);
                mHasNewMessage = true;
                mNewMsgNum++;
            }
        }
        if(mNewMsgNum == 0){
            ShareDataUtils.setBoolean(getContext(),"key_has_new_message",false);
        }
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText("消息中心");
    }

    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

    }

    @Override
    public void onClickback(View v) {

    }

    @Override
    public void onViewRefresh() {

    }

    private class ListAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.message_item_layout,parent,false);
            MessageItemHolder holder = new MessageItemHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MessageItemHolder holderMsg = (MessageItemHolder)holder;
            holderMsg.setItemDate(position);
        }

        @Override
        public int getItemCount() {
            return mMessageDatas == null?0:mMessageDatas.size();
        }
    }
    private class MessageItemHolder extends RecyclerView.ViewHolder{
        private ImageView mIdMsgIcon;
        private TextView mIdMsgTitle,mIdMsgDate,mIdMsgDes;
        private View mItemView;
        private View mRedPoint;
        public MessageItemHolder(View itemView) {
            super(itemView);
            mIdMsgIcon = (ImageView)itemView.findViewById(R.id.id_msg_icon);
            mIdMsgTitle = (TextView)itemView.findViewById(R.id.id_msg_title);
            mIdMsgDate = (TextView)itemView.findViewById(R.id.id_msg_date);
            mIdMsgDes = (TextView) itemView.findViewById(R.id.id_msg_des);
            mRedPoint = itemView.findViewById(R.id.new_point);
            mItemView = itemView;
        }
        public void setItemDate(final int position){
            ImageLoad.ImageDownload(getContext(),mMessageDatas.get(position).getPic(),mIdMsgIcon);

            mIdMsgTitle.setText(mMessageDatas.get(position).getTitle());
            mIdMsgDate.setText(getdate(mMessageDatas.get(position).getCreate_time()));
            mIdMsgDes.setText(mMessageDatas.get(position).getContent());

            if(!mClickedMsg.contains(","+mMessageDatas.get(position).getId()+",")){
                mRedPoint.setVisibility(View.VISIBLE);
            }else{
                mRedPoint.setVisibility(View.GONE);
            }
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("redirect_url",mMessageDatas.get(position).getRedirect_url());
                    bundle.putInt("type",Constant.FRAGMENT_WEBVIEW);

                    listener.startActivity(JumpActivity.class,bundle);

                    HashMap<String,String> map = new HashMap<>();
                    map.put("id",mMessageDatas.get(position).getId());
                    MobclickAgent.onEvent(getContext(),"消息中心点击");

                    if(!mClickedMsg.contains(","+mMessageDatas.get(position).getId()+",")) {
                        mClickedMsg += mMessageDatas.get(position).getId()+",";
                        ShareDataUtils.setString(getContext(),"key_clicked_message",mClickedMsg);
                        mRedPoint.setVisibility(View.GONE);
                        mNewMsgNum--;
                        if(mNewMsgNum == 0){
                            mHasNewMessage = false;
                            ShareDataUtils.setBoolean(getContext(),"key_has_new_message",false);
                        }
                    }
                }
            });

        }
        public String getdate(String time){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long seconds = Long.valueOf(time);
            String date = sdf.format(new Date(seconds * 1000L));
            return date;
        }
    }
}
