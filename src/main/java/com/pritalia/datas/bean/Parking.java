package com.pritalia.datas.bean;

/**
 * Car park of the mall.
 */
public class Parking extends WSBean {

}
