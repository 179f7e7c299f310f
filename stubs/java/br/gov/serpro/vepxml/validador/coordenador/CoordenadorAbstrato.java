// Stand-in for the bookkeeping-file validator's coordinators: what they share (the rules of the
// settings run on the registers, the findings kept in the bookkeeping file's database). Rules are
// created by the object factory, which hands their @Inject members to Guice.
package br.gov.serpro.vepxml.validador.coordenador;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.inject.AbstractModule;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.EnumTipoCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.dao.IInconsistenciaDAO;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.TabelaArquivoComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.validador.controles.IControleHierarquia;
import br.gov.serpro.vepxml.validador.controles.IControleOcorrencia;
import br.gov.serpro.vepxml.validador.controles.impl.ControleHierarquia;
import br.gov.serpro.vepxml.validador.controles.impl.ControleOcorrencia;
import br.gov.serpro.vepxml.validador.coordenador.configuracao.ConfiguracoesCoordenador;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoMaximoInconsistenciasUltrapassado;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Resultado;
import br.gov.serpro.vepxml.validador.validadores.campo.IValidadorCampoConteudo;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorEstruturaDoRegistro;

/**
 * Base dos coordenadores: executa nos registros as regras das configurações e junta as
 * inconsistências, por identificador, gravando cada uma na tabela INCONSISTENCIA do banco da
 * escrituração (as da execução anterior são apagadas no início).
 */
public abstract class CoordenadorAbstrato {

	/** Chave, na sessão, das assinaturas validadas do arquivo (null se não assinado). */
	public static final String CHAVE_VALIDACAO_ASSINATURAS = "validacaoAssinaturas";

	/** Prefixo, na sessão, do último registro lido de cada tipo ("Registro" + código). */
	public static final String PREFIXO_REGISTRO_SESSAO = "Registro";

	protected final ConfiguracoesCoordenador configuracoes;
	protected final SessaoVep sessao = new SessaoVep();
	protected DescritorEscrituracao descritor;
	protected IPersistencia persistencia;
	protected IControleOcorrencia controleOcorrencia;
	protected IControleHierarquia controleHierarquia;
	protected FabricaObjetosVep fabrica;

	private final Map<String, Object> regras = new HashMap<String, Object>();
	private final Map<String, List<Inconsistencia>> inconsistencias = new LinkedHashMap<String, List<Inconsistencia>>();
	private IInconsistenciaDAO<Inconsistencia> daoInconsistencias;
	private int maximoErros;
	private int maximoAdvertencias;
	private int erros;
	private int advertencias;
	private volatile boolean encerrado;

	protected CoordenadorAbstrato(ConfiguracoesCoordenador configuracoes, List<?> validacaoAssinaturas) {
		this.configuracoes = configuracoes;
		if (validacaoAssinaturas != null) {
			sessao.putObjetoNaSessao(CHAVE_VALIDACAO_ASSINATURAS, validacaoAssinaturas);
		}
	}

	/**
	 * Prepara a execução sobre o banco dado: controles, fábrica das regras e a tabela de
	 * inconsistências, esvaziada se pedido.
	 *
	 * @param maximoErros quantos erros são aceitos antes de interromper (0 ou menos: sem limite)
	 */
	protected void iniciar(DescritorEscrituracao descritor, final IPersistencia persistencia, int maximoErros,
			int maximoAdvertencias, boolean apagarInconsistencias) throws ExcecaoAcessoPersistencia {
		this.descritor = descritor;
		this.persistencia = persistencia;
		this.maximoErros = maximoErros;
		this.maximoAdvertencias = maximoAdvertencias;
		this.controleOcorrencia = new ControleOcorrencia(descritor);
		this.controleHierarquia = new ControleHierarquia(descritor);
		this.fabrica = new FabricaObjetosVep(descritor, sessao, new AbstractModule() {
			@Override
			protected void configure() {
				bind(IPersistencia.class).toInstance(persistencia);
				bind(IRegistroDAO.class).toInstance(persistencia.getRegistroDAO());
				bind(IControleOcorrencia.class).toInstance(controleOcorrencia);
				bind(IControleHierarquia.class).toInstance(controleHierarquia);
			}
		});
		this.daoInconsistencias = persistencia.getInconsistenciaDAO(Inconsistencia.class);
		if (apagarInconsistencias) {
			this.daoInconsistencias.removerTodos();
		}
	}

	/** @return as inconsistências encontradas, por identificador, na ordem em que apareceram. */
	public Map<String, List<Inconsistencia>> getInconsistencias() {
		return inconsistencias;
	}

	/** Pede a interrupção do processo, atendida antes do próximo registro. */
	public void encerrar() {
		encerrado = true;
	}

	protected boolean isEncerrado() {
		return encerrado;
	}

