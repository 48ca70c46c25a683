package br.com.cyrorel.sgm.ordem.servico.model;

/** An application of materials in a service order; the transfer screens only name its type. */
public class Aplicacao {
}
