/*
 * Lets the user pick a bookkeeping file (.spedfcont) and a transmission receipt (.REC), checks
 * that they belong together, and then opens a receipt viewer. The constructor calls initialize,
 * which builds the component tree through lazy getters. The two "Localizar..." handlers store the
 * chosen paths in fields and copy them into read-only text fields. btnExibirClick checks that both
 * fields are filled, then reads register "0000", builds an EscrituracaoLRTT, recovers the file
 * hash, and validates the receipt against that hash. Only after all of that succeeds does it open
 * the viewer and reset this dialog through btnCancelarClick.
 */
package serpro.sped.lrtt.fronteira.localizarecibo;

import serpro.sped.lrtt.fronteira.comum.selecionararquivo.FileChooserSelecionarArquivo;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import serpro.sped.lrtt.controle.assinatura.ControleRecuperarDadosAssinatura;
import serpro.sped.lrtt.controle.leitorescrituracao.lerRegistro;
import serpro.sped.lrtt.controle.recibo.Recibo;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.comum.JDialogSPED;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.filtro.FiltroExtensaoArquivo;
import serpro.sped.lrtt.fronteira.visualizar.recibotrasmissao.DialogVisualizarReciboTransmissao;
import serpro.sped.lrtt.sistema.comum.InfoArquivosLrtt;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoEscrituracaoInvalida;
import serpro.sped.lrtt.sistema.excecao.ExcecaoRecibo;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

/**
 * Each visible component is created on first call to its getter and cached in the matching field.
 * Getters can therefore be called more than once, but listeners are attached only at creation.
 */
public class DialogLocalizarReciboEArquivo extends JDialogSPED {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;
	private JPanel pnlPrincipal = null;
	private JLabel lblArquivoEscrituracao = null;
	private JLabel lblArquivoRecibo = null;
	private JTextField txtArquivoEscrituracao = null;
	private JTextField txtArquivoRecibo = null;
	private JButton btnLocalizarArquivoEscrituracao = null;
	private JButton btnLocalizarArquivoRecibo = null;
	private JButton btnExibir = null;
	private JButton btnCancelar = null;

	/**
	 * Full path of the chosen bookkeeping file. It is set only when the file chooser is approved,
	 * and it is null before any selection and after btnCancelarClick. btnExibirClick reads it,
	 * while validation checks the text field, which is updated together with it.
	 */
	private String arquivoEscrituracao = null;
	/**
	 * Full path of the chosen receipt file, kept in step with txtArquivoRecibo in the same way as
	 * arquivoEscrituracao.
	 */
	private String arquivoRecibo = null;

	/**
	 * This is the default constructor
	 */
	public DialogLocalizarReciboEArquivo() {
		super();
		// Builds everything before the dialog is shown, so the handlers below can assume that
		// every component field is non-null.
		initialize();
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize() {
		setSize(499, 280);
		setResizable(false);
		// Called for its side effect of filling the content pane; the null guard inside makes
		// later calls return the cached panel without adding components again.
		getJContentPane();
		setTitle("Visualizar recibo de transmissão");
		// Called after setSize so that centering on the parent uses the final 499x280 size.
		setLocationRelativeTo(getParent());
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// Exibir sits at row 2, column 0, anchored east, and Cancelar at row 2, column 1,
			// anchored west, so the two buttons meet near the middle. The main panel takes row 1
			// across both columns and stretches horizontally.
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.insets = new Insets(5, 10, 5, 10);
			gridBagConstraints23.gridy = 2;
			gridBagConstraints23.ipadx = 42;
			gridBagConstraints23.weightx = 1.0D;
			gridBagConstraints23.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints23.gridx = 1;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.insets = new Insets(5, 10, 5, 10);
			gridBagConstraints22.gridy = 2;
			gridBagConstraints22.ipadx = 32;
			gridBagConstraints22.weightx = 1.0D;
			gridBagConstraints22.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints22.gridx = 0;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.insets = new Insets(5, 10, 5, 10);
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints6.ipadx = 0;
			gridBagConstraints6.ipady = 0;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.weightx = 1.0D;
			gridBagConstraints6.gridwidth = 2;
			// The cast requires the content pane to be a JPanel; otherwise it throws a
			// ClassCastException.
			jContentPane = (JPanel) getContentPane();
			jContentPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			jContentPane.add(getPnlPrincipal(), gridBagConstraints6);
			jContentPane.add(getBtnExibir(), gridBagConstraints22);
			jContentPane.add(getBtnCancelar(), gridBagConstraints23);
			// Configures the help panel once, together with the rest of the content, because it
			// runs inside the same null guard.
			ajustarPnlAjuda();
		}
		return jContentPane;
	}

