/*
 * Bundles a ProdectBean, a Deploy of earlier entries, IdcardBean details and two string lists
 * named info and job, all read-only.
 */
package com.zenvavex.daixiaoer.network.bean;

import java.util.ArrayList;

public class ProductDeatilBean {
    private ProdectBean detail;
    private Deploy deploy;
    private IdcardBean card;
    private ArrayList<String> info;
    private ArrayList<String> job;

    public ProdectBean getDetail() {
        return detail;
    }

    public Deploy getDeploy() {
        return deploy;
    }

    public IdcardBean getCard() {
        return card;
    }

    public ArrayList<String> getInfo() {
        return info;
    }

    public ArrayList<String> getJob() {
        return job;
    }

    //用户已填写的信息
    public static class Deploy {
        /**
         * Every Deploy value, money and odds included, is a string, so callers parse numbers
         * themselves.
         */
        private String money;
        private String odds;
        private String area;
        //已选个人信息, 逗号分隔
        private String info;
        private String job;

        public String getMoney() {
            return money;
        }

        public String getOdds() {
            return odds;
        }

        public String getArea() {
            return area;
        }

        /**
         * Split on commas to get the items. Guard against null first, since that is what an unset
         * field holds.
         */
        public String getInfo() {
            return info;
        }

        public String getJob() {
            return job;
        }
    }
}
