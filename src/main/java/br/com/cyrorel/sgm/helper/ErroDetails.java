package br.com.cyrorel.sgm.helper;

import lombok.Data;

// Error body returned by the API; read with plain Gson.
@Data
public class ErroDetails {

    private String message;
}