	/**
	 * This method initializes pnlPrincipal
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlPrincipal() {
		if (pnlPrincipal == null) {
			// Grid layout: row 0 holds the bookkeeping label, field and button in columns 0 to 2,
			// and row 5 holds the receipt row. Rows 1 to 4 are empty and take no space in a
			// GridBagLayout, so row 5 simply appears directly under row 0.
			GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
			gridBagConstraints71.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints71.gridx = 1;
			gridBagConstraints71.gridy = 1;
			gridBagConstraints71.ipadx = 0;
			gridBagConstraints71.weightx = 1.0D;
			gridBagConstraints71.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 1;
			gridBagConstraints9.ipadx = 0;
			gridBagConstraints9.gridwidth = 1;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.insets = new Insets(5, 5, 5, 10);
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.ipadx = 0;
			gridBagConstraints12.ipady = 0;
			gridBagConstraints12.gridx = 2;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.insets = new Insets(5, 5, 5, 10);
			gridBagConstraints10.gridy = 5;
			gridBagConstraints10.ipadx = 0;
			gridBagConstraints10.ipady = 0;
			gridBagConstraints10.gridx = 2;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints8.gridwidth = 1;
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.ipadx = 0;
			gridBagConstraints8.weightx = 1.0D;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints7.gridwidth = 1;
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 5;
			gridBagConstraints7.ipadx = 0;
			gridBagConstraints7.weightx = 1.0D;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.ipadx = 2;
			gridBagConstraints2.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints1.gridy = 5;
			gridBagConstraints1.ipadx = 2;
			gridBagConstraints1.gridx = 0;
			lblArquivoEscrituracao = new JLabel();
			lblArquivoEscrituracao.setHorizontalTextPosition(SwingConstants.CENTER);
			lblArquivoEscrituracao.setHorizontalAlignment(SwingConstants.CENTER);
			lblArquivoEscrituracao.setText("Arquivo de Escrituração:");
			lblArquivoRecibo = new JLabel();
			lblArquivoRecibo.setHorizontalTextPosition(SwingConstants.CENTER);
			lblArquivoRecibo.setHorizontalAlignment(SwingConstants.CENTER);
			lblArquivoRecibo.setText("Arquivo de Recibo:");
			pnlPrincipal = new JPanel();
			pnlPrincipal.setLayout(new GridBagLayout());
			// Both preferred and minimum size are 100x100. The horizontal fill and weight in the
			// content pane still widen the panel to the dialog's width.
			pnlPrincipal.setPreferredSize(new Dimension(100, 100));
			pnlPrincipal.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			pnlPrincipal.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			pnlPrincipal.setMinimumSize(new Dimension(100, 100));
			pnlPrincipal.add(lblArquivoEscrituracao, gridBagConstraints2);
			pnlPrincipal.add(lblArquivoRecibo, gridBagConstraints1);
			pnlPrincipal.add(getTxtArquivoEscrituracao(), gridBagConstraints8);
			pnlPrincipal.add(getBtnLocalizarArquivoEscrituracao(), gridBagConstraints12);
			pnlPrincipal.add(getTxtArquivoRecibo(), gridBagConstraints7);
			pnlPrincipal.add(getBtnLocalizarArquivoRecibo(), gridBagConstraints10);
		}
		return pnlPrincipal;
	}

	/**
	 * This method initializes txtArquivoEscrituracao
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtArquivoEscrituracao() {
		if (txtArquivoEscrituracao == null) {
			txtArquivoEscrituracao = new JTextField();
			// The field only displays the path. Users cannot type into it, so its text changes
			// only through the chooser handler and btnCancelarClick.
			txtArquivoEscrituracao.setEditable(false);
			txtArquivoEscrituracao.setFocusable(false);
			txtArquivoEscrituracao.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					// KeyEvent.VK_ENTER equals '\n', the key char Swing reports for Enter, so this
					// comparison matches the Enter key.
					if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
						btnExibirClick();
					}
				}
			});
		}
		return txtArquivoEscrituracao;
	}

	/**
	 * This method initializes txtArquivoRecibo
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtArquivoRecibo() {
		if (txtArquivoRecibo == null) {
			txtArquivoRecibo = new JTextField();
			txtArquivoRecibo.setEditable(false);
			txtArquivoRecibo.setFocusable(false);
			txtArquivoRecibo.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
						btnExibirClick();
					}
				}
			});
		}
		return txtArquivoRecibo;
	}

	/**
	 * This method initializes btnLocalizarArquivoEscrituracao
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnLocalizarArquivoEscrituracao() {
		if (btnLocalizarArquivoEscrituracao == null) {
			btnLocalizarArquivoEscrituracao = new JButton();
			// The icon is loaded from the classpath under /icones/sped. If getResource returns
			// null, the ImageIcon constructor throws, and the button is never created.
			btnLocalizarArquivoEscrituracao.setIcon(new ImageIcon(getClass().getResource("/icones/sped/lupa.gif")));
			btnLocalizarArquivoEscrituracao.setText("Localizar...");
			btnLocalizarArquivoEscrituracao.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					btnLocalizarArquivoEscrituracaoClick();
				}

			});
			// Enter runs the same handler as a click, so keyboard users can move through the
			// dialog with focus changes and Enter alone.
			btnLocalizarArquivoEscrituracao.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
						btnLocalizarArquivoEscrituracaoClick();
					}
				}
			});
		}
		return btnLocalizarArquivoEscrituracao;
	}

	/**
	 * This method initializes btnLocalizarArquivoRecibo
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnLocalizarArquivoRecibo() {
		if (btnLocalizarArquivoRecibo == null) {
			btnLocalizarArquivoRecibo = new JButton();
			btnLocalizarArquivoRecibo.setIcon(new ImageIcon(getClass().getResource("/icones/sped/lupa.gif")));
			btnLocalizarArquivoRecibo.setText("Localizar...");
			btnLocalizarArquivoRecibo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					btnLocalizarArquivoReciboClick();
				}

			});

			btnLocalizarArquivoRecibo.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
						btnLocalizarArquivoReciboClick();
					}
				}
			});
		}
		return btnLocalizarArquivoRecibo;
	}

	/**
	 * This method initializes btnExibir
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnExibir() {
		if (btnExibir == null) {
			btnExibir = new JButton();
			// A fixed preferred size keeps Exibir at 87x23 regardless of its icon and text.
			btnExibir.setPreferredSize(new Dimension(87, 23));
			btnExibir.setText("Exibir");
			btnExibir.setIcon(new ImageIcon(getClass().getResource("/icones/sped/visualizar.gif")));
			btnExibir.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					btnExibirClick();
				}

			});
			btnExibir.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
						btnExibirClick();
					}
				}
			});
		}
		return btnExibir;
	}

	/**
	 * This method initializes btnCancelar
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCancelar() {
		if (btnCancelar == null) {
			btnCancelar = new JButton();
			btnCancelar.setText("Cancelar");
			btnCancelar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					btnCancelarClick();
				}
			});

			btnCancelar.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent evento) {
					if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
						btnCancelarClick();
					}
				}
			});
		}
		return btnCancelar;
	}


	private void btnLocalizarArquivoEscrituracaoClick() {
		FileChooserSelecionarArquivo telaSelecionarArquivo = new FileChooserSelecionarArquivo("Arquivo da Escrituração FCont");
		telaSelecionarArquivo.setFileFilter(new FiltroExtensaoArquivo(".spedfcont", "Arquivo da Escrituração(*.spedfcont)"));
		int opcao = telaSelecionarArquivo.showOpenDialog(this);
		// When the chooser is not cancelled, the selected path is stored, displayed, and focus
		// moves on. On cancel, the previous path and text are kept unchanged.
		if (opcao != FileChooserSelecionarArquivo.CANCEL_OPTION) {
			arquivoEscrituracao = telaSelecionarArquivo.getSelectedFile().getPath();
			txtArquivoEscrituracao.setText(arquivoEscrituracao);
			// Moving focus to the receipt's "Localizar..." button guides the user to the next
			// step, where pressing Enter opens the second chooser.
			btnLocalizarArquivoRecibo.requestFocus();
		}
	}

	private void btnLocalizarArquivoReciboClick() {
		FileChooserSelecionarArquivo telaSelecionarArquivo = new FileChooserSelecionarArquivo("Arquivo do Recibo de Transmissão");
		telaSelecionarArquivo.setFileFilter(new FiltroExtensaoArquivo(".REC", "Recibos de Transmissão(*.REC)"));
		int opcao = telaSelecionarArquivo.showOpenDialog(this);
		if (opcao != FileChooserSelecionarArquivo.CANCEL_OPTION) {
			arquivoRecibo = telaSelecionarArquivo.getSelectedFile().getPath();
			txtArquivoRecibo.setText(arquivoRecibo);
			// Focus goes to Exibir, so pressing Enter after picking both files starts the check.
			btnExibir.requestFocus();
		}
	}

	private void btnExibirClick() {
		try {
			if (camposPreenchidosCorretamente()) {
				// Passed to recuperarInformacoesAssinatura together with the file path; this
				// method does not read it afterwards.
				List<DadosAssinatura> assinaturas = new ArrayList<DadosAssinatura>();
				try {
					// Reads the "0000" register from the chosen bookkeeping file; each header
					// value below comes from this register's fields.
					Registro registro = lerRegistro.obterDadosRegistro("0000", arquivoEscrituracao);
					// The file is accepted only if ID_ARQ equals "LALU", ignoring case, so "lalu"
					// also passes. Any other value stops the flow with the invalid-bookkeeping
					// message.
					if (!registro.getCampo("ID_ARQ").getValor().equalsIgnoreCase("LALU")) {
						throw new ExcecaoEscrituracaoInvalida(String.format(MensagensSistema.MSG_ESCRITURACAO_INVALIDA_RECIBO.getMensagem()));
					}

					EscrituracaoLRTT escrituracao = new EscrituracaoLRTT();
					// CNPJ, DT_INI, DT_FIN and NOME may be absent; a missing field is stored as
					// null instead of being read.
					escrituracao.setCnpj(registro.getCampo("CNPJ") == null ? null : registro.getCampo("CNPJ").getValor());
					escrituracao.setDataInicial(registro.getCampo("DT_INI") == null ? null : Formatador.stringParaDate(registro.getCampo("DT_INI").getValor()));
					escrituracao.setDataFinal(registro.getCampo("DT_FIN") == null ? null : Formatador.stringParaDate(registro.getCampo("DT_FIN").getValor()));
					escrituracao.setNomeContribuinte(registro.getCampo("NOME") == null ? null : registro.getCampo("NOME").getValor());
					escrituracao.setLocalizacaoArquivo(arquivoEscrituracao);
					// The state is set to TRANSMITIDA because this dialog is used only to view a
					// receipt that already exists for the file.
					escrituracao.setEstado(EstadoEscrituracao.TRANSMITIDA);
					escrituracao.setSituacaoEspecial(registro.getCampo("IND_SIT_ESP").getValor());
					// The hash returned here is stored on the bookkeeping object and is also
					// compared with the receipt below.
					String hashArquivo = ControleRecuperarDadosAssinatura.obterUnicaInstancia().recuperarInformacoesAssinatura(escrituracao.getLocalizacaoArquivo(), assinaturas);
					escrituracao.setHashArquivo(hashArquivo);

					Recibo recibo = new Recibo(new File(arquivoRecibo));

					// The receipt must pass both checks: the general validity check, and the one
					// run with the receipt's own NI. Failing either reports the receipt as
					// corrupted.
					if (!recibo.eValido() || !recibo.eValido(recibo.getNIArquivo())) {
						throw new ExcecaoEscrituracaoInvalida(String.format(MensagensSistema.MSG_ARQ_RECIBO_CORROMPIDO.getMensagem()));
					}

					// The hash computed from the chosen bookkeeping file must equal the hash the
					// receipt records for the transmitted original. This rejects a valid receipt
					// that belongs to a different file, and the message is formatted with that
					// file's type.
					if (!hashArquivo.equals(recibo.getHashArquivoOriginalTransmitido())) {
						throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ESCRITURACAO_INVALIDA_RECIBO.getMensagem(), InfoArquivosLrtt.getSingleton().getTipoArquivo(arquivoEscrituracao)));
					}

					// The viewer opens only after every check has passed. btnCancelarClick then
					// clears both paths and hides this dialog.
					new DialogVisualizarReciboTransmissao(arquivoRecibo, escrituracao).setVisible(true);
					btnCancelarClick();
				} catch (Exception e) {
					// Any failure in the chain, whether reading, parsing dates, recovering the
					// hash or loading the receipt, goes to the shared handler. In that case the
					// dialog stays open with its paths, so the user can pick another file.
					TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
					e.printStackTrace();
				}
			}
		} catch (ExcecaoRecibo e) {
			e.printStackTrace();
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
		}
	}

	/**
	 * Checks the text fields in order and stops at the first empty one, so only one warning is
	 * shown per attempt. For example, with both fields empty, only the bookkeeping warning
	 * appears.
	 */
	private boolean camposPreenchidosCorretamente() {
		if (txtArquivoEscrituracao.getText().length() == 0) {
			ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(MensagensSistema.MSG_CAMPO_ARQUIVO_ESCRITURACAO_VAZIO.getMensagem());
			return false;
		}
		if (txtArquivoRecibo.getText().length() == 0) {
			ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(MensagensSistema.MSG_CAMPO_ARQUIVO_RECIBO_VAZIO.getMensagem());
			return false;
		}
		return true;
	}

	/**
	 * Clears both selected paths before hiding the dialog, so a later showing of the same instance
	 * starts with no stored paths. The text fields are cleared with them, so both stay in step.
	 */
	private void btnCancelarClick() {
		arquivoEscrituracao = null;
		arquivoRecibo = null;
		txtArquivoEscrituracao.setText("");
		txtArquivoRecibo.setText("");
		setVisible(false);
	}

	/**
	 * Sets the help panel's title, minimum size and description from the LOCALIZAR_RECIBO entry.
	 * Pressing Enter inside the help text also starts the check, just as Exibir does.
	 */
	private void ajustarPnlAjuda() {
		this.getPnlAjuda().setTitulo(TitulosFronteira.LOCALIZAR_RECIBO.getTitulo());
		this.getPnlAjuda().setMinimumSize(new Dimension(430, 72));
		this.getPnlAjuda().setDescricaoAjuda(TitulosFronteira.LOCALIZAR_RECIBO.getDescricaoAjuda());
		this.getPnlAjuda().getTxtpaneAjudaDescricao().addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evento) {
				if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
					btnExibirClick();
				}
			}
		});
	}
}
