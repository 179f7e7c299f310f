/*
 * Creates a new LRTT bookkeeping record and looks up existing ones in the master database. Both
 * lookups filter on equal CNPJ, start date and end date; one demands exactly one match, the other
 * accepts any. For creation, criarEscrituracaoComAguarde opens a wait dialog keyed by
 * IDENTIFICADOR_AGUARDE_CRIAR_ESCRITURACAO, handing it this instance and the record as argument.
 * That key matches the @Aguarde annotation on criarEscrituracao, which then creates the
 * persistence store, points the record at it and sets its starting values. It then inserts the
 * record into the master database, writes register 0000, generates the block 9 derived registers
 * and refreshes the status bar. The order matters, because the record's nomeBD must hold the
 * created store's name before the master insert and the register writes use it.
 */
package serpro.sped.lrtt.controle.criarescrituracao;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import serpro.sped.lrtt.sistema.util.UtilData;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;
import br.gov.serpro.vepxml.validador.controles.IControleHierarquia;
import br.gov.serpro.vepxml.validador.controles.IControleOcorrencia;
import br.gov.serpro.vepxml.validador.controles.impl.ControleHierarquia;
import br.gov.serpro.vepxml.validador.controles.impl.ControleOcorrencia;
import br.gov.serpro.vepxml.validador.sped.GeradorRegistrosDerivados;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.fronteira.statusbar.ControleStatusBar;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class ControleCriarEscrituracao {

	private static ControleCriarEscrituracao unicaInstancia;

	private static final String IDENTIFICADOR_AGUARDE_CRIAR_ESCRITURACAO = "aguarde.criarEscrituracao";

	private ControleCriarEscrituracao() {
	}

	/**
	 * Synchronized, so concurrent first calls still produce one instance.
	 */
	public static synchronized ControleCriarEscrituracao obterUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new ControleCriarEscrituracao();
		}
		return unicaInstancia;
	}

	/**
	 * 
	 * Recupera a escrituração já criada no BD.
	 * 
	 * @param escrituracao
	 * @return EscrituracaoLRTT - se encontrar exatamente uma escrituração no BD. 
	 * 		   Null, caso contrário.
	 * @throws ExcecaoSistema
	 * @throws ExcecaoBanco
	 * 
	 */
	public EscrituracaoLRTT recuperaEscrituracaoCriada(EscrituracaoLRTT escrituracao) throws ExcecaoSistema, ExcecaoBanco{

		List<ParametroFiltro> filtro = new ArrayList<ParametroFiltro>();
		filtro.add(new ParametroFiltro("cnpj", escrituracao.getCnpj(), EnumComparadores.IGUAL));
		filtro.add(new ParametroFiltro("dataInicial", escrituracao.getDataInicial(), EnumComparadores.IGUAL));
		filtro.add(new ParametroFiltro("dataFinal", escrituracao.getDataFinal(), EnumComparadores.IGUAL));

		List<EscrituracaoLRTT> escrituracaoBD;
		escrituracaoBD = FabricaDAOMaster.getSingleton().selecionarComFiltroComAguarde(filtro,
		                TitulosFronteira.CRIAR_ESCRITURACAO.getTitulo());

		// Zero matches and duplicates, e.g. two rows for the same CNPJ and period, both give null,
		// so null does not mean "absent".
		if (escrituracaoBD.size() == 1) {
			return escrituracaoBD.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * Checa se existe escrituração no referido BD.
	 * 
	 * @param escrituracao
	 * @return boolean ( true - se existe escrituração no BD )
	 *                 ( false - caso contrário )
	 * @throws ExcecaoSistema
	 * @throws ExcecaoBanco
	 * 
	 */
	public boolean existeEscrituracao(EscrituracaoLRTT escrituracao) throws ExcecaoSistema, ExcecaoBanco {

		List<ParametroFiltro> filtro = new ArrayList<ParametroFiltro>();
		filtro.add(new ParametroFiltro("cnpj", escrituracao.getCnpj(), EnumComparadores.IGUAL));
		filtro.add(new ParametroFiltro("dataInicial", escrituracao.getDataInicial(), EnumComparadores.IGUAL));
		filtro.add(new ParametroFiltro("dataFinal", escrituracao.getDataFinal(), EnumComparadores.IGUAL));

		List<EscrituracaoLRTT> escrituracaoBD;
		escrituracaoBD = FabricaDAOMaster.getSingleton().selecionarComFiltroComAguarde(filtro,
		                TitulosFronteira.CRIAR_ESCRITURACAO.getTitulo());

		// A null result or an empty list counts as no record; any count of one or more counts as
		// existing.
		if (escrituracaoBD != null && escrituracaoBD.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Realiza o Aguarde da criação da escrituração
	 */
	public void criarEscrituracaoComAguarde(EscrituracaoLRTT escrituracao) throws ExcecaoSistema {
		DialogAguarde dialogo;
		dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma()
		                .getJanelaPrincipal(), IDENTIFICADOR_AGUARDE_CRIAR_ESCRITURACAO, this,
		                new Object[]{escrituracao});
		try {
			// The dialog drives the work; an interruption caused by ExcecaoSistema is rethrown as
			// that exception, and an interruption with any other cause ends here, so the method
			// returns normally.
			dialogo.iniciar();
		} catch (ExcecaoProcessoInterrompido e) {
			if (e.getCause() instanceof ExcecaoSistema) {	
				throw (ExcecaoSistema) e.getCause();
			}
		}
	}
	
	
    /**
     * Cria nova escrituração, registrando-a no banco master e inserindo os registros iniciais.
     * 
     * @param escrituracao
     * @throws ExcecaoSistema
     */
    @Aguarde(identificador = IDENTIFICADOR_AGUARDE_CRIAR_ESCRITURACAO, tituloAcao = "Criando escrituração...",
                    tituloJanela = "Criar Nova Escrituração FCONT")
    public void criarEscrituracao(EscrituracaoLRTT escrituracao) throws ExcecaoSistema {
		try {
			// The descriptor and the persistence configuration built here are reused by both
			// register steps below, so all of them work on the same layout and store.
			DescritorEscrituracao descritor = UtilVepXml.getDescritor();
			ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao
			                .getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
	
			FachadaCamadaDePersistencia fachadaVep = FachadaCamadaDePersistencia.getSingleton();
			// The returned name, not the nomeBD passed in, identifies the new store from here on.
			String nomePersistencia = fachadaVep.criarPersistencia(descritor, configuracao,
			                "/validacaoRegras.xml");
	
			// altera dados da escrituracao para refletir a escrituracao gerada
			escrituracao.setEstado(EstadoEscrituracao.EM_EDICAO);
			// Overwrites the requested database name, so the master row and the banco paths opened
			// below refer to the store actually created.
			escrituracao.setNomeBD(nomePersistencia);
			escrituracao.setSituacaoSaldoPeriodoAnterior("N");
			escrituracao.setIndicativoPermissaoSaldo("0");

			// insere registro na master
			FabricaDAOMaster.getSingleton().inserirEscrituracaoNoBancoMaster(escrituracao);
	
			// inseri 0000
			InserirRegistro0000(escrituracao, nomePersistencia, descritor, configuracao);
	
			// gera registros de abertura e encerramento do bloco 9
			gerarBloco9AberturaEEncerramento(descritor, configuracao, nomePersistencia);
	
			// Runs only after every step above succeeded, so the status bar never shows a
			// half-created record.
			ControleStatusBar.obterUnicaInstancia().setTextoStatusBarEscrituracao(
			                escrituracao);
		} catch (Exception e) {
			// Any failure in the steps above, checked or not, is printed and turned into
			// ExcecaoSistema with the database update message, keeping the original as its cause.
			e.printStackTrace();
			throw new ExcecaoSistema(
			                MensagensSistema.MSG_ERRO_ATUALIZANDO_BASE_DADOS.getMensagem(),
			                e);
		}
	}

	/**
	 * Gera registros derivados do bloco 9
	 * @param descritor
	 * @param configuracao
	 * @param nomePersistencia
	 * @throws ExcecaoAcessoPersistencia
	 */
    private void gerarBloco9AberturaEEncerramento(DescritorEscrituracao descritor,
                    ConfiguracaoCamadaPersistencia configuracao, String nomePersistencia)
                    throws ExcecaoAcessoPersistencia {

        // Opens the store at banco/<name>, the same location the persistence layer was just told
        // to create.
        IPersistencia persistencia = 
            FachadaCamadaDePersistencia.getSingleton().abrirPersistencia("banco" + File.separator  + nomePersistencia, descritor, configuracao);
        
		IControleHierarquia controleHierarquia = new ControleHierarquia(descritor);
		controleHierarquia.setBlocosPercorrer(null);
		IControleOcorrencia controleOcorrencia = new ControleOcorrencia(descritor);
        // Called after register 0000 is inserted, so the derived block 9 registers are generated
        // over a store that already holds it.
        new GeradorRegistrosDerivados(descritor, persistencia, controleHierarquia,
                        controleOcorrencia).gerarRegistros();
	}

    /**
     * Metodo para inserir o registro 0000 no banco 
     * @param escrituracao
     * @param nomePersistencia
     * @param descritor
     * @param configuracao
     * @throws ExcecaoAcessoPersistencia 
     */
	private void InserirRegistro0000(EscrituracaoLRTT escrituracao,
	                String nomePersistencia, DescritorEscrituracao descritor,
	                ConfiguracaoCamadaPersistencia configuracao) throws ExcecaoAcessoPersistencia {
		IPersistencia persistenciaEscrituracao = FachadaCamadaDePersistencia.getSingleton()
		                .abrirPersistencia( FabricaDAOEscrituracao.getNomeBanco(nomePersistencia), descritor, configuracao);

		// Register 0000 is built from the descriptor's metadata and given id 1, as the first row
		// of the new store.
		Registro registro = new Registro(0l, descritor.getMetadadosRegistro("0000"));
		registro.setId(1L);
		// ID_ARQ gets a fixed literal, while every field below comes from the record.
		registro.getCampo("ID_ARQ").setValor("LALU");
		// Both period dates are converted to SPED text form by UtilData before storing.
		registro.getCampo("DT_INI").setValor(
		                UtilData.converterDate2DataSped(escrituracao.getDataInicial()));
		registro.getCampo("DT_FIN").setValor(
		                UtilData.converterDate2DataSped(escrituracao.getDataFinal()));
		registro.getCampo("IND_SIT_INI_PER").setValor(escrituracao.getIndicadorInicioPeriodo());
		registro.getCampo("NOME").setValor(escrituracao.getNomeContribuinte());
		registro.getCampo("CNPJ").setValor(escrituracao.getCnpj());
		registro.getCampo("UF").setValor(escrituracao.getUf());
		registro.getCampo("IE").setValor(escrituracao.getInscricaoEstadual());
		registro.getCampo("COD_MUN").setValor(escrituracao.getCodigoMunicipio());
		registro.getCampo("IM").setValor(escrituracao.getInscricaoMunicipal());
		registro.getCampo("IND_SIT_ESP").setValor(escrituracao.getSituacaoEspecial());

		// Written through the store opened at the top of this method, not the one used for block 9
		// generation.
		persistenciaEscrituracao.getRegistroDAO().inserir(registro);
	}
}
