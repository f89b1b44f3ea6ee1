/*
 * Holds one package-private string field set to "123", with no methods.
 */
package com.zenvavex.daixiaoer.vip;

/**
 * @Description: 测试合并类
 */
public class TestMergeClass
{
    String value = "123";
}
