/*
 * Swing dialog implementing the signatory view: two radio buttons choose the first or second
 * signatory, and read-only fields show its name, identifier and certificate data. Each radio
 * button forwards to the presenter given by setApresentador, which refills the fields and toggles
 * the buttons through habilitarAssinatura. Assinar and Excluir hide the dialog as a normal exit,
 * while Fechar hides it as cancelled and resets the menu bar. Components are built lazily by their
 * getters, so the constructor's layout methods create them on first use.
 */
package serpro.sped.lrtt.fronteira.assinatura;

import br.gov.serpro.comum.swing.dialogs.padrao.JDialogPadrao;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;

public class DialogoSelecaoSignatario extends JDialogPadrao implements ViewSelecaoSignatario {
	private static final long serialVersionUID = 8945527113908065134L;
	private static final int TAMANHO_TEXTO = 40;
	
	private ApresentadorSignatario _apresentador;
	private JButton _botaoAssinar;
	private JButton _botaoExcluir;
	private ButtonGroup _grupoSignatario = new ButtonGroup();
	private JRadioButton _radioQualificacao1;
	private JRadioButton _radioQualificacao2;
	/**
	 * Only Assinar and Excluir set this to true, so any other way of closing leaves the dialog
	 * counted as cancelled.
	 */
	private volatile boolean _saidaNormal = false;
	private JTextField _textoEmissora;
	private JTextField _textoIdentificador;
	private JTextField _textoNome;
	private JTextField _textoSerial;
	private JTextField _textoTipo;
	private JTextField _textoValidade;
			
