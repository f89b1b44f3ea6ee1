/*
 * Gathers the parts of one index configuration: an ad, banners, broadcast lines, an estimate,
 * strategies, tags, two product lists and recommendations. Every list is typed as ArrayList except
 * strategy, which is a List. Each getter returns the held list itself, so a caller that edits it
 * changes this object. Two nested read-only types describe the estimate and each strategy entry.
 */
package com.zenvavex.daixiaoer.network.bean;

import java.util.ArrayList;
import java.util.List;

public class IndexConfigBean {
    private AdBean ad;
    private ArrayList<BannerBean> banner;
    private ArrayList<String> broadcast;
    private EstimateBean estimate;
    private List<StrategyBean> strategy;
    private ArrayList<TagBean> tag;
    private ArrayList<ProdectBean> odds;
    private ArrayList<ProdectBean> apply;
    private ArrayList<RecommendBean> credit;

    public AdBean getAd() {
        return ad;
    }

    public ArrayList<BannerBean> getBanner() {
        return banner;
    }

    public ArrayList<String> getBroadcast() {
        return broadcast;
    }

    public EstimateBean getEstimate() {
        return estimate;
    }

    public List<StrategyBean> getStrategy() {
        return strategy;
    }

    public ArrayList<TagBean> getTag() {
        return tag;
    }

    public ArrayList<ProdectBean> getOdds() {
        return odds;
    }

    public ArrayList<ProdectBean> getApply() {
        return apply;
    }

    public ArrayList<RecommendBean> getCredit() {
        return credit;
    }

    /**
     * Estimate figures are kept as strings, so callers parse odds, money and expected money
     * themselves.
     */
    public static class EstimateBean {
        private String odds;
        private String money;
        private String expect_money;

        public String getOdds() {
            return odds;
        }

        public String getMoney() {
            return money;
        }

        public String getExpect_money() {
            return expect_money;
        }
    }

    /**
     * One strategy card, with a title, a link to open, an image link and a short description.
     */
    public static class StrategyBean {
        private String title;
        private String redirect_url;
        private String img_url;
        private String describe;

        public String getTitle() {
            return title;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
