package com.pritalia.webservice;

/**
 * Selfie contest service. Nothing calls it yet.
 */
public interface HeadooAPIService {
}
