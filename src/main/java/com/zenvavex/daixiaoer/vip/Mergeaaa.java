/*
 * Holds one package-private string field set to "123", with no methods.
 */
package com.zenvavex.daixiaoer.vip;

public class Mergeaaa
{
    String            value = "123";

}
