/*
 * Holds one package-visible string field with a fixed value and no methods.
 */
package com.zenvavex.daixiaoer.daixiaoer.vip;

public class TestMergeClass {


    String value = "123";

}
