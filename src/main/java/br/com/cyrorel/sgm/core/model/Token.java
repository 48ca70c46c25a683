/*
 * Holds the session token string that TokenInterceptor reads through MenuActivity.token.
 */
package br.com.cyrorel.sgm.core.model;

import lombok.Data;

@Data
public class Token {

    private String token;
}
