/*
 * Flags each record of the validated type whose COD_CTA_REF code, on the inherited start date
 * dtIniReg0000, has at least one non-analytic item in the inherited referential chart and no
 * analytic one. It queries every record of this type, looks each code up in the chart map
 * inherited from RegraCodCtaRefSintetica, and keeps only the items whose validity covers that
 * date. Each error is built by the inherited getInconsistencia. A code missing from the chart, or
 * with no item valid on the date, raises no error here.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import serpro.sped.lrtt.sistema.util.UtilData;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegraRegistroM025CodCtaRefSintetica extends RegraCodCtaRefSintetica implements IValidadorAoTerminarLeituraDeTodosRegistros {

    /**
     * Guice supplies the session and the object factory, and both go straight to the superclass
     * constructor.
     */
    @Inject
    public RegraRegistroM025CodCtaRefSintetica(SessaoVep sessao, FabricaObjetosVep fabrica) {
        super(sessao, fabrica);
    }

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
        List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
        IRegistroDAO registroDAO = persistencia.getRegistroDAO();
        try {

            List<ParametroCampoValor> listaParametros = new ArrayList<ParametroCampoValor>();

            // Binds the REG column to this record type's id, so the query returns only records of
            // this type.
            ParametroCampoValor par = new ParametroCampoValor("REG", metadadosRegistro.getId());
            listaParametros.add(par);

            IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "M025Todos", listaParametros);

            for (Registro registro : registros) {
                String codCtaRef = registro.getCampo("COD_CTA_REF").getValor();

                // The chart maps one code to a list of items that can carry different validity
                // periods. A code absent from the map gives null, and the record then passes with
                // both flags false.
                List<ItemDataSourceComValidade> listaItensDoCodigo = (List) planoContasReferencialComSinteticas.getItens().get(codCtaRef);

                boolean encontrouAnalitica = false;
                boolean encontrouSintetica = false;
                if ((listaItensDoCodigo != null) && (!listaItensDoCodigo.isEmpty())) {
                    for (ItemDataSourceComValidade item : listaItensDoCodigo) {
                        Map<String, Object> campos = item.getOutrosCampos();
                        String tipoConta = (String) campos.get("tipoConta");
                        // Considera apenas os itens vigentes na data inicial do registro 0000
                        if (UtilData.data1MenorIgualData2(item.getDtIni(), UtilData.converterDate2DataSped(dtIniReg0000)) && (item.getDtFin() == null || "".equals(item.getDtFin().trim()) || UtilData.data1MaiorIgualData2(item.getDtFin(), UtilData.converterDate2DataSped(dtIniReg0000)))) {
                            // Among the items valid on the date, a type of exactly "A"
                            // (case-sensitive) wins and stops the scan. A blank type or any other
                            // value marks the code as synthetic.
                            if (!Campo.verificaVazio(tipoConta) && tipoConta.equals("A")) {
                                encontrouAnalitica = true;
                                break;
                            } else if (!encontrouAnalitica) {
                                encontrouSintetica = true;
                            }
                        }
                    }
                }
                // Example: an item typed S that is valid plus an item typed A that has expired
                // leaves sintetica true and analitica false, so an error is raised. If S and A are
                // both valid, or no item is valid on the date, no error is raised.
                if (encontrouSintetica && !encontrouAnalitica) {
                    inconsistencias.add(getInconsistencia(registro));
                }
            }
            return inconsistencias;
        } catch (ExcecaoAcessoPersistencia e) {
            // A persistence failure is printed and raised, so the validation stops instead of passing.
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getOutrosCamposMsg() {
        return null;
    }
}
