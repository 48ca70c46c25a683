package br.com.cyrorel.sgm.webserviceclient;

public class SgmWebServiceClient {
		
	public static final String WEB_SERVICE_URL=  "https://api.cloud.example:8444/SGMApi/rest/";
	public static final String URL_CYROREL =  "https://api.cloud.example:8444/CoreApi/rest/";
	/**
	 * Full endpoint under the URL_CYROREL base, not a base URL.
	 */
	public static final String URL =  "https://api.cloud.example:8444/CoreApi/rest/versao/numeroVersao";
}
