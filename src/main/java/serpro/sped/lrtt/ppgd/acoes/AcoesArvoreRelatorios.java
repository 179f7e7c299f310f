/*
 * Routes report-tree commands to the code that shows each report in the platform's main panel
 * area. actionPerformed matches the event's action command against fixed strings and calls one
 * private method per report. Every such method first empties the shared panel area through
 * limparPainelPrincipal and then shows the new content. Most build a report panel around the
 * ControleVisualizarInformacoes singleton and pass it to PlataformaPPGD, while the pending-items
 * report is handed to its own controller instead. Failures go to the TratadorExcecao singleton:
 * some methods report their own errors as warnings, and the rest let exceptions reach
 * actionPerformed, which reports a generic system error.
 */
package serpro.sped.lrtt.ppgd.acoes;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.controle.visualizar.relatoriopendencias.ControleVisualizarRelatorioPendencias;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.visualizar.apuracao.PainelVisualizarRelatorioApuracao;
import serpro.sped.lrtt.fronteira.visualizar.assinaturas.PainelVisualizarRelatorioAssinaturas;
import serpro.sped.lrtt.fronteira.visualizar.balancete.PainelVisualizarRelatorioBalanceteContabilFiscal;
import serpro.sped.lrtt.fronteira.visualizar.balancete.PainelVisualizarRelatorioBalanceteContabilSocietario;
import serpro.sped.lrtt.fronteira.visualizar.balancete.PainelVisualizarRelatorioBalanceteReferencialFiscal;
import serpro.sped.lrtt.fronteira.visualizar.balancete.PainelVisualizarRelatorioBalanceteReferencialSocietario;
import serpro.sped.lrtt.fronteira.visualizar.centrocustos.PainelVisualizarRelatorioCentroCustos;
import serpro.sped.lrtt.fronteira.visualizar.demonstrativo.PainelVisualizarRelatorioDemonstrativo;
import serpro.sped.lrtt.fronteira.visualizar.demonstrativo.PainelVisualizarRelatorioDemonstrativoAjusteContasResultado;
import serpro.sped.lrtt.fronteira.visualizar.demonstrativo.PainelVisualizarRelatorioDemonstrativoAjusteContasResultadoFiscal;
import serpro.sped.lrtt.fronteira.visualizar.demonstrativo.PainelVisualizarRelatorioDemonstrativoResultadoExercicio;
import serpro.sped.lrtt.fronteira.visualizar.demonstrativo.PainelVisualizarRelatorioSaldosIniciais;
import serpro.sped.lrtt.fronteira.visualizar.historicopadrao.PainelVisualizarRelatorioHistoricoPadrao;
import serpro.sped.lrtt.fronteira.visualizar.planocontacontabil.PainelVisualizarRelatorioPlanoContaContabil;
import serpro.sped.lrtt.fronteira.visualizar.recibotrasmissao.PainelVisualizarRelatorioReciboTransmissao;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class AcoesArvoreRelatorios extends AbstractAction {

	/**
	 * Names for the boolean view flag passed to the demonstrativo panel: true selects the
	 * contributor view and false the tax-authority view, matching the literal true and false that
	 * actionPerformed passes for the CONTRIBUINTE and FISCO commands.
	 */
	public static final Boolean VISAO_CONTRIBUINTE = true;

	public static final Boolean VISAO_FISCO = false;

	/**
	 * Integer codes, one per report kind, numbered 1 to 8 with no gaps or duplicates.
	 */
	public static final int BALANCETE_CONTABIL_FISCAL = 1;

	public static final int BALANCETE_CONTABIL_SOCIETARIO = 2;

	public static final int BALANCETE_REFERENCIAL_FISCAL = 3;

	public static final int BALANCETE_REFERENCIAL_SOCIETARIO = 4;

	public static final int RELATORIO_SALDOS_INICIAIS = 5;

	public static final int RELATORIO_DRE = 6;

	public static final int RELATORIO_DACF = 7;

	public static final int RELATORIO_DARF = 8;

	/**
	 * Values for tipoDeDemonstrativo: true selects initial balances and false selects pre-closing
	 * balances; they unbox into the boolean parameter of acaoVisualizarRelatorioDemonstrativo.
	 */
	public static final Boolean DEMONSTRATIVO_SALDOS_INICIAIS = true;

	public static final Boolean DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO = false;

	public static final Boolean DEMONSTRATIVO_AJUSTE_CONTAS_RESULTADO = true;

	/**
	 * Match the flag given to acaoVisualizarRelatorioDemonstrativoAjusteContasResultadoFiscal: the
	 * CONTABIL command passes true and the REFERENCIAL command passes false.
	 */
	public static final Boolean CONTABIL_FISCAL = true;

	public static final Boolean REFERENCIAL_FISCAL = false;

	/**
	 * AbstractAction is Serializable, so a fixed id keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 1L;

	public AcoesArvoreRelatorios() {
	}

	/**
	 * Only the first matching command runs. A command that matches no string does nothing. A null
	 * command makes equals throw a NullPointerException, which the catch below reports as a system
	 * error.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// Example: "VDEMONSTRATIVOSALDOSPREENCERRAMENTOFISCO" reaches
			// acaoVisualizarRelatorioDemonstrativo(false, false), meaning pre-closing balances in
			// the tax-authority view.
			String acao = e.getActionCommand();
			if (acao.equals("VTABELAHISTORICOPADRAO"))
				acaoVisualizarRelatorioHistoricoPadrao();
			else if (acao.equals("VTABELACENTRODECUSTOS"))
				acaoVisualizarRelatorioCentroCusto();
			else if (acao.equals("VTABELAPLANODECONTACONTABIL"))
				acaoVisualizarRelatorioPlanoDeContas();
			else if (acao.equals("VRECIBOENTREGA"))
				acaoVisualizarRecibo();
			else if (acao.equals("VPENDENCIAS"))
				acaoVisualizarVizualizarPendencia();
			else if (acao.equals("VDADOASSINATURA"))
				acaoVisualizarVizualizarAssinaturas();
			else if (acao.equals("VDEMONSTRATIVOAPURACAO"))
				acaoVisualizarRelatorioApuracao();
			else if (acao.equals("VBALANCETESOCIETARIO"));
			else if (acao.equals("VBALANCETECONTABILFISCAL"))
				acaoVisualizarRelatorioBalanceteContabilFiscal();
			else if (acao.equals("VBALANCETECONTABILSOCIETARIO"))
				acaoVisualizarRelatorioBalanceteContabilSocietario();
			else if (acao.equals("VBALANCETEREFERENCIALFISCAL"))
				acaoVisualizarRelatorioBalanceteReferencialFiscal();
			else if (acao.equals("VBALANCETEREFERENCIALSOCIETARIO"))
				acaoVisualizarRelatorioBalanceteReferencialSocietario();
			else if (acao.equals("VRELATORIOSALDOSINICIAIS"))
				acaoVisualizarRelatorioSaldosIniciais();
			else if (acao.equals("VDEMONSTRATIVOSALDOSINICIAISCONTRIBUINTE"))
				acaoVisualizarRelatorioDemonstrativo(DEMONSTRATIVO_SALDOS_INICIAIS, true);
			else if (acao.equals("VDEMONSTRATIVOSALDOSINICIAISFISCO"))
				acaoVisualizarRelatorioDemonstrativo(DEMONSTRATIVO_SALDOS_INICIAIS, false);
			else if (acao.equals("VDEMONSTRATIVOSALDOSPREENCERRAMENTOCONTRIBUINTE"))
				acaoVisualizarRelatorioDemonstrativo(DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO, true);
			else if (acao.equals("VDEMONSTRATIVOSALDOSPREENCERRAMENTOFISCO"))
				acaoVisualizarRelatorioDemonstrativo(DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO, false);
			else if (acao.equals("VDEMONSTRATIVORESULTADOEXERCICIOREFERENCIALFISCAL"))
				acaoVisualizarRelatorioDemonstrativoResultadoExercicioReferencialFiscal();
			else if (acao.equals("VDEMONSTRATIVOAJUSTECONTASRESULTADOREFERENCIAL"))
				acaoVisualizarRelatorioDemonstrativoAjusteContasResultadoFiscal(false);
			else if (acao.equals("VDEMONSTRATIVOAJUSTECONTASRESULTADOCONTABIL"))
				acaoVisualizarRelatorioDemonstrativoAjusteContasResultadoFiscal(true);

		} catch (Exception ex) {
			// This catch sees exceptions from the report methods that declare throws and do not
			// catch for themselves. It wraps each one in an ExcecaoSistema carrying the generic
			// system-error message, so the user gets a standard error rather than the raw cause.
			ex.printStackTrace();
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(MensagensSistema.MSG_ERRO_SISTEMA.getMensagem(), ex));
		}
	}

	/**
	 * Handles its own failure: the exception goes to tratarAviso as a warning and never reaches
	 * the system-error path in actionPerformed.
	 */
	private void acaoVisualizarVizualizarAssinaturas() {
		try {
			// The area is cleared before the panel is built. If the constructor throws, the area
			// stays empty rather than still showing the previous report.
			limparPainelPrincipal();
			
			PainelVisualizarRelatorioAssinaturas pnlRelatorioPendencias = new PainelVisualizarRelatorioAssinaturas(ControleVisualizarInformacoes.obterUnicaInstancia());
			PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlRelatorioPendencias);
		} catch (Exception e) {
			e.printStackTrace();
			TratadorExcecao.obterUnicaInstancia().tratarAviso(e);
		}
	}

	/**
	 * Unlike the other reports, no panel is built here. The currently open bookkeeping record is
	 * fetched and display is delegated to the pending-items controller.
	 */
	private void acaoVisualizarVizualizarPendencia() {
		try {
			limparPainelPrincipal();

			// Whatever getEscrituracaoAberta returns, including no open record, is passed on
			// unchanged. Any exception raised here or in the controller is shown as a warning.
			EscrituracaoLRTT escrituracaoAberta = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
			ControleVisualizarRelatorioPendencias.obterUnicaInstancia().visualizarRelatorioPendencias(escrituracaoAberta);
		} catch (Exception e) {
			e.printStackTrace();
			TratadorExcecao.obterUnicaInstancia().tratarAviso(e);
		}
	}

	/**
	 * Builds the transmission-receipt panel on the shared controller and shows it. Failures are
	 * reported as warnings.
	 */
	private void acaoVisualizarRecibo() {
		try {
			limparPainelPrincipal();

			PainelVisualizarRelatorioReciboTransmissao pnlReciboTransmissao = new PainelVisualizarRelatorioReciboTransmissao(ControleVisualizarInformacoes.obterUnicaInstancia());

			PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlReciboTransmissao);
		} catch (Exception e) {
			e.printStackTrace();
			TratadorExcecao.obterUnicaInstancia().tratarAviso(e);
		}
	}

	/**
	 * Same clear, build and show steps for the chart of accounts. Failures are reported as
	 * warnings.
	 */
	private void acaoVisualizarRelatorioPlanoDeContas() {
		try {
			limparPainelPrincipal();

			PainelVisualizarRelatorioPlanoContaContabil pnlContaContabil = new PainelVisualizarRelatorioPlanoContaContabil(ControleVisualizarInformacoes.obterUnicaInstancia());

			PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlContaContabil);
		} catch (Exception e) {
			e.printStackTrace();
			TratadorExcecao.obterUnicaInstancia().tratarAviso(e);
		}
	}

	/**
	 * Errors here go straight to tratarAviso as warnings, with no stack trace printed first.
	 */
	private void acaoVisualizarRelatorioCentroCusto() {
		try {
			limparPainelPrincipal();

			PainelVisualizarRelatorioCentroCustos pnlCentroCustos = new PainelVisualizarRelatorioCentroCustos(ControleVisualizarInformacoes.obterUnicaInstancia());

			PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlCentroCustos);
		} catch (Exception e) {
			TratadorExcecao.obterUnicaInstancia().tratarAviso(e);
		}
	}

	/**
	 * Declares its exceptions instead of catching them, so any database or system failure surfaces
	 * in actionPerformed as a generic system error.
	 */
	private void acaoVisualizarRelatorioHistoricoPadrao() throws ExcecaoBanco, ExcecaoSistema {
		limparPainelPrincipal();

		PainelVisualizarRelatorioHistoricoPadrao pnlHistoricoPadrao = new PainelVisualizarRelatorioHistoricoPadrao(ControleVisualizarInformacoes.obterUnicaInstancia());

		PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlHistoricoPadrao);
	}

	/**
	 * All the methods from here down let exceptions propagate, so their failures are reported
	 * through actionPerformed's catch rather than as warnings.
	 */
	private void acaoVisualizarRelatorioApuracao() throws ExcecaoAcessoPersistencia, Exception {
		limparPainelPrincipal();

		PainelVisualizarRelatorioApuracao pnlVisualizarRelatorioApuracao = new PainelVisualizarRelatorioApuracao(ControleVisualizarInformacoes.obterUnicaInstancia());

		PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlVisualizarRelatorioApuracao);
	}

	/**
	 * Each balancete variant has its own panel class. The four methods differ only in which class
	 * they construct.
	 */
	private void acaoVisualizarRelatorioBalanceteContabilFiscal() throws ExcecaoAcessoPersistencia, Exception {
		limparPainelPrincipal();

		PainelVisualizarRelatorioBalanceteContabilFiscal pnlVisualizarRelatorioBalanceteContabilFiscal = new PainelVisualizarRelatorioBalanceteContabilFiscal(ControleVisualizarInformacoes
				.obterUnicaInstancia());

		PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlVisualizarRelatorioBalanceteContabilFiscal);
	}

	private void acaoVisualizarRelatorioBalanceteContabilSocietario() throws ExcecaoAcessoPersistencia, Exception {
		limparPainelPrincipal();

		PainelVisualizarRelatorioBalanceteContabilSocietario pnlVisualizarRelatorioBalanceteContabilSocietario = new PainelVisualizarRelatorioBalanceteContabilSocietario(ControleVisualizarInformacoes
				.obterUnicaInstancia());

		PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlVisualizarRelatorioBalanceteContabilSocietario);
	}

	private void acaoVisualizarRelatorioBalanceteReferencialFiscal() throws ExcecaoAcessoPersistencia, Exception {
		limparPainelPrincipal();

		PainelVisualizarRelatorioBalanceteReferencialFiscal pnlVisualizarRelatorioBalanceteReferencialFiscal = new PainelVisualizarRelatorioBalanceteReferencialFiscal(ControleVisualizarInformacoes
				.obterUnicaInstancia());

		PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlVisualizarRelatorioBalanceteReferencialFiscal);
	}

	private void acaoVisualizarRelatorioBalanceteReferencialSocietario() throws ExcecaoAcessoPersistencia, Exception {
		limparPainelPrincipal();

		PainelVisualizarRelatorioBalanceteReferencialSocietario pnlVisualizarRelatorioBalanceteReferencialSocietario = new PainelVisualizarRelatorioBalanceteReferencialSocietario(
				ControleVisualizarInformacoes.obterUnicaInstancia());

		PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlVisualizarRelatorioBalanceteReferencialSocietario);
	}

	/**
	 * Both flags go unchanged to one panel class, giving four variants. For example, (true, true)
	 * shows initial balances in the contributor view, per the Boolean constants above.
	 */
	private void acaoVisualizarRelatorioDemonstrativo(boolean tipoDeDemonstrativo, boolean tipoDeVisao) throws ExcecaoAcessoPersistencia, Exception {
		limparPainelPrincipal();

		PainelVisualizarRelatorioDemonstrativo pnlVisualizarRelatorioDemonstrativo = new PainelVisualizarRelatorioDemonstrativo(ControleVisualizarInformacoes.obterUnicaInstancia(), tipoDeDemonstrativo,
				tipoDeVisao);

		PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlVisualizarRelatorioDemonstrativo);
	}

	/**
	 * Passes the single flag straight to the panel constructor;
	 * DEMONSTRATIVO_AJUSTE_CONTAS_RESULTADO holds the value true for it.
	 */
	private void acaoVisualizarRelatorioDemonstrativoAjusteContasResultado(boolean tipoDeDemonstrativo) throws ExcecaoAcessoPersistencia, Exception {
		limparPainelPrincipal();

		PainelVisualizarRelatorioDemonstrativoAjusteContasResultado pnlVisualizarRelatorioDemonstrativoACR = new PainelVisualizarRelatorioDemonstrativoAjusteContasResultado(
				ControleVisualizarInformacoes.obterUnicaInstancia(), tipoDeDemonstrativo);

		PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlVisualizarRelatorioDemonstrativoACR);
	}

	/**
	 * Shows the income statement panel, built with only the shared controller and no variant flag.
	 */
	private void acaoVisualizarRelatorioDemonstrativoResultadoExercicioReferencialFiscal() throws ExcecaoAcessoPersistencia, Exception {
		limparPainelPrincipal();

		PainelVisualizarRelatorioDemonstrativoResultadoExercicio pnlVisualizarRelatorioDRE = new PainelVisualizarRelatorioDemonstrativoResultadoExercicio(ControleVisualizarInformacoes
				.obterUnicaInstancia());

		PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlVisualizarRelatorioDRE);
	}

	/**
	 * Saldos iniciais panel built from the shared controller alone. This is separate from the
	 * demonstrativo method, which takes flags.
	 */
	private void acaoVisualizarRelatorioSaldosIniciais() throws ExcecaoAcessoPersistencia, Exception {
		limparPainelPrincipal();

		PainelVisualizarRelatorioSaldosIniciais pnlVisualizarRelatorioSaldosIniciais = new PainelVisualizarRelatorioSaldosIniciais(ControleVisualizarInformacoes.obterUnicaInstancia());

		PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlVisualizarRelatorioSaldosIniciais);
	}
	
	/**
	 * tipoDemonstrativo is true for the contábil command and false for the referencial one. The
	 * flag selects the variant inside a single panel class.
	 */
	private void acaoVisualizarRelatorioDemonstrativoAjusteContasResultadoFiscal(boolean tipoDemonstrativo) throws ExcecaoAcessoPersistencia, Exception {
		limparPainelPrincipal();
		PainelVisualizarRelatorioDemonstrativoAjusteContasResultadoFiscal pnlVisualizarRelatorioDemonstrativoAjusteContasResultadoFiscal = new PainelVisualizarRelatorioDemonstrativoAjusteContasResultadoFiscal(ControleVisualizarInformacoes.obterUnicaInstancia(), tipoDemonstrativo);
		PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlVisualizarRelatorioDemonstrativoAjusteContasResultadoFiscal);
	}
	
	/**
	 * Shared by every report method so only one report occupies the area at a time.
	 */
	private void limparPainelPrincipal() {
		// The cast requires the platform's panel area to be an AWT Container; any other type
		// throws ClassCastException, which the caller's handling reports.
		Container areaPaineis = (Container) PlataformaPPGD.getPlataforma().getAreaPaineis();
		areaPaineis.removeAll();
		// After removing children, validate re-runs the layout and repaint redraws the now-empty
		// area. Without them the old report could stay visible until the next layout pass.
		areaPaineis.validate();
		areaPaineis.repaint();
	}
}
