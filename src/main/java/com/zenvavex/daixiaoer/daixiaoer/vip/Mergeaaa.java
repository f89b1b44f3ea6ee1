/*
 * Holds one package-visible string field set to a fixed value.
 */
package com.zenvavex.daixiaoer.daixiaoer.vip;

public class Mergeaaa {

    String value = "123";

}
