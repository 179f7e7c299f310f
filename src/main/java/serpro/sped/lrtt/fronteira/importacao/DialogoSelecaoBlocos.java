/*
 * Shows a dialog where the user picks which of the blocks 0, I, J and M to import, above read-only
 * CNPJ, start-date and end-date fields. A caller fills the fields with setCnpj, setDataInicio and
 * setDataFim, sets each block's checkbox with setEstadoBloco, then calls exibir to show it. Once
 * OK or Cancel hides the dialog, isCancelado and isBlocoSelecionado report the outcome. The
 * _saidaNormal flag links the button handlers to isCancelado: exibir resets it, and only OK sets
 * it true.
 */
package serpro.sped.lrtt.fronteira.importacao;

import br.gov.serpro.comum.swing.dialogs.padrao.JDialogPadrao;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class DialogoSelecaoBlocos extends JDialogPadrao implements ViewSelecaoBlocos {

	private JCheckBox _checkBloco0;
	private JCheckBox _checkBlocoI;
	private JCheckBox _checkBlocoJ;
	private JCheckBox _checkBlocoM;
	/**
	 * Maps a block letter to its checkbox, filled lazily on the first getCheck call.
	 */
	private Map<Character, JCheckBox> _checkboxes;
	private JPanel _painelBlocos;
	private JPanel _painelEscrituracao;
	/**
	 * True only when the last display ended with OK; every other exit leaves it false, so
	 * isCancelado reports true.
	 */
	private boolean _saidaNormal;
	private JTextField _textoCnpj;
	private JTextField _textoDataFim;
	private JTextField _textoDataInicio;
	
	public DialogoSelecaoBlocos() {
		
		super(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), true);
		setTextos("Importação por blocos", "Selecione os blocos que deseja inserir ou sobrescrever.");

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The same constraints object is reused for both panels, so these insets carry over, and
		// the bottom inset added below applies only to the blocks panel.
		gbc.insets.top = gbc.insets.right = gbc.insets.left = 10;

		// adiciona o painel de escrituração
		getPnlCentral().add(getPainelEscrituracao(), gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets.bottom = 10;

		// adiciona o painel de blocos
		getPnlCentral().add(getPainelBlocos(), gbc);
		pack();
		
		// estado padrão
		_saidaNormal = false;

		// associa ao botão Ok
		getPnlRodape().registrarAcaoBotaoOk(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				_saidaNormal = true;
				setVisible(false);
			}

		});

		// associa ao botão Cancelar
		getPnlRodape().registrarAcaoBotaoCancelar(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				_saidaNormal = false;
				setVisible(false);
			}

		});

	}
	
	/* (non-Javadoc)
	 * @see serpro.sped.lrtt.fronteira.importacao.ViewSelecaoBlocos#exibir()
	 */
	public void exibir() {
		// Reset so that an OK from an earlier display does not count for this one.
		_saidaNormal = false;
		// Packing again fits the dialog to field texts set since construction.
		pack();
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	/* (non-Javadoc)
	 * @see serpro.sped.lrtt.fronteira.importacao.ViewSelecaoBlocos#isBlocoSelecionado(char)
	 */
	public boolean isBlocoSelecionado(char bloco) {
		// Only '0', 'I', 'J' and 'M' have a checkbox; any other letter makes getCheck return null
		// and this call throws NullPointerException.
		return getCheck(bloco).isSelected();
	}

	/* (non-Javadoc)
	 * @see serpro.sped.lrtt.fronteira.importacao.ViewSelecaoBlocos#isCancelado()
	 */
	public boolean isCancelado() {
		return !_saidaNormal;
	}
	
	/* (non-Javadoc)
	 * @see serpro.sped.lrtt.fronteira.importacao.ViewSelecaoBlocos#setCnpj(java.lang.String)
	 */
	public void setCnpj(String cnpj) {
		getTextoCnpj().setText(pad(cnpj));
	}
	
	/* (non-Javadoc)
	 * @see serpro.sped.lrtt.fronteira.importacao.ViewSelecaoBlocos#setDataFim(java.lang.String)
	 */
	public void setDataFim(String data) {
		getTextoDataFim().setText(pad(data));
	}

	/* (non-Javadoc)
	 * @see serpro.sped.lrtt.fronteira.importacao.ViewSelecaoBlocos#setDataInicio(java.lang.String)
	 */
	public void setDataInicio(String data) {
		getTextoDataInicio().setText(pad(data));
	}

	/* (non-Javadoc)
	 * @see serpro.sped.lrtt.fronteira.importacao.ViewSelecaoBlocos#setEstadoBloco(char, boolean, boolean, boolean)
	 */
	public void setEstadoBloco(char bloco, boolean sobrescrever, boolean habilitar, boolean selecionar) {
		// Same rule as isBlocoSelecionado: an unknown letter throws NullPointerException.
		getCheck(bloco).setSelected(selecionar);
		getCheck(bloco).setEnabled(habilitar);
		// The label follows the two flags: sobrescrever true and habilitar true gives
		// Sobrescrever, sobrescrever true and habilitar false gives Inexistente, and sobrescrever
		// false gives Inserir whatever habilitar is.
		if (sobrescrever) {
			if (habilitar) {
				getCheck(bloco).setText("Sobrescrever");
			} else {
				getCheck(bloco).setText("Inexistente");
			}
		} else {
			getCheck(bloco).setText("Inserir");
		}
	}

	private JCheckBox getCheck(char bloco) {
		
		// Built on first use from the four lazy checkbox getters, so the map holds the same
		// instances the blocks panel displays.
		if (_checkboxes == null) {
			_checkboxes = new HashMap<Character, JCheckBox>();
			_checkboxes.put('0', getCheckBloco0());
			_checkboxes.put('I', getCheckBlocoI());
			_checkboxes.put('J', getCheckBlocoJ());
			_checkboxes.put('M', getCheckBlocoM());
		}
		
		return _checkboxes.get(bloco);
		
	}

	private JCheckBox getCheckBloco0() {
		if (_checkBloco0 == null) {
			// These starting labels last only until setEstadoBloco relabels the box.
			_checkBloco0 = new JCheckBox("Sobrescrever");
		}
		return _checkBloco0;
	}

	private JCheckBox getCheckBlocoI() {
		if (_checkBlocoI == null) {
			_checkBlocoI = new JCheckBox("Inserir");
		}
		return _checkBlocoI;
	}

	private JCheckBox getCheckBlocoJ() {
		if (_checkBlocoJ == null) {
			_checkBlocoJ = new JCheckBox("Sobrescrever");
		}
		return _checkBlocoJ;
	}

	private JCheckBox getCheckBlocoM() {
		if (_checkBlocoM == null) {
			_checkBlocoM = new JCheckBox("Inserir");
		}
		return _checkBlocoM;
	}

	private JPanel getPainelBlocos() {
		
		if (_painelBlocos == null) {
			
			_painelBlocos = new JPanel(new GridBagLayout());
			_painelBlocos.setBorder(BorderFactory.createTitledBorder("Blocos a importar"));
			
			GridBagConstraints gbc = new GridBagConstraints();
			// Labels go in column 0 on rows 0 to 3, right-aligned so they sit against their
			// checkboxes.
			gbc.anchor = GridBagConstraints.EAST;
			
			// labels
			gbc.insets.right = 5;
			_painelBlocos.add(new JLabel("Bloco 0"), gbc);
			gbc.gridy = 1;
			_painelBlocos.add(new JLabel("Bloco I"), gbc);
			gbc.gridy = 2;
			_painelBlocos.add(new JLabel("Bloco J"), gbc);
			gbc.gridy = 3;
			_painelBlocos.add(new JLabel("Bloco M"), gbc);
			
			// checkboxes
			gbc.anchor = GridBagConstraints.WEST;
			// Checkboxes go in column 1 on the same rows as their labels, left-aligned.
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.insets.left = 5;
			_painelBlocos.add(getCheckBloco0(), gbc);
			gbc.gridy = 1;
			_painelBlocos.add(getCheckBlocoI(), gbc);
			gbc.gridy = 2;
			_painelBlocos.add(getCheckBlocoJ(), gbc);
			gbc.gridy = 3;
			_painelBlocos.add(getCheckBlocoM(), gbc);
			
		}
		
		return _painelBlocos;
		
	}

	private JPanel getPainelEscrituracao() {
		
		if (_painelEscrituracao == null) {
			
			_painelEscrituracao = new JPanel(new GridBagLayout());
			_painelEscrituracao.setBorder(BorderFactory.createTitledBorder("Escrituração"));
			
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets.left = 10;
			gbc.insets.right = 10;
			gbc.insets.top = 5;
			gbc.insets.bottom = 10;
			
			// labels
			_painelEscrituracao.add(new JLabel("CNPJ"), gbc);
			// Labels take the even columns 0, 2 and 4, and each field takes the odd column just
			// right of its label.
			gbc.gridx = 2;
			_painelEscrituracao.add(new JLabel("Data Inicial"), gbc);
			gbc.gridx = 4;
			_painelEscrituracao.add(new JLabel("Data Final"), gbc);
			
			// campos
			gbc.gridx = 1;
			// Fields get no left inset so each one sits directly beside its label.
			gbc.insets.left = 0;
			_painelEscrituracao.add(getTextoCnpj(), gbc);
			gbc.gridx = 3;
			_painelEscrituracao.add(getTextoDataInicio(), gbc);
			gbc.gridx = 5;
			_painelEscrituracao.add(getTextoDataFim(), gbc);
			
		}
		
		return _painelEscrituracao;
		
	}

	private JTextField getTextoCnpj() {
		if (_textoCnpj == null) {
			_textoCnpj = new JTextField();
			// Read-only: these fields only display values passed in through the setters.
			_textoCnpj.setEditable(false);
		}
		return _textoCnpj;
	}

	private JTextField getTextoDataFim() {
		if (_textoDataFim == null) {
			_textoDataFim = new JTextField();
			_textoDataFim.setEditable(false);
		}
		return _textoDataFim;
	}

	private JTextField getTextoDataInicio() {
		if (_textoDataInicio == null) {
			_textoDataInicio = new JTextField();
			_textoDataInicio.setEditable(false);
		}
		return _textoDataInicio;
	}
	
	private String pad(String original) {
		// Adds one space on each side of the value; a null value is shown as null between the
		// spaces.
		return String.format(" %s ", original);
	}
	
}
