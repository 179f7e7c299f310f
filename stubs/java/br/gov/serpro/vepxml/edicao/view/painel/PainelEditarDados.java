// Stand-in for the register-editing framework's panel of a register's fields: only the members
// this program calls, and what the edit's tree asks of it.
package br.gov.serpro.vepxml.edicao.view.painel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import br.gov.serpro.ppgd.gui.componentes.JEditColecaoTabular;
import br.gov.serpro.ppgd.gui.swixml.componentes.JEditColecaoTabularSwixml;
import br.gov.serpro.vepxml.edicao.controller.observador.ObservadorCampoAbstrato;
import br.gov.serpro.vepxml.edicao.controller.observador.xml.IObservadorRegistro;
import br.gov.serpro.vepxml.edicao.fachada.EdicaoEscrituracao;
import br.gov.serpro.vepxml.edicao.model.datasource.TableModelVepValoresValidos;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.EnumTipoCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.ppgd.gui.xbeans.JEditData;
import serpro.ppgd.negocio.Alfa;
import serpro.ppgd.negocio.Informacao;
import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.ValidadorDefault;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorData;

/**
 * Os campos de um registro, cada um num edit: o da configuração, o de opções (campo com valores
 * válidos ou tabela), o de data, ou o de texto. O valor mudado num edit vai ao registro só se o
 * edit o aceitar: o digitado num campo de texto, quando o usuário sai do campo (ou o painel é
 * fechado); o mudado de outro modo (escolha numa lista, observador), logo. O valor aceito é
 * avisado aos observadores do campo e do registro e o registro é gravado no banco; o recusado
 * fica só no edit, com a recusa no botão de erro, e o registro e o banco ficam como estavam (com
 * um edit recusando o seu valor, o registro só é gravado depois de corrigido). Fora do modo de
 * edição os edits ficam desabilitados.
 */
