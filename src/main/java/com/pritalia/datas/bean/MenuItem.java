package com.pritalia.datas.bean;

/**
 * Entry of the app menu sent by the server.
 */
public class MenuItem extends WSBean {

}
