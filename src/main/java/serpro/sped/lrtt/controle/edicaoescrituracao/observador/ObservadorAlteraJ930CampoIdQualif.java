/*
 * Fills the record's IDENT_QUALIF field when the watched J930 field changes. Only the overload
 * that receives the component acts. It casts that component to JEditColecaoTabularSwixml, so any
 * other component type fails with ClassCastException. It copies the description text shown by the
 * component, not novoValorCampo, into IDENT_QUALIF.
 */
package serpro.sped.lrtt.controle.edicaoescrituracao.observador;

import br.gov.serpro.ppgd.gui.swixml.componentes.JEditColecaoTabularSwixml;
import br.gov.serpro.vepxml.edicao.controller.observador.ObservadorCampoAbstrato;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;

import serpro.ppgd.gui.xbeans.JEditCampo;

public class ObservadorAlteraJ930CampoIdQualif extends ObservadorCampoAbstrato {

    public ObservadorAlteraJ930CampoIdQualif() {
        super();
    }

    @Override
    public void notificarAlteracao(String nomeCampo, String novoValorCampo, String antigoValorCampo, Registro registro) {
        //sobrescrevi o metodo notificarAlteracao
    }

    @Override
    public void notificarAlteracao(JEditCampo campo, String nomeCampo, String novoValorCampo, String antigoValorCampo, Registro registro) {
        JEditColecaoTabularSwixml editColecao = (JEditColecaoTabularSwixml) campo;
        registro.getCampo("IDENT_QUALIF").setValor(editColecao.getTxtDescricao().getText());
    }
}
