package com.pritalia.datas.bean;

/**
 * Services space page (content in one language).
 */
public class ServicesSpace extends WSBean {

}
