/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.zenvavex.daixiaoer.network.bean;

public class MyInfoBeaan {
}
