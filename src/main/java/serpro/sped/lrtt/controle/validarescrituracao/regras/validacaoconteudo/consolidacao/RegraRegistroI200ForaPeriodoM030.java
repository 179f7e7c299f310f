/*
 * Flags I200 entries whose launch date falls outside the real-profit assessment period, once all
 * rows have been read. validarRegistro runs a named query with no parameters and turns every
 * returned row into one error on DT_LCTO. Which rows are chosen is left to the query. Each error
 * is built field by field instead of through the inconsistency factory, and the date is
 * reformatted before it is stored.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

/**
 * Representa a regra de negócio LRTT001.
 * 
 * Regra: Se o campo REG for ‘M030’, então o registro I200 deve ter a data dentro
 * do período de apuração do lucro real (Primeira ocorrência de M030, desta filial) 
 * Mensagem: “LRTT001 – Data do lançamento fora do período apurado do lucro real!”  
 * 
 */
public class RegraRegistroI200ForaPeriodoM030 extends ValidadorAbstrato 
   implements IValidadorAoTerminarLeituraDeTodosRegistros
{
  /**
   * Reassigned on each call to validarRegistro, so it holds the DAO from the latest call.
   */
  private IRegistroDAO registroDAO; 
  /**
   * Identifier of the query the DAO runs. Its value is the class name.
   */
  private static final String ID_REGRA_BUSCA_REGISTRO_I200_COM_DATA_NULA = "RegraRegistroI200ForaPeriodoM030";

  public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) 
  {
    List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
    // An empty list, so the query receives no filter values from this code.
    List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
    registroDAO = persistencia.getRegistroDAO();

    try {
      IIteradorRegistro registros = 
               registroDAO.executarPesquisa( metadadosRegistro, 
            		                         ID_REGRA_BUSCA_REGISTRO_I200_COM_DATA_NULA,
                                             parametros );
      
      for( Registro registro : registros ) 
      {
        Inconsistencia erroValidacao = new Inconsistencia();
        String dataLcto = registro.getCampo("DT_LCTO").getValor();
        // A null date stays null and is stored as null. Only a present value is converted by
        // UtilData to the masked day-month-year form.
        if (dataLcto != null)
        	dataLcto = UtilData.converteDataFormatoDDMMYYYYComMascara(dataLcto.toString()); 
        
        // Severity ERROR, the message key and DT_LCTO as the field. The record type comes from the
        // row's metadata, and no expected value is set.
        erroValidacao.setTipo( EnumTipoInconsistencia.ERRO );
        erroValidacao.setIdRegistro(registro.getId());
        erroValidacao.setIdentificador("MSG_DATA_LCTO_FORA_PERIODO_APURACAO");
        erroValidacao.setIdentificadorCampo("DT_LCTO");
        erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
        erroValidacao.setValorEsperado(null);
        erroValidacao.setValorCampo(dataLcto);
        // The raw line text and its file line number let the message point back to the source.
        erroValidacao.setValorRegistro(registro.getLinhaLida());
        erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());

        inconsistencias.add(erroValidacao);
      }
      // The return sits inside the try, so a persistence failure never yields a partial list. The
      // failure is printed and rethrown as an unchecked exception.
      return inconsistencias;
    } catch( ExcecaoAcessoPersistencia e ) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    }
  }


	public String[] getOutrosCamposMsg()
	{
		return null;
	}
}
