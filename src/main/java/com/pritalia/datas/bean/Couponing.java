package com.pritalia.datas.bean;

/**
 * Coupon offered by the mall.
 */
public class Couponing extends WSBean {

}
