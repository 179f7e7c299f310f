// Stand-in for the bookkeeping-file validator's validation coordinator: only the members this
// program calls.
package br.gov.serpro.vepxml.validador.coordenador;

import java.util.List;
import java.util.Map;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.validador.coordenador.configuracao.ConfiguracoesCoordenador;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

/**
 * Valida a escrituração gravada no banco: lê os registros tipo a tipo, na ordem do leiaute (cada
 * tipo na ordem dos ids), executando as regras de cada registro lido, e depois executa as regras
 * de consolidação.
 */
public class CoordenadorValidacaoDefault extends CoordenadorAbstrato {

	private volatile int progresso;

	public CoordenadorValidacaoDefault(ConfiguracoesCoordenador configuracoes) {
		super(configuracoes, null);
	}

	/**
	 * @param validacaoAssinaturas as assinaturas do arquivo importado, postas na sessão
	 */
	public CoordenadorValidacaoDefault(ConfiguracoesCoordenador configuracoes, List<?> validacaoAssinaturas) {
		super(configuracoes, validacaoAssinaturas);
	}

	/**
	 * Valida os registros do banco.
	 *
	 * @return as inconsistências encontradas, por identificador
	 */
	public Map<String, List<Inconsistencia>> validar(DescritorEscrituracao descritor, IPersistencia persistencia,
			int maximoErros, int maximoAdvertencias) throws ExcecaoValidacao, ExcecaoAcessoPersistencia {
		iniciar(descritor, persistencia, maximoErros, maximoAdvertencias, true);
		List<String> tipos = descritor.getListaIdRegistros();
		for (int i = 0; i < tipos.size() && !isEncerrado(); i++) {
			IIteradorRegistro registros = persistencia.getRegistroDAO().selecionarTodos(descritor.getMetadadosRegistro(tipos.get(i)));
			try {
				for (Registro registro : registros) {
					if (isEncerrado()) {
						break;
					}
					anularCamposVazios(registro);
					controleOcorrencia.registrar(registro);
					// as regras de leitura rodam em todo registro, como as configurações as listam,
					// também no recusado por uma regra de estrutura (o 0000 fica na sessão)
					validarEstrutura(registro);
					validarConteudo(registro);
				}
			} finally {
				registros.fechar();
			}
			progresso = (i + 1) * 50 / tipos.size();
		}
		validarAoTerminar();
		return getInconsistencias();
	}

	/** @return o progresso da validação, de 0 a 100 (a leitura dos registros é a primeira metade). */
	public int getProgresso() {
		return progresso;
	}
}
