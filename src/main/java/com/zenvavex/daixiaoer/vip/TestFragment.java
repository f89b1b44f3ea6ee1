package com.zenvavex.daixiaoer.vip;

/**
 * @Description: 测试类
 */
public class TestFragment
{
}
