// Stand-in for the bookkeeping-file validator's base of rules: only the members this program calls.
// The members marked @Inject are filled by the object factory (Guice) when a coordinator creates
// the rule.
package br.gov.serpro.vepxml.validador.validadores.registro;

import java.util.Map;

import com.google.inject.Inject;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.validador.controles.IControleOcorrencia;

/**
 * Base das regras: dá acesso à sessão do processo, à fábrica de objetos (tabelas externas), ao
 * descritor, ao banco da escrituração e à contagem dos registros lidos.
 */
public abstract class ValidadorAbstrato {

	/** Sessão do processo (importação, validação ou geração do arquivo). */
	@Inject
	protected SessaoVep sessao;

	/** Fábrica dos objetos do descritor, como as tabelas externas. */
	@Inject
	protected FabricaObjetosVep fabricaObjetos;

	/** Leiaute da escrituração. */
	@Inject
	protected DescritorEscrituracao descritor;

	/** Banco da escrituração processada. */
	@Inject
	protected IPersistencia persistencia;

	/** DAO dos registros e das consultas nomeadas do banco processado. */
	@Inject
	protected IRegistroDAO registroDAO;

	/** Quantos registros foram lidos até o atual, por bloco e no arquivo. */
	@Inject
	protected IControleOcorrencia controleOcorrencia;

	/**
	 * Recebe os parâmetros da regra; nada a fazer por padrão.
	 */
	public void parametrizar(Map<String, Object> parametros) {
	}
}
