// Stand-in for the host platform's text model of swixml-built edits: only the members this program calls.
package br.gov.serpro.ppgd.gui.swixml.model;

import serpro.ppgd.negocio.Alfa;

/**
 * Informação de texto de um edit montado pela visão.
 */
public class EditAlfaModel extends Alfa {
}
