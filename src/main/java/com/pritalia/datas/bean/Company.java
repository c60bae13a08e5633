package com.pritalia.datas.bean;

/**
 * Company of the mall, for the workers' sign-up.
 */
public class Company extends WSBean {

}
