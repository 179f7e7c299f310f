/*
 * Supplies the signing flow with data from the master database and from each escrituração's own
 * database. A filter built once from every escrituração state outside the three allowed ones goes
 * to the master DAO to list the escriturações open for signing. Signers are read from the database
 * named by the escrituração, and the updated escrituração is written back to the master database.
 */
package serpro.sped.lrtt.controle.assinatura;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.escrituracao.Signatario;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;

public class FachadaPersistenciaDefault implements FachadaPersistencia {
    private static final String ATRIBUTO_ESTADO = "estado";

    /**
     * Only escriturações in these states are offered for signing; each other state becomes one
     * DIFERENTE condition in the filter.
     */
    private static final List<EstadoEscrituracao> ESTADOS = Arrays.asList(EstadoEscrituracao.GERADA,
                                                                          EstadoEscrituracao.ASSINADA,
                                                                          EstadoEscrituracao.PARCIALMENTE_ASSINADA);

    /**
     * Built on first use and kept for the life of this object, so later calls return the same
     * list.
     */
    private List<ParametroFiltro> _filtro;

    /**
     * With EM_EDICAO among the enum values, the list holds one parameter "estado DIFERENTE
     * EM_EDICAO", one per state missing from ESTADOS.
     */
    List<ParametroFiltro> getFiltroEscrituracoesParaAssinatura() {
        if (_filtro == null) {
            _filtro = new ArrayList<>();
            for (EstadoEscrituracao estado : EstadoEscrituracao.values()) {
                if (!ESTADOS.contains(estado)) {
                    ParametroFiltro parametro = new ParametroFiltro(ATRIBUTO_ESTADO, estado, EnumComparadores.DIFERENTE);
                    _filtro.add(parametro);
                }
            }
        }
        return _filtro;
    }

    @Override
    public List<EscrituracaoLRTT> obterEscrituracoesParaAssinatura() throws ExcecaoBanco, ExcecaoArquivo {
        return FabricaDAOMaster.getSingleton().selecionarComFiltroComAguarde(getFiltroEscrituracoesParaAssinatura(),
                                                                             TitulosFronteira.ASSINAR_ESCRITURACAO.getTitulo());
    }

    @Override
    public List<Signatario> obterSignatarios(EscrituracaoLRTT escrituracao) throws Exception {
        // Signers live in the escrituração's own database, chosen by getNomeBD, not in the master
        // database.
        return FabricaDAOEscrituracao.get(escrituracao.getNomeBD()).selecionarTodasSignatario();
    }

    @Override
    public void atualizarEscrituracao(EscrituracaoLRTT escrituracao) throws Exception {
        FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracao);
    }

}
