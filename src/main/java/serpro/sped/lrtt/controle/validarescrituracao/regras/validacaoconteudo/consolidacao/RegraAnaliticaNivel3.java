/*
 * Runs the stored query "RegraAnaliticaNivel3" over the records already held in persistence and
 * turns each row it returns into a warning placed on that row's NIVEL field. validarRegistro runs
 * the query and the loop, and getInconsistencia builds each warning, so there is exactly one
 * warning per returned row. An empty result gives an empty list.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as persistencia come from ValidadorAbstrato, so the DAO is only available once the
 * base class has been set up.
 */
public class RegraAnaliticaNivel3 extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros
{

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
    {
        List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
        // The query takes no parameters, but the DAO call still receives an empty list rather than
        // null.
        List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
        IRegistroDAO registroDAO = persistencia.getRegistroDAO();
        
        // A persistence failure is printed and raised, so the validation stops instead of passing.
        try
        {
            IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraAnaliticaNivel3", parametros);
            for (Registro registro : registros)
            {
                inconsistencias.add(this.getInconsistencia(registro));
            }
            
            return inconsistencias;
        }
        catch (ExcecaoAcessoPersistencia e)
        {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    private Inconsistencia getInconsistencia(Registro registro)
    {
        Campo campo = registro.getCampo("NIVEL");        
        
        // This is a warning, not an error, unlike most sibling rules. The message is tied to
        // NIVEL, and the null last argument leaves the expected value empty.
        return FabricaInconsistencia.getSingleton().getAdvertencia("MSG_ANALITICA_NIVEL3", registro, campo, null);
    }

    @Override
    public String[] getOutrosCamposMsg()
    {
        // Null means the message needs no fields beyond the one on the inconsistency.
        return null;
    }

}
