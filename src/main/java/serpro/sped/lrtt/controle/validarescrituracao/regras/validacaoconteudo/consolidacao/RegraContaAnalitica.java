/*
 * Specializes the consolidation template for one fixed query, "RegraContaAnalitica". Subclasses
 * name a source table and field, which become PARAMETRO1 and PARAMETRO2. Each returned row becomes
 * an ERRO inconsistency that the class fills in field by field, using the same source field for
 * the field id and the reported value.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

import java.util.ArrayList;
import java.util.List;

public abstract class RegraContaAnalitica extends RegraConsolidacaoAbstrata
{
	
	@Override
	public String[] getOutrosCamposMsg()
	{
		return null;
	}
	
	@Override
	public String getIdQuery()
	{
		// All subclasses share this query and differ only in the table and field they supply.
		return "RegraContaAnalitica";
	}
	
	public abstract String getCampoTabelaFonte();
	public abstract String getNomeTabelaFonte();

	@Override
	public List<ParametroCampoValor> getListaDeParametros()
	{
		// PARAMETRO1 carries the table name and PARAMETRO2 the field name, so the two abstract
		// methods must return values the query can accept in those slots.
		ParametroCampoValor parametro1 = new ParametroCampoValor("PARAMETRO1", this.getNomeTabelaFonte());
		ParametroCampoValor parametro2 = new ParametroCampoValor("PARAMETRO2", this.getCampoTabelaFonte());
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(parametro1);
		parametros.add(parametro2);
		
		return parametros;
	}

    @Override
    public Inconsistencia getInconsistencia(Registro registro)
    {
        // The inconsistency is built directly, without the factory. The returned row must contain
        // the source field, because its value is read at the setValorCampo step.
        Inconsistencia inconsistencia = new Inconsistencia();
        inconsistencia.setTipo(EnumTipoInconsistencia.ERRO);
        inconsistencia.setIdentificador("MSG_CONTA_ANALITICA");
        inconsistencia.setIdentificadorCampo(this.getCampoTabelaFonte());
        inconsistencia.setIdRegistro(registro.getId());
        inconsistencia.setNomeRegistro(registro.getMetadadosRegistro().getId());
        inconsistencia.setValorCampo(registro.getCampo(this.getCampoTabelaFonte()).getValor());
        inconsistencia.setValorEsperado(null);
        inconsistencia.setValorRegistro(registro.getLinhaLida());
        inconsistencia.setLinhaArquivo(registro.getNumeroLinhaArquivo());
        
        return inconsistencia;
    }

}
