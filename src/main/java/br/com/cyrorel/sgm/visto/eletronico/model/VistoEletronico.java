package br.com.cyrorel.sgm.visto.eletronico.model;

/** The full visto record; nothing reads its fields. */
public class VistoEletronico {
}
