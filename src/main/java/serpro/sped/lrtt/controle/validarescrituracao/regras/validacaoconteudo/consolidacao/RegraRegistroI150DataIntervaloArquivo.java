/*
 * A template for the rules that flag a date field falling outside the interval recorded for the
 * file. A subclass picks the field through getIdCampo. validarRegistro passes the table name
 * "REG_" plus the register id and that field to the "RegraRegistroI150DataIntervaloDoArquivo"
 * query, and turns every returned row into an error. For an I150 register checked by the DtIni
 * subclass, the parameters become REG_I150 and DT_INI.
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
 * Ao terminar a leitura de todos os registros:
 * 
 * Erro
 * 
 * Se a data do campo informado por getIdCampo() estiver fora do intervalo cadastrado para o arquivo, o erro deve ser emitido.
 * 
 */
public abstract class RegraRegistroI150DataIntervaloArquivo extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * This must name a field that exists on the queried records; it is used both as a query
	 * parameter and to read the value from each row.
	 */
	public abstract String getIdCampo();

	public List<Inconsistencia> validarRegistro(MetadadosRegistro cncr) {
		List<Inconsistencia> inconsistencias = new ArrayList<>();

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		List<ParametroCampoValor> listaParametros = new ArrayList<>();
		// The table name comes from the register being validated, so the same rule serves any
		// register the subclass is attached to.
		ParametroCampoValor parametro1 = new ParametroCampoValor("PARAMETRO1", "REG_" + cncr.getId());
		ParametroCampoValor parametro2 = new ParametroCampoValor("PARAMETRO2", getIdCampo());

		listaParametros.add(parametro1);
		listaParametros.add(parametro2);

		try {
			IIteradorRegistro iterador = registroDAO.executarPesquisa(cncr, "RegraRegistroI150DataIntervaloDoArquivo", listaParametros);
			
			// The interval test is done by the query, so every row it returns is reported.
			for (Registro registro : iterador) {
				Inconsistencia erroDataIntervalo = new Inconsistencia();

				String data = registro.getCampo(getIdCampo()).getValor();
				// A null date stays null; any other value is reformatted into the masked
				// day-month-year form used in the message.
				if (data != null){
					data = UtilData.converteDataFormatoDDMMYYYYComMascara(data);
				}
				erroDataIntervalo.setTipo(EnumTipoInconsistencia.ERRO);
				erroDataIntervalo.setIdRegistro(registro.getId());
				erroDataIntervalo.setIdentificador("MSG_DATA_INTERVALO_DO_ARQUIVO_I150");
				erroDataIntervalo.setIdentificadorCampo(getIdCampo());
				erroDataIntervalo.setNomeRegistro(registro.getMetadadosRegistro().getId());
				erroDataIntervalo.setValorCampo(data);
				// No expected value is set, because the allowed interval is not known in Java.
				erroDataIntervalo.setValorEsperado(null);
				erroDataIntervalo.setValorRegistro(registro.getLinhaLida());
				erroDataIntervalo.setLinhaArquivo(registro.getNumeroLinhaArquivo());
				inconsistencias.add(erroDataIntervalo);

			}
		} catch (ExcecaoAcessoPersistencia e) {
			// On persistence failure the check cannot be completed, so the failure is raised.
			throw new IllegalStateException(e);
		}

		return inconsistencias;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}

}
