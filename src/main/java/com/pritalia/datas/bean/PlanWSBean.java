/*
 * Bundles the store, restaurant, service, news and offer result lists, each with its categories,
 * plus a plain list of pieces of art. Fields can be set one at a time through the setters, or all
 * at once through setArgs, which routes each argument to a field by inspecting its runtime type.
 */
package com.pritalia.datas.bean;

import com.pritalia.helper.Utils;

import java.util.List;

public class PlanWSBean {
	
	private ListWithCategoryResult<Store> stores;
	private ListWithCategoryResult<Restaurant> restaurants;
	private ListWithCategoryResult<Service> services;
	private ListWithCategoryResult<News> news;
	private ListWithCategoryResult<Offer> offers;
	private List<PieceOfArt> piecesOfArt;

	public ListWithCategoryResult<Store> getStores() {
		return stores;
	}

	public void setStores(ListWithCategoryResult<Store> stores) {
		this.stores = stores;
	}

	public ListWithCategoryResult<Restaurant> getRestaurants() {
		return restaurants;
	}

	public void setRestaurants(ListWithCategoryResult<Restaurant> restaurants) {
		this.restaurants = restaurants;
	}

	public ListWithCategoryResult<Service> getServices() {
		return services;
	}

	public void setServices(ListWithCategoryResult<Service> services) {
		this.services = services;
	}

	public ListWithCategoryResult<News> getNews() {
		return news;
	}

	public void setNews(ListWithCategoryResult<News> news) {
		this.news = news;
	}

	public ListWithCategoryResult<Offer> getOffers() {
		return offers;
	}

	public void setOffers(ListWithCategoryResult<Offer> offers) {
		this.offers = offers;
	}

	public List<PieceOfArt> getPiecesOfArt() {
		return piecesOfArt;
	}

	public void setPiecesOfArt(List<PieceOfArt> piecesOfArt) {
		this.piecesOfArt = piecesOfArt;
	}

	/**
	 * Arguments of other types, and null arguments, fail both instanceof checks and are ignored;
	 * when two arguments map to the same field, the later one wins.
	 */
	public void setArgs(Object... args) {
		for (Object arg : args) {
			if(arg instanceof ListWithCategoryResult<?>) {

				// we must check the first item because ListWithCategoryResult is generic
				if(Utils.isNotEmptyList(((ListWithCategoryResult<?>) arg).getItems())) {

					// A result whose item list is null or empty cannot be classified, so it is
					// skipped and the matching field keeps its previous value. The first matching
					// branch wins, so this order decides the field when an item is an instance of
					// more than one of these types.
					if(((ListWithCategoryResult<?>) arg).getItems().get(0) instanceof Restaurant) {
						restaurants = (ListWithCategoryResult<Restaurant>) arg;
					} else if(((ListWithCategoryResult<?>) arg).getItems().get(0) instanceof Store) {
						stores = (ListWithCategoryResult<Store>) arg;
					} else if(((ListWithCategoryResult<?>) arg).getItems().get(0) instanceof Service) {
						services = (ListWithCategoryResult<Service>) arg;
					} else if(((ListWithCategoryResult<?>) arg).getItems().get(0) instanceof News) {
						news = (ListWithCategoryResult<News>) arg;
					} else if(((ListWithCategoryResult<?>) arg).getItems().get(0) instanceof Offer) {
						offers = (ListWithCategoryResult<Offer>) arg;
					}
				}

			} else if(arg instanceof List<?>) {
				// Any other List is taken as pieces of art; unlike the branch above, its elements
				// are not inspected.
				piecesOfArt = (List<PieceOfArt>) arg;
			}
		}
	}
}
