/*
 * Edits and saves the application's maximum error count. On construction the dialog builds its
 * widgets, then loads the current value from the ConfiguracoesAplicacao singleton into a validated
 * text field. Salvar validates the field, parses it as an integer, stores it in the singleton and
 * writes the configuration file. It then shows a success message and hides the dialog. Cancelar
 * hides the dialog without touching the singleton. Failures while loading or saving go to
 * TratadorExcecao and the dialog is hidden.
 */
package serpro.sped.lrtt.fronteira.configurarparametros;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.negocio.Alfa;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;
import serpro.sped.lrtt.fronteira.comum.JDialogSPED;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.validadores.ValidadorParametroConfiguracao;
import serpro.sped.lrtt.sistema.configuracoes.ConfiguracoesAplicacao;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class DialogConfigurarParametros extends JDialogSPED {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel pnlPrincipal = null;
	private JLabel lblNumeroErros = null;
	private JEditAlfa txtNumeroErros = null;
	private JButton btnSalvar = null;
	private JButton btnCancelar = null;

	public DialogConfigurarParametros() {
		super();
		initialize();
	}

	private void initialize() {
		this.setSize(480, 280);
		// Runs before the content is built, so the position uses the size set on the line above.
		this.setLocationRelativeTo(getParent());
		this.setTitle(TitulosFronteira.CONFIGURAR_PARAMETROS.getTitulo());
		// Must come before carregarDadosConfiguracoes. Building the content pane creates
		// txtNumeroErros, and the load step writes into that field directly.
		getJContentPane();
		carregarDadosConfiguracoes();
	}

	private void carregarDadosConfiguracoes() {
		try {
			// The stored number becomes a string because the field's content is text. For example,
			// 100 becomes "100".
			txtNumeroErros.getInformacao().setConteudo(String.valueOf(
					ConfiguracoesAplicacao.obterUnicaInstancia()
							.getNumeroMaximoDeErros()));
		} catch (ExcecaoArquivo e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
			// If the configuration cannot be read, the dialog hides itself after the error is
			// reported. It does not offer an empty field for saving.
			this.setVisible(false);
		}
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {

			GridBagConstraints constraintsBtnCancelar = new GridBagConstraints();
			constraintsBtnCancelar.gridx = 1;
			constraintsBtnCancelar.weightx = 1.0D;
			// Anchor 17 (WEST) and anchor 13 (EAST) on Salvar push the two buttons toward each
			// other in the middle of the bottom row.
			constraintsBtnCancelar.anchor = 17;
			constraintsBtnCancelar.insets = new Insets(5, 5, 10, 5);
			constraintsBtnCancelar.gridy = 2;

			GridBagConstraints constraintsBtnSalvar = new GridBagConstraints();
			constraintsBtnSalvar.gridx = 0;
			constraintsBtnSalvar.insets = new Insets(5, 5, 10, 5);
			constraintsBtnSalvar.weightx = 1.0D;
			constraintsBtnSalvar.anchor = 13;
			constraintsBtnSalvar.gridy = 2;

			GridBagConstraints constraintsPnlPrincipal = new GridBagConstraints();
			constraintsPnlPrincipal.gridx = 0;
			// Fill 1 is BOTH, and both weights are 1.0, so the main panel takes all the spare
			// space above the buttons.
			constraintsPnlPrincipal.fill = 1;
			constraintsPnlPrincipal.insets = new Insets(5, 10, 10, 10);
			constraintsPnlPrincipal.weightx = 1.0D;
			constraintsPnlPrincipal.weighty = 1.0D;
			constraintsPnlPrincipal.gridwidth = 2;
			constraintsPnlPrincipal.gridy = 1;

			jContentPane = (JPanel) this.getContentPane();
			jContentPane.setSize(new Dimension(341, 194));
			jContentPane.add(getPnlPrincipal(), constraintsPnlPrincipal);
			jContentPane.add(getBtnSalvar(), constraintsBtnSalvar);
			jContentPane.add(getBtnCancelar(), constraintsBtnCancelar);
			ajustarPnlAjuda();
		}
		return jContentPane;
	}

	private void ajustarPnlAjuda() {
		getPnlAjuda().setTitulo(TitulosFronteira.CONFIGURAR_PARAMETROS.getTitulo());
		getPnlAjuda().setDescricaoAjuda(TitulosFronteira.CONFIGURAR_PARAMETROS.getTitulo());
	}

	private JPanel getPnlPrincipal() {
		if (pnlPrincipal == null) {

			GridBagConstraints constraintsLblErros = new GridBagConstraints();
			constraintsLblErros.anchor = 17;
			constraintsLblErros.insets = new Insets(5, 50, 5, 5);
			constraintsLblErros.gridy = 0;
			constraintsLblErros.gridx = 0;
			constraintsLblErros.gridwidth = 1;
			constraintsLblErros.weightx = 1.0D;

			GridBagConstraints constraintsTxtErros = new GridBagConstraints();
			constraintsTxtErros.fill = 2;
			// The 155-pixel right inset stops the horizontally filled field from stretching to the
			// panel's edge. The field stays short next to its label.
			constraintsTxtErros.insets = new Insets(5, 5, 5, 155);
			constraintsTxtErros.gridy = 0;
			constraintsTxtErros.gridx = 1;
			constraintsTxtErros.gridwidth = 1;
			constraintsTxtErros.weightx = 1.0D;

			lblNumeroErros = new JLabel();
			lblNumeroErros.setText("Número máximo de erros:");
			lblNumeroErros.setFont(new Font("Dialog", Font.BOLD, 12));

			GridBagConstraints constraintsLblPortaBanco = new GridBagConstraints();
			constraintsLblPortaBanco.anchor = 17;
			constraintsLblPortaBanco.insets = new Insets(5, 5, 5, 5);
			constraintsLblPortaBanco.gridy = 1;
			constraintsLblPortaBanco.gridx = 0;
			constraintsLblPortaBanco.gridwidth = 1;

			GridBagConstraints constraintsTxtPortaBanco = new GridBagConstraints();
			constraintsTxtPortaBanco.fill = 2;
			constraintsTxtPortaBanco.insets = new Insets(5, 5, 5, 5);
			constraintsTxtPortaBanco.gridy = 1;
			constraintsTxtPortaBanco.gridx = 1;
			constraintsTxtPortaBanco.gridwidth = 1;
			constraintsTxtPortaBanco.weightx = 1.0D;

			GridBagConstraints constraintsBtnAjudaPortaBanco = new GridBagConstraints();
			constraintsBtnAjudaPortaBanco.fill = 2;
			constraintsBtnAjudaPortaBanco.insets = new Insets(5, 5, 5, 5);
			constraintsBtnAjudaPortaBanco.gridy = 1;
			constraintsBtnAjudaPortaBanco.gridx = 2;
			constraintsBtnAjudaPortaBanco.gridwidth = 1;

			GridBagConstraints constraintsChkVerificarAtualizacoes = new GridBagConstraints();
			constraintsChkVerificarAtualizacoes.fill = 2;
			constraintsChkVerificarAtualizacoes.insets = new Insets(5, 5, 5, 5);
			constraintsChkVerificarAtualizacoes.gridy = 2;
			constraintsChkVerificarAtualizacoes.gridx = 0;
			constraintsChkVerificarAtualizacoes.gridwidth = 3;
			constraintsChkVerificarAtualizacoes.weightx = 1.0D;

			pnlPrincipal = new JPanel();
			pnlPrincipal.setLayout(new GridBagLayout());
			pnlPrincipal.setBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED));
			// Only the label and the error-count field are placed on the panel, both in row 0.
			pnlPrincipal.add(lblNumeroErros, constraintsLblErros);
			pnlPrincipal.add(getTxtNumeroErros(), constraintsTxtErros);
		}
		return pnlPrincipal;
	}

	private JEditAlfa getTxtNumeroErros() {
		if (txtNumeroErros == null) {
			txtNumeroErros = new JEditAlfa(new Alfa("Número de Erros"), 3);

			ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo(
					(byte) 3);
			validadorNaoNulo
					.setMensagemValidacao(MensagensSistema.MSG_CAMPO_OBRIGATORIO
							.getMensagem());
			// Validators run when chamaValidacao is called. The not-null check is added first and
			// carries the "required field" message. The configuration-parameter validator is given
			// the field itself.
			txtNumeroErros.getInformacao().addValidador(validadorNaoNulo);
			txtNumeroErros.getInformacao().addValidador(
					new ValidadorParametroConfiguracao(txtNumeroErros));
		}
		return txtNumeroErros;
	}

	private JButton getBtnSalvar() {
		if (btnSalvar == null) {
			btnSalvar = new JButton();
			btnSalvar.setText("Salvar");
			btnSalvar.setMinimumSize(new Dimension(85, 26));
			btnSalvar.setPreferredSize(new Dimension(85, 26));
			btnSalvar.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					btnSalvarClick();
				}
			});
		}
		return btnSalvar;
	}

	private JButton getBtnCancelar() {
		if (btnCancelar == null) {
			btnCancelar = new JButton();
			btnCancelar.setText("Cancelar");
			btnCancelar.setMinimumSize(new Dimension(85, 26));
			btnCancelar.setPreferredSize(new Dimension(85, 26));
			btnCancelar.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			});
		}
		return btnCancelar;
	}

	/**
	 * The order matters. The value is stored in the singleton before gravarArquivoConfiguracoes
	 * writes the file, and the dialog closes only after the success message.
	 */
	private void btnSalvarClick() {
		try {
			if (isCamposPreenchidosCorretamente()) {
				ConfiguracoesAplicacao.obterUnicaInstancia()
						.setNumeroMaximoDeErros(
								Integer.parseInt(txtNumeroErros.getInformacao()
										.getConteudoFormatado()));
				ConfiguracoesAplicacao.obterUnicaInstancia().gravarArquivoConfiguracoes();
				ExibirMensagem
						.obterUnicaInstancia()
						.exibirMensagemSucesso(
								MensagensSistema.MSG_ARQUIVO_CONFIGURACAO_SALVO
										.getMensagem());
				this.setVisible(false);
			} else {
				// When validation fails, the dialog stays open so the user can correct the field.
				// Nothing is stored or written.
				ExibirMensagem
						.obterUnicaInstancia()
						.exibirMensagemErro(
								MensagensSistema.MSG_CAMPOS_PREENCHIDOS_INCORRETAMENTE
										.getMensagem());
			}
		} catch (Exception e) {
			// Any failure, whether from parsing, the singleton or writing the file, is sent to the
			// shared handler and the dialog is closed.
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
			this.setVisible(false);
		}
	}

	public boolean isCamposPreenchidosCorretamente() {
		// Validation is switched on for the field before it is asked to validate. The result is
		// true only when every validator on the field accepts its content.
		txtNumeroErros.setValidar(true);
		boolean valido = txtNumeroErros.chamaValidacao();
		if (valido) {
			return true;
		}
		return false;
	}
}
