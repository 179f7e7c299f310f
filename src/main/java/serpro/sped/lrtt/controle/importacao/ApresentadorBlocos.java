/*
 * Fills a block-selection view with the bookkeeping's CNPJ and period. It sets each descriptor
 * block's state from whether the file contains it and whether it is being edited. It then shows
 * the view and turns the user's choice into the list of blocks to import, looking the chosen
 * entries up in the map passed to selecionarBlocos.
 */
package serpro.sped.lrtt.controle.importacao;

import br.gov.serpro.vepxml.validador.entidades.BlocoAImportar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import serpro.ppgd.negocio.util.UtilitariosString;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.importacao.ViewSelecaoBlocos;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class ApresentadorBlocos {

    /**
     * Blocks in descriptor order; this order drives both the view set-up and the order of the
     * returned list.
     */
    private final List<Character> _blocos;
    private final ViewSelecaoBlocos _view;

    /**
     *
     * @param dialogo View referente à janela.
     * @param blocos Lista de blocos suportados, segundo o descritor.
     */
    public ApresentadorBlocos(ViewSelecaoBlocos dialogo, List<Character> blocos) {
        _view = dialogo;
        _blocos = blocos;
    }

    public List<BlocoAImportar> selecionarBlocos(EscrituracaoLRTT escrituracao,
            Map<Character, BlocoAImportar> blocos, List<Character> blocosSendoEditados) {
        _view.setCnpj(UtilitariosString.formataCNPJ(escrituracao.getCnpj()));
        _view.setDataInicio(Formatador.dateParaString(escrituracao.getDataInicial()));
        _view.setDataFim(Formatador.dateParaString(escrituracao.getDataFinal()));

        // There are three cases. The first descriptor block, when present in the file, gets its
        // last two flags from its editing status. Other present blocks get true and false. Blocks
        // absent from the file get true, false, false.
        for (char bloco : _blocos) {
            if (blocos.containsKey(bloco)) {
                if (bloco == _blocos.get(0)) {
                    _view.setEstadoBloco(bloco, blocosSendoEditados.contains(bloco),
                            blocosSendoEditados.contains(bloco),
                            !blocosSendoEditados.contains(bloco));
                } else {
                    _view.setEstadoBloco(bloco, blocosSendoEditados.contains(bloco),
                            true, false);
                }
            } else {
                _view.setEstadoBloco(bloco, true, false, false);
            }
        }
        _view.exibir();
        return getBlocosSelecionados(blocos);
    }

    private List<BlocoAImportar> getBlocosSelecionados(Map<Character, BlocoAImportar> blocos) {
        // The selection is read after exibir returns. Null means the view was cancelled, which
        // callers must tell apart from an empty list when nothing was ticked.
        if (_view.isCancelado()) {
            return null;
        }

        List<BlocoAImportar> ret = new ArrayList<BlocoAImportar>();
        for (char bloco : _blocos) {
            if (_view.isBlocoSelecionado(bloco)) {
                ret.add(blocos.get(bloco));
            }
        }

        return ret;
    }
}
