/*
 * Couples a list of payment records with a list of recommended entries. Each Record is
 * Serializable but the outer class is not. A single Record can therefore go into an Intent extra,
 * but the whole bean cannot.
 */
package com.zenvavex.daixiaoer.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceivablesBean {
    private ArrayList<Record> record;
    private ArrayList<RecommendBean> recommend;

    public ArrayList<Record> getRecord() {
        return record;
    }

    public ArrayList<RecommendBean> getRecommend() {
        return recommend;
    }

    public static class Record implements Serializable {
        private String add_time;
        //1 成功, 2 失败, 其他 处理中
        private int pay_status;
        private String bankName;
        /**
         * The amount is kept as a string, so format or parse it before doing arithmetic.
         */
        private String realAmount;
        private String real_name;
        private String creditName;
        private String creditCard;
        private String bankCard;
        private String errorDesc;

        public String getAdd_time() {
            return add_time;
        }

        /**
         * Returns the raw code. With no value set it reads 0, which under the rule on the field
         * counts as still in progress.
         */
        public int getPay_status() {
            return pay_status;
        }

        public String getBankName() {
            return bankName;
        }

        public String getRealAmount() {
            return realAmount;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getCreditName() {
            return creditName;
        }

        public String getCreditCard() {
            return creditCard;
        }

        public String getBankCard() {
            return bankCard;
        }

        public String getErrorDesc() {
            return errorDesc;
        }
    }
}
