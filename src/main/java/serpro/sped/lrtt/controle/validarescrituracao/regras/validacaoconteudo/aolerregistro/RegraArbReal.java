/*
 * For records with FORM_APUR "A" and FORM_TRIBUT "2", checks the TRIM_LUC_ARB flag string over the
 * quarters covered by the session's Registro0000. Those positions must contain at least one '0'
 * and at least one '1'; otherwise MSG_ARB_REAL is reported on TRIM_LUC_ARB. Records with any of
 * the three fields empty, or with other FORM_APUR/FORM_TRIBUT values, pass.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

public class RegraArbReal extends ValidadorAbstrato implements IValidadorAoLerRegistro {

    public List<Inconsistencia> validarRegistro(Registro registro) {
        List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
        String formTribut = registro.getCampo("FORM_TRIBUT").getValor();
        String formApur = registro.getCampo("FORM_APUR").getValor();
        String trimLucArb = registro.getCampo("TRIM_LUC_ARB").getValor();
        // Read before the empty-field check, so the session entry must be present for every record
        // this rule sees.
        Registro registro0000 = (Registro) sessao.getObjetoNaSessao("Registro0000");
        // Subtracting one makes the quarter numbers zero-based positions in TRIM_LUC_ARB: if
        // getTrimestre returns 2 and 4, indexes 1 to 3 are scanned.
        int trimestreInicial = UtilData.getTrimestre(registro0000.getCampo("DT_INI").getValor()) - 1;
        int trimestreFinal = UtilData.getTrimestre(registro0000.getCampo("DT_FIN").getValor()) - 1;

        if (Campo.verificaVazio(formTribut) || Campo.verificaVazio(formApur) || Campo.verificaVazio(trimLucArb)) {
            return inconsistencias;
        } else {
            if (formApur.equals("A") && (formTribut.equals("2"))) {
            	boolean erro1 = true;
            	boolean erro2 = true;
            	// The scan also stops at the end of the string. If no index is scanned, both flags
            	// stay true and an error follows. Example: "1100" over indexes 1 to 3 sees 1, 0,
            	// 0, which clears both flags.
            	for (int i = trimestreInicial; (i < trimLucArb.length()) && (i <= trimestreFinal); i++) {
					if (trimLucArb.charAt(i) == '0') {
						erro1 = false;
					}

					if (trimLucArb.charAt(i) == '1') {
						erro2 = false;
					}
				}
            	// Either missing value alone is enough: "1111" over the period errs because no '0'
            	// was seen.
            	if (erro1 || erro2) {
            		inconsistencias.add(getInconsistencia(registro));
				}
                return inconsistencias;
            } else {
                return inconsistencias;
            }
        }
    }

    private Inconsistencia getInconsistencia(Registro registro) {
        Campo campo = registro.getCampo("TRIM_LUC_ARB");
        Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro("MSG_ARB_REAL", registro, campo, null);
        return erroValidacao;
    }

    public String[] getOutrosCamposMsg() {
        return null;
    }
}