	/**
	 * Builds the footer and both grid columns before pack sizes the dialog to them.
	 */
	public DialogoSelecaoSignatario() {
		super(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), true);
		setTextos("Assinaturas Digitais", "Signatários da Escrituração Digital");
		configurarBotoes();
		configurarPainelCentralColuna1();
		configurarPainelCentralColuna2();
		this.pack();
	}
	
    public void exibir() {
        // Resets the flag so that a normal exit from an earlier showing does not carry over into
        // this one.
        _saidaNormal = false;
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
    
    @Override
    public int getSignatarioSelecionado() {
    	// Index into the presenter's signatory list: 0 for the first radio button, 1 otherwise.
    	// The first button starts selected.
    	if (getRadioQualificacao1().isSelected()) {
    		return 0;
    	} else {
    		return 1;
    	}
    }

    @Override
    public void habilitarAssinatura(boolean habilitado) {
    	// Signing and deleting never have the same state: one is enabled exactly when the other is
    	// not.
    	getBotaoAssinar().setEnabled(habilitado);
    	getBotaoExcluir().setEnabled(!habilitado);
    }

    @Override
	public boolean isCancelado() {
		// Assinar and Excluir both count as a normal exit, so this alone does not say which of
		// them closed the dialog.
		return !_saidaNormal;
	}
    
    @Override
    public void setApresentador(ApresentadorSignatario apresentador) {
    	_apresentador = apresentador;
    }

    @Override
    public void setEmissora(String emissora) {
    	getTextoEmissora().setText(emissora);
    }

    @Override
    public void setIdentificador(String identificador) {
    	getTextoIdentificador().setText(identificador);
    }

    @Override
    public void setNome(String nome) {
    	getTextoNome().setText(nome);
    }

    @Override
    public void setQualificacao1(String qualificacao) {
    	getRadioQualificacao1().setText(qualificacao);
    }

    @Override
    public void setQualificacao2(String qualificacao) {
    	getRadioQualificacao2().setText(qualificacao);
    }

    @Override
    public void setSerial(String serial) {
    	getTextoSerial().setText(serial);
    }

    @Override
    public void setTipo(String tipo) {
    	getTextoTipo().setText(tipo);
    }

    @Override
    public void setValidade(String validade) {
    	getTextoValidade().setText(validade);
    }
	
	private void configurarBotoes() {
		GridBagConstraints gbc = new GridBagConstraints();
		// Drops the standard OK and Cancel buttons, relabels Cancel as Fechar and re-adds it last.
		// The order is Assinar, Excluir, Fechar in columns 0 to 2, each with a 10-pixel margin.
		getPnlRodape().remove(getPnlRodape().getBtnOk());
		getPnlRodape().remove(getPnlRodape().getBtnCancelar());
		getPnlRodape().getBtnCancelar().setText("Fechar");

		gbc.gridx = 0;
		gbc.insets.bottom = gbc.insets.top = gbc.insets.right = gbc.insets.left = 10;
		getPnlRodape().add(getBotaoAssinar(), gbc);
		gbc.gridx++;
		getPnlRodape().add(getBotaoExcluir(), gbc);
		gbc.gridx++;
		getPnlRodape().add(getPnlRodape().getBtnCancelar(), gbc);

		// Fechar hides the dialog as cancelled and returns the menu bar components to their
		// initial configuration.
		getPnlRodape().registrarAcaoBotaoCancelar(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_saidaNormal = false;
				setVisible(false);
				ControleMenuBar.obterUnicaInstancia();
              ControleMenuBar.configurarComponentesSituacaoInicial();
			}
		});
	}
	
	/**
	 * The qualification label spans rows 0 and 1, beside the two radio buttons. The other labels
	 * fill rows 2 to 7 so they line up with the text fields added by
	 * configurarPainelCentralColuna2.
	 */
	private void configurarPainelCentralColuna1() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridheight = 2;
		gbc.gridy = 0;
		gbc.insets.top = gbc.insets.right = gbc.insets.left = 10;
		gbc.insets.bottom = 5;
		getPnlCentral().add(new JLabel("Qualificação do Signatário"), gbc);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridheight = 1;
		gbc.insets.top = 0;
		gbc.gridy = 2;
		getPnlCentral().add(new JLabel("Nome do Signatário"), gbc);
		gbc.gridy++;
		getPnlCentral().add(new JLabel("CPF/CNPJ do Signatário"), gbc);
		gbc.gridy++;
		getPnlCentral().add(new JLabel("Tipo do Certificado"), gbc);
		gbc.gridy++;
		getPnlCentral().add(new JLabel("Autoridade Certificadora"), gbc);
		gbc.gridy++;
		getPnlCentral().add(new JLabel("Número de Série"), gbc);
		gbc.gridy++;
		// Only the last row gets a 10-pixel bottom margin, the same as the last text field.
		gbc.insets.bottom = 10;
		getPnlCentral().add(new JLabel("Validade do Certificado"), gbc);
	}

	/**
	 * Value column at gridx 1: radio buttons in rows 0 and 1, then name, identifier, type, issuer,
	 * serial and validity in rows 2 to 7. This matches the label order, and the fields stretch
	 * horizontally.
	 */
	private void configurarPainelCentralColuna2() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets.right = 10;
		gbc.insets.top = 5;
		getPnlCentral().add(getRadioQualificacao1(), gbc);
		gbc.gridy++;
		gbc.insets.top = 0;
		gbc.insets.bottom = 5;
		getPnlCentral().add(getRadioQualificacao2(), gbc);
		gbc.gridy++;
		gbc.insets.bottom = 0;
		getPnlCentral().add(getTextoNome(), gbc);
		gbc.gridy++;
		gbc.insets.top = 5;
		getPnlCentral().add(getTextoIdentificador(), gbc);
		gbc.gridy++;
		getPnlCentral().add(getTextoTipo(), gbc);
		gbc.gridy++;
		getPnlCentral().add(getTextoEmissora(), gbc);
		gbc.gridy++;
		getPnlCentral().add(getTextoSerial(), gbc);
		gbc.gridy++;
		gbc.insets.bottom = 10;
		getPnlCentral().add(getTextoValidade(), gbc);
	}
	
	private JRadioButton getRadioQualificacao1() {
		// Selected when first created, so the presenter's first update shows the first signatory.
		if (_radioQualificacao1 == null) {
			_radioQualificacao1 = new JRadioButton();
			_radioQualificacao1.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	// Relies on _apresentador, which the presenter's constructor sets before any
	            	// click can happen.
	            	_apresentador.atualizarSignatario();
	            }
			});
			_radioQualificacao1.setSelected(true);
			_grupoSignatario.add(_radioQualificacao1);
		}
		return _radioQualificacao1;
	}
	
	private JRadioButton getRadioQualificacao2() {
		if (_radioQualificacao2 == null) {
			_radioQualificacao2 = new JRadioButton();
			_radioQualificacao2.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	_apresentador.atualizarSignatario();
	            }
			});
			// The shared group makes selecting this button deselect the first.
			_grupoSignatario.add(_radioQualificacao2);
		}
		return _radioQualificacao2;
	}
	
	private JTextField getTextoEmissora() {
		if (_textoEmissora == null) {
			// Read-only and 40 columns wide; every text field getter below follows this same
			// pattern.
			_textoEmissora = new JTextField(DialogoSelecaoSignatario.TAMANHO_TEXTO);
			_textoEmissora.setEditable(false);
		}
		return _textoEmissora;
	}
	
	private JTextField getTextoIdentificador() {
		if (_textoIdentificador == null) {
			_textoIdentificador = new JTextField(DialogoSelecaoSignatario.TAMANHO_TEXTO);
			_textoIdentificador.setEditable(false);
		}
		return _textoIdentificador;
	}
	
	private JTextField getTextoNome() {
		if (_textoNome == null) {
			_textoNome = new JTextField(DialogoSelecaoSignatario.TAMANHO_TEXTO);
			_textoNome.setEditable(false);
		}
		return _textoNome;
	}
	
	private JTextField getTextoSerial() {
		if (_textoSerial == null) {
			_textoSerial = new JTextField(DialogoSelecaoSignatario.TAMANHO_TEXTO);
			_textoSerial.setEditable(false);
		}
		return _textoSerial;
	}
	
	private JTextField getTextoTipo() {
		if (_textoTipo == null) {
			_textoTipo = new JTextField(DialogoSelecaoSignatario.TAMANHO_TEXTO);
			_textoTipo.setEditable(false);
		}
		return _textoTipo;
	}
	
	private JTextField getTextoValidade() {
		if (_textoValidade == null) {
			_textoValidade = new JTextField(DialogoSelecaoSignatario.TAMANHO_TEXTO);
			_textoValidade.setEditable(false);
		}
		return _textoValidade;
	}
	
	JButton getBotaoAssinar() {
		if (_botaoAssinar == null) {
			_botaoAssinar = new JButton("Assinar");
			_botaoAssinar.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	// The flag is set before hiding so that isCancelado then reports false.
	            	_saidaNormal = true;
	            	setVisible(false);
	            }
			});
		}
		return _botaoAssinar;
	}
	
	JButton getBotaoExcluir() {
		if (_botaoExcluir == null) {
			_botaoExcluir = new JButton("Excluir");
			_botaoExcluir.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	// Same exit as Assinar; the dialog keeps no record of which button was
	            	// pressed.
	            	_saidaNormal = true;
	            	setVisible(false);
	            }
			});
		}
		return _botaoExcluir;
	}
}