public class PainelEditarDados extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final byte SEVERIDADE_ERRO = 3;

	private final EdicaoEscrituracao edicao;
	private final Registro registro;
	private final Map<String, JEditCampo> edits = new LinkedHashMap<String, JEditCampo>();
	private final Map<String, MetadadosCampo> metadadosPorCampo = new HashMap<String, MetadadosCampo>();
	private final Map<String, List<ObservadorCampoAbstrato>> observadoresCampo = new HashMap<String, List<ObservadorCampoAbstrato>>();
	private final List<IObservadorRegistro> observadoresRegistro;
	/** Os campos de texto com valor digitado que ainda não foi ao registro. */
	private final Set<String> digitados = new HashSet<String>();
	private boolean pendente;
	private boolean modoEdicao;

	/**
	 * @param registro o registro exibido, ou null para um painel vazio (tipo sem registros)
	 */
	public PainelEditarDados(EdicaoEscrituracao edicao, MetadadosRegistro tipo, Registro registro, boolean modoEdicao) {
		super(new GridBagLayout());
		this.edicao = edicao;
		this.registro = registro;
		if (registro == null) {
			observadoresRegistro = Collections.emptyList();
			add(new JLabel("Não há registros " + tipo.getId() + " neste ponto da escrituração."));
			setModoEdicao(modoEdicao);
			return;
		}
		int linha = 0;
		for (MetadadosCampo metadados : tipo.getCampos()) {
			JEditCampo edit = criarEdit(tipo, metadados, registro.getCampo(metadados.getId()));
			edits.put(metadados.getId(), edit);
			metadadosPorCampo.put(metadados.getId(), metadados);
			GridBagConstraints rotulo = new GridBagConstraints(0, linha, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0);
			GridBagConstraints campo = new GridBagConstraints(1, linha++, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0);
			add(new JLabel(metadados.getId()), rotulo);
			add(edit, campo);
		}
		add(new JPanel(), new GridBagConstraints(0, linha, 2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		for (MetadadosCampo metadados : tipo.getCampos()) {
			observadoresCampo.put(metadados.getId(), edicao.criarObservadoresCampo(tipo, metadados.getId(), edits));
		}
		for (Map.Entry<String, JEditCampo> item : edits.entrySet()) {
			final String nomeCampo = item.getKey();
			item.getValue().getInformacao().addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (Informacao.PROPRIEDADE_CONTEUDO.equals(evt.getPropertyName())) {
						campoAlterado(nomeCampo);
					}
				}
			});
			item.getValue().getComponenteEditor().addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					aplicarDigitado(nomeCampo);
				}
			});
		}
		registro.setRegistroValido(isEditsValidos());
		observadoresRegistro = edicao.getObservadoresRegistro(tipo);
		for (IObservadorRegistro observador : observadoresRegistro) {
			observador.setPainel(this);
		}
		setModoEdicao(modoEdicao);
	}

	private JEditCampo criarEdit(MetadadosRegistro tipo, MetadadosCampo metadados, Campo campo) {
		String classe = edicao.getClasseEdit(tipo, metadados);
		Map<String, String> opcoes = edicao.getOpcoes(tipo, metadados);
		JEditCampo edit;
		if (classe != null) {
			try {
				edit = (JEditCampo) Class.forName(classe).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("Edit da configuração não criado: " + classe, e);
			}
		} else if (opcoes != null) {
			edit = new JEditColecaoTabularSwixml();
		} else if (metadados.getTipo() == EnumTipoCampo.DATA) {
			edit = new JEditData();
		} else {
			edit = new JEditAlfa();
		}
		Alfa informacao = new Alfa(metadados.getId());
		informacao.setConteudo(campo == null ? "" : campo.getValor());
		edit.setName(metadados.getId());
		edit.setInformacao(informacao);
		if (edit instanceof JEditAlfa && metadados.getTamanho() > 0) {
			((JEditAlfa) edit).setMaxChars(metadados.getTamanho());
		}
		if (opcoes != null && edit instanceof JEditColecaoTabular) {
			((JEditColecaoTabular) edit).setTableModelOpcoes(new TableModelVepValoresValidos(opcoes));
		}
		if (opcoes != null) {
			informacao.addValidador(new ValidadorOpcao(opcoes.keySet()));
		} else if (metadados.getTipo() == EnumTipoCampo.DATA) {
			informacao.addValidador(new ValidadorData(SEVERIDADE_ERRO));
		} else if (metadados.getTipo() == EnumTipoCampo.NUMERICO) {
			informacao.addValidador(new ValidadorNumero(metadados.getCasasDecimais()));
		}
		return edit;
	}

	/** @return o registro exibido, ou null num painel vazio. */
	public Registro getRegistro() {
		return registro;
	}

	/** @return o edit do campo de nome dado, ou null. */
	public JEditCampo getEdit(String nomeCampo) {
		return edits.get(nomeCampo);
	}

	public boolean isModoEdicao() {
		return modoEdicao;
	}

	/**
	 * Habilita os edits (menos o do código do registro, REG) no modo de edição, e os desabilita
	 * fora dele; a mudança é avisada aos ouvintes da propriedade "modoEdicao".
	 */
	public void setModoEdicao(boolean modoEdicao) {
		boolean anterior = this.modoEdicao;
		this.modoEdicao = modoEdicao;
		for (Map.Entry<String, JEditCampo> item : edits.entrySet()) {
			habilitar(item.getValue(), modoEdicao && !"REG".equals(item.getKey()));
		}
		for (IObservadorRegistro observador : observadoresRegistro) {
			observador.setAtivo(modoEdicao);
		}
		firePropertyChange("modoEdicao", anterior, modoEdicao);
	}

	private static void habilitar(Component componente, boolean habilitado) {
		componente.setEnabled(habilitado);
		if (componente instanceof Container) {
			for (Component filho : ((Container) componente).getComponents()) {
				habilitar(filho, habilitado);
			}
		}
	}

	/**
	 * Leva ao registro os valores digitados que os edits aceitam, grava o registro, se tiver
	 * alterações ainda não gravadas, e avisa os observadores do registro do seu fechamento.
	 */
	public void persistirAlteracoes() throws ExcecaoAcessoPersistencia {
		if (registro == null) {
			return;
		}
		for (String nomeCampo : new ArrayList<String>(digitados)) {
			aplicarDigitado(nomeCampo);
		}
		gravar();
		for (IObservadorRegistro observador : observadoresRegistro) {
			observador.notificarFechamentoDoRegistro(registro);
		}
		registro.setAlterado(false);
	}

	/**
	 * O valor do edit mudou: o que o usuário está digitando num campo de texto espera a saída do
	 * campo (a validação já mostra a recusa); o mudado de outro modo vai logo ao registro.
	 */
	private void campoAlterado(String nomeCampo) {
		JEditCampo edit = edits.get(nomeCampo);
		if (edit.getComponenteEditor() instanceof JTextComponent && edit.getComponenteEditor().isFocusOwner()) {
			edit.chamaValidacao();
			digitados.add(nomeCampo);
		} else {
			aplicar(nomeCampo);
		}
	}

	/** Leva ao registro o valor digitado no campo, se houver um que ainda não foi. */
	private void aplicarDigitado(String nomeCampo) {
		if (digitados.remove(nomeCampo)) {
			aplicar(nomeCampo);
		}
	}

	/**
	 * Leva ao registro o valor do edit, se for outro e o edit o aceitar, avisa os observadores e
	 * grava o registro. Um valor recusado não muda o registro: a recusa fica no botão de erro.
	 */
	private void aplicar(String nomeCampo) {
		JEditCampo edit = edits.get(nomeCampo);
		Campo campo = registro.getCampo(nomeCampo);
		String novo = valorDoEdit(nomeCampo);
		String antigo = campo.getValor() == null ? "" : campo.getValor();
		boolean aceito = edit.chamaValidacao();
		registro.setRegistroValido(isEditsValidos());
		if (novo.equals(antigo) || !aceito) {
			return;
		}
		try {
			Map<String, String> valoresAntes = valoresDoRegistro();
			campo.setValor(novo);
			registro.setAlterado(true);
			pendente = true;
			for (ObservadorCampoAbstrato observador : observadoresCampo.get(nomeCampo)) {
				observador.notificarAlteracao(edit, nomeCampo, novo, antigo, registro);
			}
			for (IObservadorRegistro observador : observadoresRegistro) {
				observador.notificarAlteracaoRegistro(nomeCampo, novo, antigo, registro);
			}
			mostrarValoresDoRegistro(valoresAntes);
			registro.setRegistroValido(isEditsValidos());
			gravar();
			mostrarValoresDoRegistro(valoresAntes);
		} catch (Exception e) {
			edicao.getTratadorExcecao().tratarExcecao(e);
		}
	}

	/** O valor do edit na forma do registro: a data só com os dígitos (DDMMAAAA). */
	private String valorDoEdit(String nomeCampo) {
		String valor = edits.get(nomeCampo).getInformacao().asString();
		return metadadosPorCampo.get(nomeCampo).getTipo() == EnumTipoCampo.DATA ? valor.replaceAll("[^0-9]", "") : valor;
	}

	/** @return o valor de cada campo do registro, pelo nome do campo ("" se não houver). */
	private Map<String, String> valoresDoRegistro() {
		Map<String, String> valores = new HashMap<String, String>();
		for (String nomeCampo : edits.keySet()) {
			Campo campo = registro.getCampo(nomeCampo);
			valores.put(nomeCampo, campo == null || campo.getValor() == null ? "" : campo.getValor());
		}
		return valores;
	}

	/**
	 * Põe nos edits os valores do registro que mudaram desde valoresAntes (o campo alterado, os
	 * que os observadores ou a gravação mudaram); um edit com valor recusado fica com ele.
	 */
	private void mostrarValoresDoRegistro(Map<String, String> valoresAntes) {
		for (Map.Entry<String, String> item : valoresDoRegistro().entrySet()) {
			String valor = item.getValue();
			if (!valor.equals(valoresAntes.get(item.getKey())) && !valor.equals(valorDoEdit(item.getKey()))) {
				edits.get(item.getKey()).getInformacao().setConteudo(valor);
			}
		}
	}

	private boolean isEditsValidos() {
		for (JEditCampo edit : edits.values()) {
			if (edit.getInformacao().validar() != null) {
				return false;
			}
		}
		return true;
	}

	private void gravar() throws ExcecaoAcessoPersistencia {
		if (pendente && registro.isRegistroValido()) {
			edicao.getPersistencia().getRegistroDAO().atualizar(registro);
			pendente = false;
		}
	}

	/** Recusa um código fora das opções do campo; vazio é aceito. */
	private static class ValidadorOpcao extends ValidadorDefault {

		private final Set<String> codigos;

		ValidadorOpcao(Set<String> codigos) {
			super(SEVERIDADE_ERRO);
			this.codigos = codigos;
			setMensagemValidacao("Código não previsto para o campo.");
		}

		@Override
		public RetornoValidacao validarImplementado() {
			String valor = getInformacao().asString().trim();
			return valor.isEmpty() || codigos.contains(valor) ? null : new RetornoValidacao(getSeveridade());
		}
	}

	/**
	 * Recusa o que não é número no formato do arquivo: só dígitos ou, com casas decimais, dígitos
	 * com vírgula decimal e até essas casas; vazio é aceito.
	 */
	private static class ValidadorNumero extends ValidadorDefault {

		private final int casasDecimais;

		ValidadorNumero(int casasDecimais) {
			super(SEVERIDADE_ERRO);
			this.casasDecimais = casasDecimais;
			setMensagemValidacao("Número inválido.");
		}

		@Override
		public RetornoValidacao validarImplementado() {
			String valor = getInformacao().asString().trim();
			String formato = casasDecimais > 0 ? "-?\\d+(,\\d{1," + casasDecimais + "})?" : "\\d+";
			return valor.isEmpty() || valor.matches(formato) ? null : new RetornoValidacao(getSeveridade());
		}
	}
}
