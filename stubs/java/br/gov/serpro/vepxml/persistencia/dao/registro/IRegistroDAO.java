// Stand-in for the bookkeeping-file persistence layer's register DAO: only the members this
// program calls.
package br.gov.serpro.vepxml.persistencia.dao.registro;

import java.util.List;

import br.gov.serpro.comum.arquivo.excecao.ExcecaoManipulacaoArquivo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;

/**
 * Registros de um banco de escrituração e as consultas nomeadas do seu arquivo de consultas.
 * Cada tipo de registro fica na tabela "reg_" + código, com as colunas ID, ID_PAI, NUM_LINHA e
 * HASH (o CRC do registro) seguidas de uma coluna por campo do leiaute. Os valores entram e saem
 * no formato do arquivo (datas DDMMAAAA, números com vírgula decimal). Numa lista de filtros, cada
 * {@link ParametroCampoValor} compara um campo (ou ID, ID_PAI, NUM_LINHA) por igualdade, e um
 * FiltroCampoValorComparador, pela sua comparação; uma lista nula ou vazia não filtra.
 */
public interface IRegistroDAO {

	/** @return o nome do banco (sem o diretório), que entra no CRC dos registros. */
	String getNomeBanco();

	/** Grava o registro; sem id, recebe o seguinte ao maior da tabela. */
	void inserir(Registro registro) throws ExcecaoAcessoPersistencia;

	/** Regrava os campos do registro de mesmo id. */
	void atualizar(Registro registro) throws ExcecaoAcessoPersistencia;

	/** Apaga o registro de mesmo id (só ele: os seus filhos ficam a cargo de quem chama). */
	void remover(Registro registro) throws ExcecaoAcessoPersistencia;

	/** Apaga todos os registros do tipo. */
	void removerTodos(MetadadosRegistro metadados) throws ExcecaoAcessoPersistencia;

	/** @return quantos registros do tipo há no banco. */
	long recuperarQuantidade(MetadadosRegistro metadados) throws ExcecaoAcessoPersistencia;

	/** @return quantos registros do tipo atendem a todos os filtros. */
	long recuperarQuantidade(MetadadosRegistro metadados, List<? extends ParametroCampoValor> filtros)
			throws ExcecaoAcessoPersistencia;

	/** @return todos os registros do tipo, na ordem dos ids. */
	IIteradorRegistro selecionarTodos(MetadadosRegistro metadados) throws ExcecaoAcessoPersistencia;

	/** @return os registros do tipo que atendem a todos os filtros, na ordem dos ids. */
	IIteradorRegistro selecionar(MetadadosRegistro metadados, List<? extends ParametroCampoValor> filtros)
			throws ExcecaoAcessoPersistencia;

	/**
	 * @return o primeiro registro (menor id) que atende aos filtros, ou null.
	 * @throws ExcecaoRegistroCorrompido se o registro lido não confere com o seu CRC
	 */
	Registro selecionarRegistro(MetadadosRegistro metadados, List<? extends ParametroCampoValor> filtros)
			throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido;

	/**
	 * Como {@link #selecionarRegistro}; a lista pode ser de qualquer tipo quando vazia.
	 */
	Registro selecionarPrimeiroRegistro(MetadadosRegistro metadados, List<?> filtros)
			throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido;

	/**
	 * Executa a consulta nomeada e lê cada linha como registro do tipo dado: as colunas com nome
	 * de campo do leiaute viram esses campos, as demais viram campos extras. Uma linha com todas as
	 * colunas da tabela tem o CRC conferido.
	 */
	IIteradorRegistro executarPesquisa(MetadadosRegistro metadados, String nomeConsulta,
			List<? extends ParametroCampoValor> parametros) throws ExcecaoAcessoPersistencia;

	/**
	 * Executa a consulta nomeada; cada linha vira um registro sem leiaute, com um campo por
	 * coluna.
	 */
	IIteradorRegistro executarPesquisa(String nomeConsulta, List<? extends ParametroCampoValor> parametros)
			throws ExcecaoAcessoPersistencia;

	/** Executa o comando nomeado (alteração de dados, de estrutura ou do banco). */
	void executarAlteracao(String nomeConsulta, List<? extends ParametroCampoValor> parametros)
			throws ExcecaoAcessoPersistencia;

	/**
	 * @return o texto do comando nomeado com os "${NOME}" trocados pelos valores dados, para ser
	 *         passado como trecho de outro comando.
	 * @throws IllegalArgumentException se o comando não existir ou faltar um parâmetro
	 */
	String getSql(String nomeConsulta, List<? extends ParametroCampoValor> parametros);

	/**
	 * Carrega no tipo dado as linhas do arquivo (id|idPai|linha|crc|campo1|...|campoN|, textos
	 * com aspas entre aspas duplicadas) e soma a quantidade ao tamanho da tabela em METAINF.
	 */
	void inserirEmLote(MetadadosRegistro metadados, String caminhoArquivo, long quantidade)
			throws ExcecaoAcessoPersistencia, ExcecaoManipulacaoArquivo;

	/** Como {@link #inserirEmLote}, sem tocar em METAINF. */
	void inserirEmLoteSemUpdMetainf(MetadadosRegistro metadados, String caminhoArquivo, long quantidade)
			throws ExcecaoAcessoPersistencia, ExcecaoManipulacaoArquivo;

	/** Grava em METAINF o tamanho da tabela de nome dado (como "reg_M155"). */
	void atualizarMetaInf(String nomeTabela, long quantidade) throws ExcecaoAcessoPersistencia;
}
