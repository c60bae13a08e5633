package com.pritalia.datas.bean;

/**
 * Movie shown at the mall's cinema.
 */
public class Movie extends WSBean {

}
