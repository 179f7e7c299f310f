/*
 * Fills in the hooks of RegraConsolidacaoAbstrata for a rule whose query is
 * "RegraHistoricoObrigatorio". getInconsistencia turns a record into an error on COD_HIST_PAD,
 * carrying the field's current value, the raw line and the file line number.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

import java.util.List;

public class RegraHistoricoObrigatorio extends RegraConsolidacaoAbstrata {

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

	@Override
	public String getIdQuery() {
		return "RegraHistoricoObrigatorio";
	}

	@Override
	public List<ParametroCampoValor> getListaDeParametros() {
		// This class passes no parameter list (null, not an empty list) to the query named by
		// getIdQuery.
		return null;
	}
	
	@Override
	public Inconsistencia getInconsistencia(Registro registro) {
		Inconsistencia erro = new Inconsistencia();
		erro.setTipo( EnumTipoInconsistencia.ERRO );
		erro.setIdentificador( "MSG_HISTORICO_OBRIGATORIO" );
		erro.setIdentificadorCampo("COD_HIST_PAD");
		erro.setIdRegistro(registro.getId());
		erro.setNomeRegistro(registro.getMetadadosRegistro().getId());
		// The value is reported exactly as read, so it may be empty or null.
		erro.setValorCampo(registro.getCampo("COD_HIST_PAD").getValor());
		erro.setValorEsperado( null );
		erro.setValorRegistro(registro.getLinhaLida());
		erro.setLinhaArquivo(registro.getNumeroLinhaArquivo());
		return erro;
	}

}
