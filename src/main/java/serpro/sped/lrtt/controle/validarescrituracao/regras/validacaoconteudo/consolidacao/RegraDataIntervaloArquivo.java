/*
 * Reports, as an error on DT_LCTO, every record of the validated type that the persisted query
 * "RegraDataIntervaloDoArquivo" returns once all records have been read. validarRegistro passes
 * the query a single parameter built from the record type id, walks the returned iterator, and
 * builds one Inconsistencia per row. The date is reformatted for the message before it is stored.
 * The query alone selects the rows, and this class adds no filtering of its own. A persistence
 * failure is printed and rethrown unchecked, so the caller never receives a partial list.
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

public class RegraDataIntervaloArquivo  extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros{
	
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro){
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		IRegistroDAO registroDAO = 	persistencia.getRegistroDAO();
		List<ParametroCampoValor> listaParametros = new ArrayList<ParametroCampoValor>();
		
		// The value is the type id with "REG_" in front, so a type with id I200 gets REG_I200
		// under the name PARAMETRO1.
		ParametroCampoValor parametro1 = new ParametroCampoValor("PARAMETRO1","REG_"+metadadosRegistro.getId());
		listaParametros.add(parametro1);
		
		try {
			IIteradorRegistro it = registroDAO.executarPesquisa(metadadosRegistro,"RegraDataIntervaloDoArquivo", listaParametros);
			
			Inconsistencia erroDataIntervalo;
			
			// Each returned row yields exactly one error, so an empty result gives an empty list.
			for (Registro registro : it) {
				erroDataIntervalo = new Inconsistencia();
			
				String dataLcto = registro.getCampo("DT_LCTO").getValor();
				// A row with no date keeps null as its field value instead of failing inside the
				// conversion.
				if(dataLcto != null){
					dataLcto = UtilData.converteDataFormatoDDMMYYYYComMascara(dataLcto.toString()); 
				}
				
				erroDataIntervalo.setTipo( EnumTipoInconsistencia.ERRO );
				erroDataIntervalo.setIdRegistro(registro.getId());
				erroDataIntervalo.setIdentificador( "MSG_DATA_INTERVALO_DO_ARQUIVO" );
				erroDataIntervalo.setIdentificadorCampo("DT_LCTO");
				erroDataIntervalo.setNomeRegistro(registro.getMetadadosRegistro().getId());
				erroDataIntervalo.setValorCampo(dataLcto);
				// No expected value is given; the message identifier and the reported date carry
				// the meaning.
				erroDataIntervalo.setValorEsperado( null );
				// The raw line text and file line number let the error point back to the input
				// file.
				erroDataIntervalo.setValorRegistro(registro.getLinhaLida());
				erroDataIntervalo.setLinhaArquivo(registro.getNumeroLinhaArquivo());
				
				inconsistencias.add(erroDataIntervalo);
			}
			
			return inconsistencias;

		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			// The exception is wrapped unchecked, so the method either returns the full list or
			// fails outright.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
