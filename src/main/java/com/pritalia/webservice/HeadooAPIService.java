package com.pritalia.webservice;

/**
 * Selfie contest service.
 */
public interface HeadooAPIService {
}
