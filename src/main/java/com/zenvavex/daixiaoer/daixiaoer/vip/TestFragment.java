/*
 * Declares an empty class with no fields or methods.
 */
package com.zenvavex.daixiaoer.daixiaoer.vip;

public class TestFragment {

}
