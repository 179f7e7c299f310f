// Stand-in for the bookkeeping-file validator's generator of the derived SPED registers: only the
// members this program calls.
package br.gov.serpro.vepxml.validador.sped;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosBloco;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.validador.controles.IControleHierarquia;
import br.gov.serpro.vepxml.validador.controles.IControleOcorrencia;

/**
 * Gera no banco da escrituração os registros derivados de um arquivo SPED: a abertura (X001) e o
 * encerramento (X990) de cada bloco percorrido que não os tem (e o IND_DAD da abertura que já está,
 * conforme o bloco tenha dados), e o bloco 9, derivado dos demais: a abertura (9001), uma linha por
 * tipo de registro com a sua quantidade (9900, também para os registros do próprio bloco 9), o
 * encerramento do bloco (9990, com as suas linhas) e o do arquivo (9999, com todas as linhas). Os
 * tipos contados são os dos blocos percorridos pelo controle de hierarquia; o bloco 9 anterior é
 * substituído. No banco em edição há uma linha 9900 para cada tipo desses blocos, mesmo sem
 * registros, que o programa atualiza quando gera ou apaga registros; no arquivo de entrega, só para
 * os tipos que têm registros.
 */
public class GeradorRegistrosDerivados {

	private static final String[] REGISTROS_BLOCO_9 = { "9001", "9900", "9990", "9999" };

	private final DescritorEscrituracao descritor;
	private final IPersistencia persistencia;
	private final IControleHierarquia controleHierarquia;

	/**
	 * @param controleOcorrencia contagem do processo; os registros gerados não são contados nela
	 */
	public GeradorRegistrosDerivados(DescritorEscrituracao descritor, IPersistencia persistencia,
			IControleHierarquia controleHierarquia, IControleOcorrencia controleOcorrencia) {
		this.descritor = descritor;
		this.persistencia = persistencia;
		this.controleHierarquia = controleHierarquia;
	}

	/**
	 * Apaga o bloco 9 do banco e o gera de novo a partir das quantidades de registros, com uma
	 * linha 9900 para cada tipo dos blocos percorridos.
	 */
	public void gerarRegistros() throws ExcecaoAcessoPersistencia {
		gerarRegistros(false);
	}

	/**
	 * Como {@link #gerarRegistros()}; com {@code apenasTiposComRegistros}, só há linha 9900 para os
	 * tipos que têm registros, como no arquivo de entrega.
	 */
	public void gerarRegistros(boolean apenasTiposComRegistros) throws ExcecaoAcessoPersistencia {
		IRegistroDAO dao = persistencia.getRegistroDAO();
		Map<String, Long> quantidades = new LinkedHashMap<String, Long>();
		for (MetadadosBloco bloco : controleHierarquia.getBlocosPercorrer()) {
			Map<String, Long> doBloco = new LinkedHashMap<String, Long>();
			for (MetadadosRegistro registro : bloco.getMetadadosRegistros()) {
				contar(dao, registro, doBloco);
			}
			if (!"9".equals(bloco.getId())) {
				gerarAberturaEEncerramento(dao, bloco, doBloco);
			}
			for (Map.Entry<String, Long> quantidade : doBloco.entrySet()) {
				if (quantidade.getValue().longValue() > 0 || !apenasTiposComRegistros) {
					quantidades.put(quantidade.getKey(), quantidade.getValue());
				}
			}
		}
		for (String id : REGISTROS_BLOCO_9) {
			dao.removerTodos(descritor.getMetadadosRegistro(id));
			quantidades.remove(id);
		}
		long linhas9900 = quantidades.size() + REGISTROS_BLOCO_9.length;
		quantidades.put("9001", Long.valueOf(1));
		quantidades.put("9900", Long.valueOf(linhas9900));
		quantidades.put("9990", Long.valueOf(1));
		quantidades.put("9999", Long.valueOf(1));
		long total = somar(quantidades);

		Registro abertura = novo(0, "9001");
		abertura.getCampo("IND_DAD").setValor("0");
		dao.inserir(abertura);
		List<Registro> linhas = new ArrayList<Registro>();
		for (Map.Entry<String, Long> quantidade : quantidades.entrySet()) {
			Registro registro9900 = novo(abertura.getId().longValue(), "9900");
			registro9900.getCampo("REG_BLC").setValor(quantidade.getKey());
			registro9900.getCampo("QTD_REG_BLC").setValor(String.valueOf(quantidade.getValue()));
			linhas.add(registro9900);
		}
		for (Registro registro9900 : linhas) {
			dao.inserir(registro9900);
		}
		Registro encerramentoBloco = novo(0, "9990");
		encerramentoBloco.getCampo("QTD_LIN_9").setValor(String.valueOf(linhas9900 + 3));
		dao.inserir(encerramentoBloco);
		Registro encerramentoArquivo = novo(0, "9999");
		encerramentoArquivo.getCampo("QTD_LIN").setValor(String.valueOf(total));
		dao.inserir(encerramentoArquivo);
	}

