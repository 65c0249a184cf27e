// Stand-in for the Baidu map SDK's search result base (com.baidu.mapapi.search.core.SearchResult):
// carries whether the search worked.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		/** The lookup ran but found nothing for the point. */
		RESULT_NOT_FOUND,
		/** The lookup could not be made (no geocoder service, or its request failed). */
		NETWORK_ERROR,
		/** SDKInitializer.initialize was never called, so there is no context to look up with. */
		NOT_INITIALIZED
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