	/** @return o progresso do processo, de 0 a 100 (0 se o coordenador não o acompanha). */
	public int getProgresso() {
		return 0;
	}

	/**
	 * Executa as regras de estrutura do registro (as de todos os registros e as do tipo).
	 *
	 * @return false se houve erro que impede gravar o registro
	 */
	protected boolean validarEstrutura(Registro registro) throws ExcecaoValidacao {
		boolean valido = true;
		List<String> classes = new ArrayList<String>(configuracoes.getValidadoresEstrutura());
		classes.addAll(configuracoes.getValidadoresAoLer(registro.getMetadadosRegistro().getId()));
		for (String classe : classes) {
			Object regra = getRegra(classe);
			if (regra instanceof IValidadorEstruturaDoRegistro) {
				IValidadorEstruturaDoRegistro validador = (IValidadorEstruturaDoRegistro) regra;
				valido &= !registrar(validar(validador, registro), validador.getOutrosCamposMsg(), classe);
			}
		}
		return valido;
	}

	private List<Inconsistencia> validar(IValidadorEstruturaDoRegistro validador, Registro registro)
			throws ExcecaoValidacao {
		try {
			return validador.validarRegistro(registro);
		} catch (RuntimeException e) {
			throw erroNaRegra(validador, e);
		}
	}

	/**
	 * Executa as regras dos campos do registro (um campo configurado com uma tabela externa deve
	 * ter um código da tabela) e as do registro que não são de estrutura. O registro fica na sessão
	 * como "Registro" + código.
	 */
	protected void validarConteudo(Registro registro) throws ExcecaoValidacao {
		String id = registro.getMetadadosRegistro().getId();
		sessao.putObjetoNaSessao(PREFIXO_REGISTRO_SESSAO + id, registro);
		for (String[] regraCampo : configuracoes.getValidadoresCampo(id)) {
			Campo campo = registro.getCampo(regraCampo[0]);
			Object regra = getRegra(regraCampo[1]);
			if (regra instanceof TabelaArquivoComValidade) {
				if (campo != null && !Campo.verificaVazio(campo.getValor())
						&& ((TabelaArquivoComValidade) regra).getItem(campo.getValor().trim()) == null) {
					registrarErro(((TabelaArquivoComValidade) regra).getCodigoMensagem(), registro, campo, null);
				}
			} else if (campo != null) {
				IValidadorCampoConteudo validador = (IValidadorCampoConteudo) regra;
				Resultado resultado;
				try {
					resultado = validador.validar(campo, registro);
				} catch (RuntimeException e) {
					throw erroNaRegra(validador, e);
				}
				if (resultado instanceof Inconsistencia) {
					registrar(Arrays.asList((Inconsistencia) resultado), null, regraCampo[1]);
				}
			}
		}
		for (String classe : configuracoes.getValidadoresAoLer(id)) {
			Object regra = getRegra(classe);
			if (regra instanceof IValidadorAoLerRegistro && !(regra instanceof IValidadorEstruturaDoRegistro)) {
				IValidadorAoLerRegistro validador = (IValidadorAoLerRegistro) regra;
				try {
					registrar(validador.validarRegistro(registro), validador.getOutrosCamposMsg(), classe);
				} catch (RuntimeException e) {
					throw erroNaRegra(validador, e);
				}
			}
		}
	}

	/**
	 * Executa as regras de consolidação, tipo a tipo de registro, na ordem do leiaute.
	 */
	protected void validarAoTerminar() throws ExcecaoValidacao {
		for (String id : descritor.getListaIdRegistros()) {
			for (String classe : configuracoes.getValidadoresAoTerminar(id)) {
				if (encerrado) {
					return;
				}
				IValidadorAoTerminarLeituraDeTodosRegistros validador = (IValidadorAoTerminarLeituraDeTodosRegistros) getRegra(classe);
				try {
					registrar(validador.validarRegistro(descritor.getMetadadosRegistro(id)), validador.getOutrosCamposMsg(),
							classe);
				} catch (RuntimeException e) {
					throw erroNaRegra(validador, e);
				}
			}
		}
	}

	private ExcecaoValidacao erroNaRegra(Object regra, RuntimeException e) {
		return new ExcecaoValidacao("Erro na regra " + regra.getClass().getName() + ": " + e, e);
	}

	/**
	 * @return a regra da classe dada, criada pela fábrica de objetos na primeira vez em que é
	 *         pedida neste processo.
	 */
	protected Object getRegra(String classe) throws ExcecaoValidacao {
		Object regra = regras.get(classe);
		if (regra == null) {
			try {
				regra = fabrica.getInstancia(Class.forName(classe));
			} catch (ClassNotFoundException e) {
				throw new ExcecaoValidacao("Regra não encontrada: " + classe, e);
			} catch (RuntimeException e) {
				throw new ExcecaoValidacao("Erro ao criar a regra " + classe + ": " + e, e);
			}
			regras.put(classe, regra);
		}
		return regra;
	}