	/**
	 * Grava a abertura do bloco que não a tem, ou acerta a que já está, com IND_DAD 1 se o bloco não
	 * tem outros registros além dela e do encerramento, 0 se tem; grava o encerramento que falte
	 * (QTD_LIN_X com as linhas do bloco, 2 se vazio); e conta os gravados nas quantidades do bloco.
	 * Um bloco sem abertura e encerramento no leiaute (como o 0) fica como está.
	 */
	private void gerarAberturaEEncerramento(IRegistroDAO dao, MetadadosBloco bloco, Map<String, Long> quantidades)
			throws ExcecaoAcessoPersistencia {
		MetadadosRegistro metadadosAbertura = descritor.getMetadadosRegistro(bloco.getId() + "001");
		MetadadosRegistro metadadosEncerramento = descritor.getMetadadosRegistro(bloco.getId() + "990");
		if (metadadosAbertura == null || metadadosEncerramento == null) {
			return;
		}
		long linhas = somar(quantidades);
		String indicador = linhas - quantidades.get(metadadosAbertura.getId()).longValue()
				- quantidades.get(metadadosEncerramento.getId()).longValue() == 0 ? "1" : "0";
		if (quantidades.get(metadadosAbertura.getId()).longValue() == 0) {
			Registro abertura = novo(0, metadadosAbertura.getId());
			abertura.getCampo("IND_DAD").setValor(indicador);
			dao.inserir(abertura);
			quantidades.put(metadadosAbertura.getId(), Long.valueOf(1));
			linhas++;
		} else {
			atualizarIndicador(dao, metadadosAbertura, indicador);
		}
		if (quantidades.get(metadadosEncerramento.getId()).longValue() == 0) {
			Registro encerramento = novo(0, metadadosEncerramento.getId());
			encerramento.getCampo("QTD_LIN_" + bloco.getId()).setValor(String.valueOf(linhas + 1));
			dao.inserir(encerramento);
			quantidades.put(metadadosEncerramento.getId(), Long.valueOf(1));
		}
	}

	/** Grava o IND_DAD dado nas aberturas do bloco em que ele é outro. */
	private static void atualizarIndicador(IRegistroDAO dao, MetadadosRegistro metadadosAbertura, String indicador)
			throws ExcecaoAcessoPersistencia {
		List<Registro> aberturas = new ArrayList<Registro>();
		for (Registro abertura : dao.selecionarTodos(metadadosAbertura)) {
			if (!indicador.equals(abertura.getCampo("IND_DAD").getValor())) {
				abertura.getCampo("IND_DAD").setValor(indicador);
				aberturas.add(abertura);
			}
		}
		for (Registro abertura : aberturas) {
			dao.atualizar(abertura);
		}
	}

	private static long somar(Map<String, Long> quantidades) {
		long soma = 0;
		for (Long quantidade : quantidades.values()) {
			soma += quantidade.longValue();
		}
		return soma;
	}

	private Registro novo(long idPai, String id) {
		return new Registro(idPai, descritor.getMetadadosRegistro(id));
	}

	/** Põe nas quantidades a do tipo e as dos seus descendentes, mesmo as zeradas. */
	private static void contar(IRegistroDAO dao, MetadadosRegistro metadados, Map<String, Long> quantidades)
			throws ExcecaoAcessoPersistencia {
		quantidades.put(metadados.getId(), Long.valueOf(dao.recuperarQuantidade(metadados)));
		for (MetadadosRegistro filho : metadados.getMetadadosRegistros()) {
			contar(dao, filho, quantidades);
		}
	}
}
