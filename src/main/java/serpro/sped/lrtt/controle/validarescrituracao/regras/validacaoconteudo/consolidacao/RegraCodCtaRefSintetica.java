/*
 * Prepares a referential chart-of-accounts table and decides how severe a synthetic-reference
 * message should be. At construction, the injected session and object factory are stored, and
 * three session values are read: qualiPjM020 and the start and end dates of register 0000. The
 * table is then obtained from the factory by id and configured with the names of those session
 * entries. getInconsistencia reports against COD_CTA_REF and picks warning or error from
 * qualiPjM020.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import com.google.inject.Inject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.PlanoContasReferencialComSinteticas;

public class RegraCodCtaRefSintetica extends ValidadorAbstrato implements
        IValidadorAoTerminarLeituraDeTodosRegistros {
	
	public String qualiPjM020;
	public PlanoContasReferencialComSinteticas planoContasReferencialComSinteticas;
	public Date dtIniReg0000;
	public Date dtFinReg0000;
	
	/**
	 * The constructor runs through the injection framework. sessao and fabricaObjetos must be
	 * assigned before carregarPlanoReferencial, because that method reads from both.
	 */
	@Inject
	public RegraCodCtaRefSintetica(SessaoVep sessao, FabricaObjetosVep fabrica){
		this.sessao = sessao;
		this.fabricaObjetos = fabrica;
		this.carregarPlanoReferencial();
	}
	
	private void carregarPlanoReferencial(){
		
		// These session entries must already exist when the rule is built. A missing one leaves
		// the field null.
		qualiPjM020 = (String) sessao.getObjetoNaSessao("qualiPjM020");
		dtIniReg0000 = (Date) sessao.getObjetoNaSessao("dataIniRegistro0000");
		dtFinReg0000 = (Date) sessao.getObjetoNaSessao("dataFinRegistro0000");
		
    	// The map's values are the names of session entries, the same keys read above, not the
    	// dates or the qualification code themselves.
    	Map<String, Object> configuracoes = new HashMap<String, Object>();
		configuracoes.put("dataValidaCodigos", "dataFinRegistro0000");
		configuracoes.put("dataInicialValidaCodigos", "dataIniRegistro0000");
		configuracoes.put("nomeObjetoQualiPj", "qualiPjM020");

		// The cast assumes the factory entry with this id is a
		// PlanoContasReferencialComSinteticas. parametrizar must run before the table is used.
		planoContasReferencialComSinteticas = (PlanoContasReferencialComSinteticas) fabricaObjetos.getInstanciaPorId("REGRA_TABELA_PLANOCONTAS_REF_COM_SINTETICAS");
		planoContasReferencialComSinteticas.parametrizar(configuracoes);
		
	}

	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("COD_CTA_REF");
		// qualiPjM020 must be non-null here. The codes "00" and "20" give a warning, and every
		// other code, for example "10", gives an error with the same message id.
		if (qualiPjM020.equals("00") || qualiPjM020.equals("20")) {
			return FabricaInconsistencia.getSingleton().getAdvertencia("MSG_COD_CTA_REF_SINTETICA", registro, campo, null);
		}
		return FabricaInconsistencia.getSingleton().getErro("MSG_COD_CTA_REF_SINTETICA", registro, campo, null);
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

	@Override
	public List<Inconsistencia> validarRegistro(
			MetadadosRegistro metadadosRegistro) throws ExcecaoValidacao {
		
		return null;
	}

}
