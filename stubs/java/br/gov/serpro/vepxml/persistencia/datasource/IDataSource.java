// Stand-in for the bookkeeping-file persistence layer's data source of codes: only the members
// this program calls.
package br.gov.serpro.vepxml.persistencia.datasource;

import java.util.Map;

/**
 * Tabela de códigos consultada por código, ajustada por parâmetros (como as datas de validade).
 */
public interface IDataSource {

	/** Recebe os parâmetros da consulta (ver TabelaArquivoComValidade.getConfiguracoesDeDataValida). */
	void parametrizar(Map<String, Object> configuracoes);

	/** @return o item do código, ou null se não houver um válido. */
	ItemDataSource getItem(String codigo);
}
