/*
 * Shows two signatories in a selection view and tracks which one is chosen. inicializar pairs each
 * signature with its signatory, labels the two choices, fills the fields and then shows the view.
 * After that, the view calls atualizarSignatario whenever the choice changes. Callers then read
 * the chosen signatory, its signature and isCancelado.
 */
package serpro.sped.lrtt.fronteira.assinatura;

import br.gov.serpro.assinatura.entidade.Assinatura;
import br.gov.serpro.assinatura.entidade.TipoCertificado;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.controle.assinatura.ControleRecuperarDadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.Signatario;

public class ApresentadorSignatario {
	private static final String TEXTO_NAO_ASSINADO = "Não assinado";
	private Map<Signatario, Assinatura> _assinaturas;
	private List<Signatario> _signatarios;
	private Signatario _signatarioSelecionado;
	private final ViewSelecaoSignatario _view;
	
	/**
	 * Registers itself with the view so the radio button listeners can call atualizarSignatario.
	 */
	public ApresentadorSignatario(ViewSelecaoSignatario dialogo) {
		_view = dialogo;
		_view.setApresentador(this);
	}
	
	/**
	 * The view's index, 0 or 1, selects from the signatory list. A signed signatory shows its
	 * certificate data and disables signing. An unsigned one shows the unsigned text in every
	 * certificate field and enables signing.
	 */
	public void atualizarSignatario() {
		_signatarioSelecionado = _signatarios.get(_view.getSignatarioSelecionado());
		_view.setNome(_signatarioSelecionado.getNome());
		_view.setIdentificador(_signatarioSelecionado.getIdentificador());
		if (_assinaturas.containsKey(_signatarioSelecionado)) {
			Assinatura assinatura = _assinaturas.get(_signatarioSelecionado);
			_view.setEmissora(assinatura.getCertificado().getEmissora());
			_view.setSerial(assinatura.getCertificado().getNumeroDeSerie());
			_view.setTipo(ControleRecuperarDadosAssinatura.descreverTipoCertificado(assinatura.getCertificado().getTipo()));
			_view.setValidade(ControleRecuperarDadosAssinatura.getPeriodoValidadeFormatado(assinatura.getCertificado()));
			_view.habilitarAssinatura(false);
		} else {
			_view.setEmissora(TEXTO_NAO_ASSINADO);
			_view.setSerial(TEXTO_NAO_ASSINADO);
			_view.setTipo(TEXTO_NAO_ASSINADO);
			_view.setValidade(TEXTO_NAO_ASSINADO);
			_view.habilitarAssinatura(true);
		}
	}
	
	public Assinatura getAssinaturaSelecionada() {
		// Returns null when the selected signatory has no signature.
		return _assinaturas.get(getSignatarioSelecionado());
	}
	
	public Signatario getSignatarioSelecionado() {
		return _signatarioSelecionado;
	}
	
	/**
	 * The map and list must exist before atualizarSignatario reads them, and the fields are filled
	 * before the view is shown.
	 */
	public void inicializar(List<Signatario> signatarios, List<Assinatura> assinaturas) {
		mapearSignatarios(signatarios, assinaturas);
		inicializarQualificacoes();
		atualizarSignatario();
		_view.exibir();
	}
	
	public boolean isCancelado() {
		return _view.isCancelado();
	}
	
	/**
	 * Returns the first signatory whose identifier matches the certificate and whose qualification
	 * code ends the signature tag. A signature that matches none throws IllegalArgumentException.
	 */
	private Signatario encontrarSignatario(Assinatura assinatura) {
		for (Signatario signatario : _signatarios) {
			if (identificadoresCoincidem(signatario, assinatura) && assinatura.getTag().endsWith(signatario.getCodigoQualificacao())) {
				return signatario;
			}
		}
		throw new IllegalArgumentException("Assinatura nao corresponde a um signatario");
	}
	
	private boolean identificadoresCoincidem(Signatario signatario, Assinatura assinatura) {
		// Individual certificates are compared by CPF and company certificates by CNPJ. Any other
		// certificate type never matches.
		if (TipoCertificado.PESSOA_FISICA.equals(assinatura.getCertificado().getTipo())) {
			return signatario.getIdentificador().equals(assinatura.getCertificado().getCpf());
		} else if (TipoCertificado.PESSOA_JURIDICA.equals(assinatura.getCertificado().getTipo())) {
			return signatario.getIdentificador().equals(assinatura.getCertificado().getCnpj());
		} else {
			return false;
		}
	}
	
	/**
	 * Needs at least two signatories, because indices 0 and 1 label the two choices.
	 */
	private void inicializarQualificacoes() {
		_view.setQualificacao1(_signatarios.get(0).getDescricaoQualificacao());
		_view.setQualificacao2(_signatarios.get(1).getDescricaoQualificacao());
	}
	
	/**
	 * Keeps the caller's list. If two signatures resolve to the same signatory, the later one
	 * replaces the earlier.
	 */
	private void mapearSignatarios(List<Signatario> signatarios, List<Assinatura> assinaturas) {
		_signatarios = signatarios;
		_assinaturas = new LinkedHashMap<Signatario, Assinatura>();
		
		for (Assinatura assinatura : assinaturas) {
			_assinaturas.put(encontrarSignatario(assinatura), assinatura);
		}
	}
}