	/**
	 * Confere os campos com o leiaute: data DDMMAAAA válida, número (com vírgula decimal quando
	 * tem casas decimais), tamanho e valores válidos.
	 *
	 * @return false se algum campo tem conteúdo que não pode ser gravado (data ou número inválido)
	 */
	protected boolean conferirCampos(Registro registro) throws ExcecaoValidacao {
		boolean gravavel = true;
		for (MetadadosCampo metadados : registro.getMetadadosRegistro().getCampos()) {
			Campo campo = registro.getCampo(metadados.getId());
			String valor = campo == null ? null : campo.getValor();
			if (Campo.verificaVazio(valor)) {
				continue;
			}
			if (!isTipoValido(metadados, valor)) {
				registrarErro("MSG_ERRO_TIPO_CAMPO", registro, campo, null);
				gravavel = false;
			} else if (metadados.getTamanho() > 0 && (metadados.isTamanhoFixo() ? valor.length() != metadados.getTamanho()
					: valor.length() > metadados.getTamanho())) {
				registrarErro("MSG_ERRO_TAMANHO_CAMPO", registro, campo,
						(metadados.isTamanhoFixo() ? "" : "até ") + metadados.getTamanho() + " caracteres");
			} else if (metadados.getMetadadosValorValido() != null
					&& !metadados.getMetadadosValorValido().getValorDescricao().containsKey(valor)) {
				registrarErro("MSG_VALORES_VALIDOS_INVALIDO", registro, campo,
						String.join(", ", metadados.getMetadadosValorValido().getValorDescricao().keySet()));
			}
		}
		return gravavel;
	}

	private static boolean isTipoValido(MetadadosCampo metadados, String valor) {
		if (metadados.getTipo() == EnumTipoCampo.DATA) {
			SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy");
			formato.setLenient(false);
			try {
				return valor.matches("\\d{8}") && formato.parse(valor) != null;
			} catch (ParseException e) {
				return false;
			}
		}
		if (metadados.getTipo() == EnumTipoCampo.NUMERICO) {
			return metadados.getCasasDecimais() > 0 ? valor.matches("-?\\d+(,\\d+)?") : valor.matches("\\d+");
		}
		return true;
	}

	/** Troca os campos vazios (só espaços) do registro por null. */
	protected static void anularCamposVazios(Registro registro) {
		for (Campo campo : registro.getCampos()) {
			if (Campo.verificaVazio(campo.getValor())) {
				campo.setValor(null);
			}
		}
	}

	/** Registra um erro do próprio coordenador. */
	protected void registrarErro(String identificador, Registro registro, Campo campo, String valorEsperado)
			throws ExcecaoValidacao {
		registrar(Arrays.asList(FabricaInconsistencia.getSingleton().getErro(identificador, registro, campo, valorEsperado)),
				null, getClass().getName());
	}

	/**
	 * Guarda as inconsistências (as sem parâmetros recebem os da regra) e as grava no banco.
	 *
	 * @return true se alguma é erro
	 * @throws ExcecaoMaximoInconsistenciasUltrapassado se passou do máximo de erros ou de
	 *         advertências
	 */
	protected boolean registrar(List<Inconsistencia> lista, String[] parametros, String origem) throws ExcecaoValidacao {
		boolean erro = false;
		if (lista == null) {
			return false;
		}
		for (Inconsistencia inconsistencia : lista) {
			if (inconsistencia.getParametrosMensagem().isEmpty() && parametros != null) {
				inconsistencia.setParametrosMensagem(Arrays.asList(parametros));
			}
			List<Inconsistencia> doIdentificador = inconsistencias.get(inconsistencia.getIdentificador());
			if (doIdentificador == null) {
				doIdentificador = new ArrayList<Inconsistencia>();
				inconsistencias.put(inconsistencia.getIdentificador(), doIdentificador);
			}
			doIdentificador.add(inconsistencia);
			try {
				daoInconsistencias.inserir(inconsistencia);
			} catch (ExcecaoAcessoPersistencia e) {
				throw new ExcecaoValidacao("Erro ao gravar inconsistência de " + origem, e);
			}
			if (inconsistencia.getTipo() == EnumTipoInconsistencia.ERRO) {
				erro = true;
				erros++;
			} else {
				advertencias++;
			}
			if ((maximoErros > 0 && erros > maximoErros) || (maximoAdvertencias > 0 && advertencias > maximoAdvertencias)) {
				throw new ExcecaoMaximoInconsistenciasUltrapassado("Ultrapassado o número máximo de inconsistências ("
						+ erros + " erros, " + advertencias + " advertências).");
			}
		}
		return erro;
	}
}
